/*
 * Shows the end-of-race results: a spinning trophy in a 3D layer, a message and subtitle built
 * from the static race state in RaceScreen, and buttons to leave, retry or step through results.
 * load() builds the background, scene and overlay layers, the light and the button texture.
 * reload() picks the trophy model by placing, gives its parts a reflective shader and adds it to
 * the scene. onShow() aims the camera at the trophy, composes the text and calls layout(). In
 * challenge mode the Continue button advances phase, which update() reads every frame to swap the
 * message for an XP breakdown and then a level-up note. unload() sets trophyModel to null, so
 * reload() has to assign a model again before onShow() dereferences it.
 */
package net.po.pequenosvelozes.screens;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.text.DecimalFormat;

import net.po.enceladus.scene.Model;
import net.po.enceladus.graphics.Texture;
import net.po.enceladus.core.Display;
import net.po.enceladus.core.Engine;
import net.po.enceladus.core.Game;
import net.po.enceladus.core.Resources;
import net.po.enceladus.core.Screen;
import net.po.enceladus.core.shaders.ShaderPrograms;
import net.po.enceladus.errors.EngineException;
import net.po.enceladus.scene.Camera;
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.Object3D;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.ui.Button;
import net.po.enceladus.scene.ui.WidgetListener;
import net.po.enceladus.scene.ui.Layer;
import net.po.enceladus.scene.ui.Widget;
import net.po.enceladus.graphics.mesh.Material;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.race.RaceScreen;
import net.po.pequenosvelozes.race.TrackSelectMenu;

public final class RaceResultsScreen extends Screen implements WidgetListener {

	/**
	 * Perspective layer holding the light and the trophy; created in load() and filled again by
	 * each reload().
	 */
	private Layer sceneLayer;
	
	/**
	 * Placeholder until reload() replaces it with the model returned by Resources.loadModel.
	 */
	private Object3D trophyModel = new Object3D(0,0,0);
	private Label messageText = new Label("",0,0,(byte) 0);
	private Label subtitleText = new Label("",0,0,(byte) 0);
	
	private Sprite backgroundSprite = new Sprite();
	
	private Label xpLabel = new Label("XP Gained",0,0,(byte) 0);
	
	/**
	 * Six label/value pairs for the XP breakdown; update() fills and shows only the first two,
	 * from bonusXp and firstTimeXp.
	 */
	private Label xpRow1Label = new Label("1",0,0,(byte) 0);
	private Label xpRow2Label = new Label("2",0,0,(byte) 0);
	private Label xpRow3Label = new Label("3",0,0,(byte) 0);
	private Label xpRow4Label = new Label("4",0,0,(byte) 0);
	private Label xpRow5Label = new Label("5",0,0,(byte) 0);
	private Label xpRow6Label = new Label("6",0,0,(byte) 0);
	private Label xpRow1Value = new Label("1",0,0,(byte) 0);
	private Label xpRow2Value = new Label("2",0,0,(byte) 0);
	private Label xpRow3Value = new Label("3",0,0,(byte) 0);
	private Label xpRow4Value = new Label("4",0,0,(byte) 0);
	private Label xpRow5Value = new Label("5",0,0,(byte) 0);
	private Label xpRow6Value = new Label("6",0,0,(byte) 0);
	
	private Label totalLabel = new Label("Total",0,0,(byte) 0);
	private Label totalValue = new Label("Total",0,0,(byte) 0);
	
	private Sprite frameSprite = new Sprite();
	
	/**
	 * Counts update() calls since onShow() last reset it.
	 */
	private int frameCount = 0;
	/**
	 * Step of the challenge-mode result sequence; raised by Continue in onClick() and read by
	 * update().
	 */
	private int phase = 0;

	private Layer backgroundLayer;
	private Layer overlayLayer;

	private Button backButton = new Button("Back", 200, 30);

	private Button tryAgainButton = new Button("Try Again", 200, 30);
	
	private Button continueButton = new Button("Continue", 200, 30);

	/**
	 * Light source added to sceneLayer in load(); reload() derives the global light direction from
	 * its position.
	 */
	private Object3D light;
	
	/**
	 * Taken from the router in onShow(); update() reads its level for the level-up text.
	 */
	private GameSave playerProfile;
	
	/**
	 * Pads each time part to at least two digits, so 5 prints as "05" and 123 as "123".
	 */
	private DecimalFormat timeFormat = new DecimalFormat("00");
	
	/**
	 * Twelve values per array. The first three are identical, so normal, focus and pressed buttons
	 * look the same, while the disabled array samples the 0.5 to 0.75 band of v instead of 0.75 to
	 * 1.
	 */
	private static float[] buttonUvsNormal = { 0, 1, 1, 1, 1, 0.75f, 0, 1, 1, 0.75f, 0, 0.75f };
	private static float[] buttonUvsFocus = { 0, 1, 1, 1, 1, 0.75f, 0, 1, 1, 0.75f, 0, 0.75f };
	private static float[] buttonUvsPressed = { 0, 1, 1, 1, 1, 0.75f, 0, 1, 1, 0.75f, 0, 0.75f };
	private static float[] buttonUvsDisabled = { 0, 0.75f, 1, 0.75f, 1, 0.5f, 0, 0.75f, 1, 0.5f, 0, 0.5f };

	public RaceResultsScreen(Game game) {
		super(game);
	}

	/**
	 * Runs each time the screen appears; all text depends on static RaceScreen fields, so it must
	 * run after the race has set them.
	 */
	@Override
	protected final void onShow() {
		frameCount = 0;
		// The camera follows the trophy at a distance equal to the model's radius, so a larger
		// model is framed from farther away.
		Camera c = sceneLayer.getCamera();
		c.lookAt(trophyModel);
		c.follow(trophyModel);
		c.setDistance(trophyModel.radius);
		c.setHeight(-3.7f);
		c.update();
		
		// screenRouter is cast to GameScreens; any other router type throws ClassCastException
		// here.
		this.playerProfile = ((GameScreens)screenRouter).getSave();
		
		String difficultyName;
		// Only 0 and 1 are named; any other value, negative included, reads as Hard.
		if (playerProfile.dificulty == 0) {
			difficultyName = "Easy";
		} else if (playerProfile.dificulty == 1) {
			difficultyName = "Normal";
		} else {
			difficultyName = "Hard";
		}
		
		int placing = 0;
		
		// A championship ranks by overall standings, a single race by the finish position of that
		// run.
		if (RaceScreen.isChampionship){
			placing = RaceScreen.standingsPosition;
		} else {
			placing = RaceScreen.finishPosition;
		}
		
		
		// Shown only for a position of 3 or less and never after a time-trial run. This matches
		// reload(), which picks the model from the same fields.
		trophyModel.visible = (placing<=3 && !RaceScreen.isTimeTrial);
		
		// Index 0 is empty, so achievedMedal 1, 2 and 3 give bronze, silver and gold; a value
		// outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		String[] medals = {"","bronze","silver","gold"};
		if (RaceScreen.challengeMode){
			
			subtitleText.setText("");
			if (RaceScreen.challengeAchieved){
				messageText.setText("Challenge Achieved! You've\nearned the "+medals[RaceScreen.achievedMedal]+" trophy.");
			} else {
				messageText.setText("Keep trying! You didn't\nmake it this time.");
			}
		}else {
			if (RaceScreen.isTimeTrial){
				long bestTime = 0;
				
				// The stored best lap is picked by isoMode and the car's speedRating; a rating
				// other than A, B or S leaves bestTime at 0, which prints as 00:00:00.
				if (RaceScreen.isoMode){
					if ("A".equals(RaceScreen.playerCar.speedRating)){
						bestTime = RaceScreen.track.bestLapTimeTTAI;
					}
					if ("B".equals(RaceScreen.playerCar.speedRating)){
						bestTime = RaceScreen.track.bestLapTimeTTBI;
					}
					if ("S".equals(RaceScreen.playerCar.speedRating)){
						bestTime = RaceScreen.track.bestLapTimeTTSI;
					}
				}else {
					if ("A".equals(RaceScreen.playerCar.speedRating)){
						bestTime = RaceScreen.track.bestLapTimeTTAN;
					}
					if ("B".equals(RaceScreen.playerCar.speedRating)){
						bestTime = RaceScreen.track.bestLapTimeTTBN;
					}
					if ("S".equals(RaceScreen.playerCar.speedRating)){
						bestTime = RaceScreen.track.bestLapTimeTTSN;
					}
				}
				
				// Splits milliseconds into minutes, seconds and hundredths. For 83456 ms:
				// 83456/60000 = 1 minute, 23456/1000 = 23 seconds, 456/10 = 45 hundredths, printed
				// as "01:23:45".
				long bestTimeMinutes = bestTime/60000;
				long bestTimeSeconds = (bestTime - (bestTimeMinutes*60000)) / 1000;
				long bestTimeHundredths = (bestTime - (bestTimeMinutes*60000) - (bestTimeSeconds*1000))/10;
				// The run's own time is split the same way; it is printed only when no new best
				// was set.
				long timeMillis = RaceScreen.raceTime;
				long timeMinutes = timeMillis/60000;
				long timeSeconds = (timeMillis - (timeMinutes*60000))/1000;
				long timeHundredths = (timeMillis - (timeMinutes*60000) - (timeSeconds*1000))/10;
				if (RaceScreen.newBestTime){
					messageText.setText("You've beaten your\n old best time!\nA new ghost was saved!\nNew best:"+timeFormat.format(bestTimeMinutes)+":"+timeFormat.format(bestTimeSeconds)+":"+timeFormat.format(bestTimeHundredths));
				} else {
					messageText.setText("You didn't make it\nthis time...\nYour time:"+timeFormat.format(timeMinutes)+":"+timeFormat.format(timeSeconds)+":"+timeFormat.format(timeHundredths)+"\nBest time:"+timeFormat.format(bestTimeMinutes)+":"+timeFormat.format(bestTimeSeconds)+":"+timeFormat.format(bestTimeHundredths));
				}
				subtitleText.setText("Race: "+RaceScreen.track.title+"("+difficultyName+")");
			} else {
				// Placings above 4, and 0 or below, fall through to the generic message with no
				// position named.
				if (placing==1) messageText.setText("Congratulations!\nYou've won\n");
				else if (placing==2) messageText.setText("Well done!\nYou've finished SECOND\n");
				else if (placing==3) messageText.setText("\nYou've finished THIRD\n");
				else if (placing==4) messageText.setText("Better luck next time!\nYou've finished FOURTH\n");
				else messageText.setText("Better luck next time!\n");
				if (RaceScreen.isChampionship){
					// In a championship the subtitle shows the cup name and the points held in
					// cupPoints[0].
					subtitleText.setText("Cup: "+RaceScreen.cup.cupName+"\nPoints:"+RaceScreen.cupPoints[0]);
				} else {
					subtitleText.setText("Race: "+RaceScreen.track.title+"("+difficultyName+")");
				}
			}
		}
		
		// Must be reset before layout(), which hides all XP rows, so a reshown screen
		// starts at the plain message.
		phase = 0;
		
		// layout() also chooses which buttons are visible from challengeMode, so it must run after
		// the mode is known.
		layout();
		
	}

	@Override
	public final void onKey(KeyEvent event) {
		// Only the back key is handled; every other key event is ignored.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			// The back key leaves to the screen named by TrackSelectMenu.returnScreen, the same
			// target as the Back button.
			screenRouter.show(TrackSelectMenu.returnScreen);
		}
	}

	@Override
	public final void onTouch(MotionEvent event) {

	}

	/**
	 * The checks are independent ifs, but a widget can equal only one button, so at most one
	 * branch runs per click.
	 */
	@Override
	public final void onClick(Widget widget) {
		if (widget==backButton){
			screenRouter.show(TrackSelectMenu.returnScreen);
		}
		if (widget==tryAgainButton){
			// Goes straight to the screen named "racing", unlike Back, which uses
			// TrackSelectMenu.returnScreen.
			screenRouter.show("racing");
		}
		if (widget==continueButton){
			// Continue walks through the phases. Phase 0 is the message, phase 1 the XP rows, and
			// phase 2 the level-up text, which update() shows only when leveledUp is set.
			// Without leveledUp the second click leaves; with it, the third click does.
			phase++;
			// Example: without a level-up, clicks take phase 0 to 1 (XP rows) and 1 to 2 (leave);
			// with one, 2 shows the level message and 3 leaves.
			if (phase==2 && !RaceScreen.leveledUp){
				screenRouter.show(TrackSelectMenu.returnScreen);
			}
			if (phase==3 && RaceScreen.leveledUp){
				screenRouter.show(TrackSelectMenu.returnScreen);
			}
		}
	}

	/**
	 * Sizes and positions come from fractions of Display width and height, so calling this again
	 * after a size change moves everything in proportion.
	 */
	@Override
	public final void layout() {

		backgroundSprite.width = Display.width;
		backgroundSprite.height = Display.height;
		
		messageText.posX = Display.width*0.5f;
		messageText.posY = Display.height*0.4f;
		messageText.setTextSize(Display.height*0.1f);
		messageText.align = 2;
		
		// Text size is cast to int here, unlike the other labels, which get float sizes.
		xpLabel.setTextSize((int)(Display.height*0.1));
		xpLabel.posX = Display.width*0.1f;
		xpLabel.posY = xpLabel.getTextHeight()*0.3f;
		
		// Seven evenly spaced rows in 60% of the height: six XP rows and the total. With a
		// 1280x720 display, delta is 432/7 = 61.7, row 1 sits at 1280*0.13 = 166.4 and the total
		// at 166.4 + 6*61.7 = 536.7.
		float delta = Display.height*0.6f/7;
		
		xpRow1Label.posX = Display.width*0.2f;
		xpRow1Label.posY = Display.width*0.13f+(delta * 0);
		xpRow1Label.setTextSize(Display.height*0.07f);
		xpRow1Value.posX = Display.width*0.7f;
		xpRow1Value.posY = Display.width*0.13f+(delta * 0);
		xpRow1Value.setTextSize(Display.height*0.07f);
		
		xpRow2Label.posX = Display.width*0.2f;
		xpRow2Label.posY = Display.width*0.13f+(delta * 1);
		xpRow2Label.setTextSize(Display.height*0.07f);
		xpRow2Value.posX = Display.width*0.7f;
		xpRow2Value.posY = Display.width*0.13f+(delta * 1);
		xpRow2Value.setTextSize(Display.height*0.07f);
		
		xpRow3Label.posX = Display.width*0.2f;
		xpRow3Label.posY = Display.width*0.13f+(delta * 2);
		xpRow3Label.setTextSize(Display.height*0.07f);
		xpRow3Value.posX = Display.width*0.7f;
		xpRow3Value.posY = Display.width*0.13f+(delta * 2);
		xpRow3Value.setTextSize(Display.height*0.07f);
		
		xpRow4Label.posX = Display.width*0.2f;
		xpRow4Label.posY = Display.width*0.13f+(delta * 3);
		xpRow4Label.setTextSize(Display.height*0.07f);
		xpRow4Value.posX = Display.width*0.7f;
		xpRow4Value.posY = Display.width*0.13f+(delta * 3);
		xpRow4Value.setTextSize(Display.height*0.07f);
		
		xpRow5Label.posX = Display.width*0.2f;
		xpRow5Label.posY = Display.width*0.13f+(delta * 4);
		xpRow5Label.setTextSize(Display.height*0.07f);
		xpRow5Value.posX = Display.width*0.7f;
		xpRow5Value.posY = Display.width*0.13f+(delta * 4);
		xpRow5Value.setTextSize(Display.height*0.07f);
		
		xpRow6Label.posX = Display.width*0.2f;
		xpRow6Label.posY = Display.width*0.13f+(delta * 5);
		xpRow6Label.setTextSize(Display.height*0.07f);
		xpRow6Value.posX = Display.width*0.7f;
		xpRow6Value.posY = Display.width*0.13f+(delta * 5);
		xpRow6Value.setTextSize(Display.height*0.07f);
		
		totalLabel.posX = Display.width*0.3f;
		totalLabel.posY = Display.width*0.13f+(delta * 6);
		totalLabel.setTextSize(Display.height*0.08f);
		totalValue.posX = Display.width*0.6f;
		totalValue.posY = Display.width*0.13f+(delta * 6);
		totalValue.setTextSize(Display.height*0.08f);
		
		subtitleText.posX = Display.width*0.5f;
		subtitleText.posY = Display.height*0.75f;
		subtitleText.setTextSize(Display.height*0.08f);
		subtitleText.align = 2;
		
		backButton.posX = Display.width*0.1f;
		// Buttons start 15% of the height above the bottom and are 12% high, leaving 3% below
		// them.
		backButton.posY = Display.height-(Display.height*0.15f);
		backButton.height = Display.height*0.12f;
		backButton.width = Display.width*0.3f;
		backButton.setTextSize(Display.height*0.07f);

		tryAgainButton.posX = Display.width*0.6f;
		tryAgainButton.posY = Display.height-(Display.height*0.15f);
		tryAgainButton.height = Display.height*0.12f;
		tryAgainButton.width = Display.width*0.3f;
		tryAgainButton.setTextSize(Display.height*0.07f);
		
		// Continue shares Try Again's spot; the challengeMode check below keeps only one of them
		// visible.
		continueButton.posX = Display.width*0.6f;
		continueButton.posY = Display.height-(Display.height*0.15f);
		continueButton.height = Display.height*0.12f;
		continueButton.width = Display.width*0.3f;
		continueButton.setTextSize(Display.height*0.07f);
		
		frameSprite.posX = Display.width*0.1f;
		frameSprite.posY = Display.height*0.15f;
		frameSprite.width = Display.width*0.8f;
		frameSprite.height = Display.height*0.7f;
		
		backButton.getLabel().align = 2;
		tryAgainButton.getLabel().align = 2;
		continueButton.getLabel().align = 2;
		
		if (RaceScreen.challengeMode){
			backButton.visible = false;
			tryAgainButton.visible = false;
			continueButton.visible = true;
		} else {
			backButton.visible = true;
			tryAgainButton.visible = true;
			continueButton.visible = false;
		}

		// Hides every XP row and shows the message, so each layout() returns the overlay to the
		// phase 0 view.
		xpRow1Label.visible = false;
		xpRow2Label.visible = false;
		xpRow3Label.visible = false;
		xpRow4Label.visible = false;
		xpRow5Label.visible = false;
		xpRow6Label.visible = false;
		xpRow1Value.visible = false;
		xpRow2Value.visible = false;
		xpRow3Value.visible = false;
		xpRow4Value.visible = false;
		xpRow5Value.visible = false;
		xpRow6Value.visible = false;
		totalLabel.visible = false;
		totalValue.visible = false;
		messageText.visible = true;
		xpLabel.visible = false;
		
	}

	@Override
	public final void onRelease(Widget widget) {

	}

	/**
	 * Called every frame; outside challenge mode only the trophy and frameCount change.
	 */
	@Override
	public final void update() {

		// spin the trophy
		trophyModel.y+=1;
		
		if (RaceScreen.challengeMode){
		
			// Runs every frame while phase is 1, so the rows are rewritten each frame. A row is
			// shown only when its value is above zero; otherwise it stays hidden as
			// layout() left it.
			if (phase==1){
				messageText.visible = false;
				
				// A row appears only for a positive amount; rows hidden by layout() stay hidden
				// otherwise.
				if (RaceScreen.bonusXp>0){
					xpRow1Label.setText(RaceScreen.bonusText);
					xpRow1Value.setText(RaceScreen.bonusXp+"");
					xpRow1Label.visible = true;
					xpRow1Value.visible = true;
				}
				
				if (RaceScreen.firstTimeXp>0){
					xpRow2Label.setText("First Time Achievement");
					xpRow2Value.setText(RaceScreen.firstTimeXp+"");
					xpRow2Label.visible = true;
					xpRow2Value.visible = true;
				}
				
				if (0>0){
					xpRow3Label.setText("Challenge Achieved");
					xpRow3Value.setText(0+"");
					xpRow3Label.visible = true;
					xpRow3Value.visible = true;
				}
				
				if (0>0){
					xpRow4Label.setText("Challenge Achieved");
					xpRow4Value.setText(0+"");
					xpRow4Label.visible = true;
					xpRow4Value.visible = true;
				}
				
				if (0>0){
					xpRow5Label.setText("Challenge Achieved");
					xpRow5Value.setText(0+"");
					xpRow5Label.visible = true;
					xpRow5Value.visible = true;
				}

				if (0>0){
					xpRow6Label.setText("Challenge Achieved");
					xpRow6Value.setText(0+"");
					xpRow6Label.visible = true;
					xpRow6Value.visible = true;
				}
				
				// The total shows earnedXp whatever rows are visible, so it need not equal the sum
				// of the shown rows.
				totalLabel.visible = true;
				totalValue.visible = true;

				totalValue.setText(RaceScreen.earnedXp+"");
				
				xpLabel.visible = true;
				
			}

			// Reached only if Continue was pressed twice with leveledUp set; otherwise onClick()
			// has already left the screen.
			if (phase==2 && RaceScreen.leveledUp){
				xpRow1Label.visible = false;
				xpRow2Label.visible = false;
				xpRow3Label.visible = false;
				xpRow4Label.visible = false;
				xpRow5Label.visible = false;
				xpRow6Label.visible = false;
				xpRow1Value.visible = false;
				xpRow2Value.visible = false;
				xpRow3Value.visible = false;
				xpRow4Value.visible = false;
				xpRow5Value.visible = false;
				xpRow6Value.visible = false;
				totalLabel.visible = false;
				totalValue.visible = false;
				
				// Enlarges the message from layout()'s 10% to 12% of height; the next layout()
				// sets it back to 10%.
				messageText.setTextSize(Display.height*0.12f);

				messageText.setText("You have leveled up!\nYou are now LEVEL "+this.playerProfile.level);
				messageText.visible = true;
			}
		} 
		
		frameCount++;
		
	}

	/**
	 * Builds the layers once; the trophy itself is loaded in reload(), not here.
	 */
	@Override
	protected final void load() {
		
		// The two 2D layers are created with type 0, the scene layer with Layer.PERSPECTIVE.
		this.sceneLayer = new Layer(Layer.PERSPECTIVE);
		
		this.backgroundLayer = new Layer(0);
		this.overlayLayer = new Layer(0);
		
		Texture buttonTexture;
		
		// Any load failure is rethrown, so buttonTexture is definitely assigned when the buttons use it
		// below.
		try {
			light = new Object3D();
			light.lightPosition = new float[] {-1.5f,-0.6f,1.5f,0};
			light.lightDiffuse = new float[] {1.0f,1.0f, 0.95f, 1};
			light.lightAmbient = new float[] {1.0f, 1.0f, 0.95f, 1};
			
			buttonTexture = Resources.loadTexture("bts.png");
			frameSprite.texture = Resources.loadTexture("frame.jpg");
			
			sceneLayer.add(light);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new EngineException(e);
		}
		
		// Prepared and activated after the light is added, so the light is part of the layer when
		// it becomes active.
		sceneLayer.prepare();
		sceneLayer.activate();
		
		overlayLayer.add(messageText);
		overlayLayer.add(subtitleText);
		overlayLayer.add(xpLabel);
		overlayLayer.add(xpRow1Label);
		overlayLayer.add(xpRow2Label);
		overlayLayer.add(xpRow3Label);
		overlayLayer.add(xpRow4Label);
		overlayLayer.add(xpRow5Label);
		overlayLayer.add(xpRow6Label);
		
		
		overlayLayer.add(xpRow1Value);
		overlayLayer.add(xpRow2Value);
		overlayLayer.add(xpRow3Value);
		overlayLayer.add(xpRow4Value);
		overlayLayer.add(xpRow5Value);
		overlayLayer.add(xpRow6Value);
		
		overlayLayer.add(totalLabel);
		overlayLayer.add(totalValue);
		
		// Each button reports to this screen, so onClick() receives its clicks.
		overlayLayer.add(backButton);
		overlayLayer.add(tryAgainButton);
		overlayLayer.add(continueButton);
		
		backButton.setTexture(buttonTexture);
		tryAgainButton.setTexture(buttonTexture);
		continueButton.setTexture(buttonTexture);
		backButton.setListener(this);
		tryAgainButton.setListener(this);
		continueButton.setListener(this);
		
		backgroundLayer.add(backgroundSprite);
		backgroundLayer.add(frameSprite);
		
		// Slots 0 to 2 hold background, 3D scene and overlay in that order.
		setLayer(0,backgroundLayer);
		setLayer(1,sceneLayer);
		setLayer(2,overlayLayer);
		
		// finishLoading() comes after every layer is set, then refresh() runs.
		finishLoading();
		refresh();
		
	}

	/**
	 * Loads the textures and the trophy model; sceneLayer and light must already exist from
	 * load().
	 */
	@Override
	public final void reload() {
		
		try {
			// A missing background is ignored and the sprite keeps whatever texture it had.
			backgroundSprite.texture = Resources.loadTexture("back.jpg");
		}catch (Exception e){
			// keep going without a background texture
		}
		
		try {
			
			// Starts at 4 so a non-championship time trial keeps 4 rather than a finishPosition.
			int placing = 4;
			if (RaceScreen.isChampionship){
				placing = RaceScreen.standingsPosition;
			} else {
				if (!RaceScreen.isTimeTrial) placing = RaceScreen.finishPosition;
			}

			// placing starts at 4, so a time-trial run outside a championship loads the bronze
			// model. Zero or a negative value matches no branch and leaves the current trophyModel
			// in place.
			if (placing>=3) trophyModel = Resources.loadModel(trophyModel, "trophyB.jet",null, 1.0f);
			if (placing==2) trophyModel = Resources.loadModel(trophyModel, "trophyS.jet",null, 1.0f);
			if (placing==1) trophyModel = Resources.loadModel(trophyModel, "trophyG.jet",null, 1.0f);
		
			// Parts with a material whose name does not start with "cube" in any case get the
			// reflective shader with params 0.75 and 1.08; the environment texture is loaded again
			// for each such part.
			for (Model part : trophyModel.getParts()){
				if (part.material!=null && !part.name.toLowerCase().startsWith("cube")){
					Material m = part.material;
					m.setShader(ShaderPrograms.reflective);
					sceneLayer.environmentTexture = Resources.loadTexture("frame.jpg");
					m.params = new float[] { 0.75f, 1.08f };
				}
			}
			
			// The frame texture is loaded again here, as in load().
			frameSprite.texture = Resources.loadTexture("frame.jpg");
			
		} catch (Exception e){
			throw new EngineException(e);
		}
		
		// normalised light direction
		float d = (float) Math.sqrt(light.lightPosition[0]*light.lightPosition[0] + light.lightPosition[1]*light.lightPosition[1] + light.lightPosition[2]*light.lightPosition[2]);
		// Object3D.lightDirection is static, shared by every Object3D. For the position (-1.5,
		// -0.6, 1.5), d = sqrt(4.86) = 2.2045, giving about (-0.680, -0.272, 0.680).
		Object3D.lightDirection = new float[] { light.lightPosition[0]/d, light.lightPosition[1]/d, light.lightPosition[2]/d };
		
		// Arguments go in normal, pressed, focus, disabled order, which differs from the field
		// declaration order.
		backButton.setTexCoords(buttonUvsNormal, buttonUvsPressed, buttonUvsFocus, buttonUvsDisabled);
		tryAgainButton.setTexCoords(buttonUvsNormal, buttonUvsPressed, buttonUvsFocus, buttonUvsDisabled);
		continueButton.setTexCoords(buttonUvsNormal, buttonUvsPressed, buttonUvsFocus, buttonUvsDisabled);
		// sceneLayer also comes from load(). The trophy is added only after its materials are
		// set up.
		sceneLayer.add(trophyModel);
	
	}

	/**
	 * Releases this screen's resources; reload() must run again before the screen is shown.
	 */
	@Override
	public final void unload() {
		
		// The model's resources are released only when Engine.freeModelsOnRelease is set. The buttons
		// are released and the trophy is removed from the scene in every case.
		if (Engine.freeModelsOnRelease) {
		
		Resources.release(trophyModel);
		
		}
		
		// Buttons are released but their texture coordinates are set again in the next reload().
		backButton.release();
		tryAgainButton.release();
		continueButton.release();
		// Removed from the scene before the reference is cleared, so the layer holds no released
		// model.
		sceneLayer.remove(trophyModel);
		
		// Nulling the field lets reload() start from a fresh model; until then onShow(), update()
		// and reload() would dereference null.
		trophyModel = null;
	
	}

}
