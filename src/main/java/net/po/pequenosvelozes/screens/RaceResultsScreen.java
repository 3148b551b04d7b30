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

/**
 * Results screen shown after a race. It holds a spinning trophy in a 3D layer and overlay text and
 * buttons whose content depends on RaceScreen's static race state.
 */
public final class RaceResultsScreen extends Screen implements WidgetListener {

	private Layer sceneLayer;
	
	private Object3D trophyModel = new Object3D(0,0,0);
	private Label messageText = new Label("",0,0,(byte) 0);
	private Label subtitleText = new Label("",0,0,(byte) 0);
	
	private Sprite backgroundSprite = new Sprite();
	
	private Label xpLabel = new Label("XP Gained",0,0,(byte) 0);
	
	private Label rank1Label = new Label("1",0,0,(byte) 0);
	private Label rank2Label = new Label("2",0,0,(byte) 0);
	private Label rank3Label = new Label("3",0,0,(byte) 0);
	private Label rank4Label = new Label("4",0,0,(byte) 0);
	private Label rank5Label = new Label("5",0,0,(byte) 0);
	private Label rank6Label = new Label("6",0,0,(byte) 0);
	private Label rank1Value = new Label("1",0,0,(byte) 0);
	private Label rank2Value = new Label("2",0,0,(byte) 0);
	private Label rank3Value = new Label("3",0,0,(byte) 0);
	private Label rank4Value = new Label("4",0,0,(byte) 0);
	private Label rank5Value = new Label("5",0,0,(byte) 0);
	private Label rank6Value = new Label("6",0,0,(byte) 0);
	
	private Label totalLabel = new Label("Total",0,0,(byte) 0);
	private Label totalValue = new Label("Total",0,0,(byte) 0);
	
	private Sprite frameSprite = new Sprite();
	
	private int frameCount = 0;
	private int phase = 0;

	private Layer backgroundLayer;
	private Layer overlayLayer;

	private Button backButton = new Button("Back", 200, 30);

	private Button tryAgainButton = new Button("Try Again", 200, 30);
	
	private Button continueButton = new Button("Continue", 200, 30);

	private Object3D light;
	
	private GameSave playerProfile;
	
	private DecimalFormat timeFormat = new DecimalFormat("00");
	
	private static float[] uvStateA = { 0, 1, 1, 1, 1, 0.75f, 0, 1, 1, 0.75f, 0, 0.75f };
	private static float[] uvStateB = { 0, 1, 1, 1, 1, 0.75f, 0, 1, 1, 0.75f, 0, 0.75f };
	private static float[] uvStateC = { 0, 1, 1, 1, 1, 0.75f, 0, 1, 1, 0.75f, 0, 0.75f };
	private static float[] uvStateD = { 0, 0.75f, 1, 0.75f, 1, 0.5f, 0, 0.75f, 1, 0.5f, 0, 0.5f };

	public RaceResultsScreen(Game game) {
		super(game);
	}

	@Override
	protected final void onShow() {
		frameCount = 0;
		Camera c = sceneLayer.getCamera();
		c.lookAt(trophyModel);
		c.follow(trophyModel);
		c.setDistance(trophyModel.radius);
		c.setHeight(-3.7f);
		c.update();
		
		this.playerProfile = ((GameScreens)screenRouter).getSave();
		
		String dif;
		// Any dificulty value other than 0 or 1 is labelled Hard.
		if (playerProfile.dificulty == 0) {
			dif = "Easy";
		} else if (playerProfile.dificulty == 1) {
			dif = "Normal";
		} else {
			dif = "Hard";
		}
		
		int posToConsider = 0;
		
		if (RaceScreen.isDemo){
			posToConsider = RaceScreen.opponentMedalTier;
		} else {
			posToConsider = RaceScreen.bestPosition;
		}
		
		
		// Shown only for a position of 3 or less and never after a finished2 run. This matches
		// reload(), which picks the model from the same fields.
		trophyModel.visible = (posToConsider<=3 && !RaceScreen.finished2);
		
		// Index 0 is empty so medal tiers 1 to 3 index directly. An achievedMedal outside 0..3
		// throws ArrayIndexOutOfBoundsException.
		String[] medals = {"","bronze","silver","gold"};
		if (RaceScreen.challengeMode){
			
			subtitleText.setText("");
			if (RaceScreen.challengeAchieved){
				messageText.setText("Challenge Achieved! You've\nearned the "+medals[RaceScreen.achievedMedal]+" trophy.");
			} else {
				messageText.setText("Keep trying! You didn't\nmake it this time.");
			}
		}else {
			if (RaceScreen.finished2){
				// Stays 0 for a car type other than A, B or S, which prints "00:00:00".
				long bestTime = 0;
				
				if (RaceScreen.hardSteering){
					if ("A".equals(RaceScreen.playerCar.speedRating)){
						bestTime = RaceScreen.menuController.bestLapTimeTTAI;
					}
					if ("B".equals(RaceScreen.playerCar.speedRating)){
						bestTime = RaceScreen.menuController.bestLapTimeTTBI;
					}
					if ("S".equals(RaceScreen.playerCar.speedRating)){
						bestTime = RaceScreen.menuController.bestLapTimeTTSI;
					}
				}else {
					if ("A".equals(RaceScreen.playerCar.speedRating)){
						bestTime = RaceScreen.menuController.bestLapTimeTTAN;
					}
					if ("B".equals(RaceScreen.playerCar.speedRating)){
						bestTime = RaceScreen.menuController.bestLapTimeTTBN;
					}
					if ("S".equals(RaceScreen.playerCar.speedRating)){
						bestTime = RaceScreen.menuController.bestLapTimeTTSN;
					}
				}
				
				// Splits milliseconds into minutes, seconds and hundredths, not milliseconds.
				// Example: 83456 gives 1, 23 and 456/10 = 45, shown as "01:23:45". The "00" format
				// pads to two digits, but 100 minutes or more prints more digits.
				long bestTimeMinutes = bestTime/60000;
				long bestTimeSeconds = (bestTime - (bestTimeMinutes*60000)) / 1000;
				long bestTimeMillis = (bestTime - (bestTimeMinutes*60000) - (bestTimeSeconds*1000))/10;
				long timeMillis = RaceScreen.raceTime;
				long timeMinutes = timeMillis/60000;
				long timeSeconds = (timeMillis - (timeMinutes*60000))/1000;
				long timeMillis2 = (timeMillis - (timeMinutes*60000) - (timeSeconds*1000))/10;
				if (RaceScreen.forceSave){
					messageText.setText("You've beaten your\n old best time!\nA new ghost was saved!\nNew best:"+timeFormat.format(bestTimeMinutes)+":"+timeFormat.format(bestTimeSeconds)+":"+timeFormat.format(bestTimeMillis));
				} else {
					messageText.setText("You didn't make it\nthis time...\nYour time:"+timeFormat.format(timeMinutes)+":"+timeFormat.format(timeSeconds)+":"+timeFormat.format(timeMillis2)+"\nBest time:"+timeFormat.format(bestTimeMinutes)+":"+timeFormat.format(bestTimeSeconds)+":"+timeFormat.format(bestTimeMillis));
				}
				subtitleText.setText("Race: "+RaceScreen.menuController.title+"("+dif+")");
			} else {
				if (posToConsider==1) messageText.setText("Congratulations!\nYou've won\n");
				else if (posToConsider==2) messageText.setText("Well done!\nYou've finished SECOND\n");
				else if (posToConsider==3) messageText.setText("\nYou've finished THIRD\n");
				else if (posToConsider==4) messageText.setText("Better luck next time!\nYou've finished FOURTH\n");
				else messageText.setText("Better luck next time!\n");
				if (RaceScreen.isDemo){
					// In demo mode the subtitle shows the cup name and the points held in
					// carIndex[0].
					subtitleText.setText("Cup: "+RaceScreen.hud.cupName+"\nPoints:"+RaceScreen.carIndex[0]);
				} else {
					subtitleText.setText("Race: "+RaceScreen.menuController.title+"("+dif+")");
				}
			}
		}
		
		// Must be reset before layout(), which hides all XP rows, so a reshown screen
		// starts at the plain message.
		phase = 0;
		
		layout();
		
	}

	@Override
	public final void onKey(KeyEvent event) {
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			// The back key leaves to the screen named by TrackSelectMenu.pendingScreen, the same
			// target as the Back button.
			screenRouter.show(TrackSelectMenu.pendingScreen);
		}
	}

	@Override
	public final void onTouch(MotionEvent event) {

	}

	@Override
	public final void onClick(Widget widget) {
		if (widget==backButton){
			screenRouter.show(TrackSelectMenu.pendingScreen);
		}
		if (widget==tryAgainButton){
			screenRouter.show("racing");
		}
		if (widget==continueButton){
			// Continue walks through the phases. Phase 0 is the message, phase 1 the XP rows, and
			// phase 2 the level-up text, which update() shows only when drawShadows is set.
			// Without drawShadows the second click leaves; with it, the third click does.
			phase++;
			if (phase==2 && !RaceScreen.drawShadows){
				screenRouter.show(TrackSelectMenu.pendingScreen);
			}
			if (phase==3 && RaceScreen.drawShadows){
				screenRouter.show(TrackSelectMenu.pendingScreen);
			}
		}
	}

	@Override
	public final void layout() {

		backgroundSprite.width = Display.width;
		backgroundSprite.height = Display.height;
		
		messageText.posX = Display.width*0.5f;
		messageText.posY = Display.height*0.4f;
		messageText.setTextSize(Display.height*0.1f);
		messageText.align = 2;
		
		xpLabel.setTextSize((int)(Display.height*0.1));
		xpLabel.posX = Display.width*0.1f;
		xpLabel.posY = xpLabel.getTextHeight()*0.3f;
		
		// 60% of the height is split into seven rows: six ranks and the total on row 6. The rows
		// start at 13% of the width. Example: a height of 480 gives a spacing of about 41.1 units.
		float delta = Display.height*0.6f/7;
		
		rank1Label.posX = Display.width*0.2f;
		rank1Label.posY = Display.width*0.13f+(delta * 0);
		rank1Label.setTextSize(Display.height*0.07f);
		rank1Value.posX = Display.width*0.7f;
		rank1Value.posY = Display.width*0.13f+(delta * 0);
		rank1Value.setTextSize(Display.height*0.07f);
		
		rank2Label.posX = Display.width*0.2f;
		rank2Label.posY = Display.width*0.13f+(delta * 1);
		rank2Label.setTextSize(Display.height*0.07f);
		rank2Value.posX = Display.width*0.7f;
		rank2Value.posY = Display.width*0.13f+(delta * 1);
		rank2Value.setTextSize(Display.height*0.07f);
		
		rank3Label.posX = Display.width*0.2f;
		rank3Label.posY = Display.width*0.13f+(delta * 2);
		rank3Label.setTextSize(Display.height*0.07f);
		rank3Value.posX = Display.width*0.7f;
		rank3Value.posY = Display.width*0.13f+(delta * 2);
		rank3Value.setTextSize(Display.height*0.07f);
		
		rank4Label.posX = Display.width*0.2f;
		rank4Label.posY = Display.width*0.13f+(delta * 3);
		rank4Label.setTextSize(Display.height*0.07f);
		rank4Value.posX = Display.width*0.7f;
		rank4Value.posY = Display.width*0.13f+(delta * 3);
		rank4Value.setTextSize(Display.height*0.07f);
		
		rank5Label.posX = Display.width*0.2f;
		rank5Label.posY = Display.width*0.13f+(delta * 4);
		rank5Label.setTextSize(Display.height*0.07f);
		rank5Value.posX = Display.width*0.7f;
		rank5Value.posY = Display.width*0.13f+(delta * 4);
		rank5Value.setTextSize(Display.height*0.07f);
		
		rank6Label.posX = Display.width*0.2f;
		rank6Label.posY = Display.width*0.13f+(delta * 5);
		rank6Label.setTextSize(Display.height*0.07f);
		rank6Value.posX = Display.width*0.7f;
		rank6Value.posY = Display.width*0.13f+(delta * 5);
		rank6Value.setTextSize(Display.height*0.07f);
		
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
		backButton.posY = Display.height-(Display.height*0.15f);
		backButton.height = Display.height*0.12f;
		backButton.width = Display.width*0.3f;
		backButton.setTextSize(Display.height*0.07f);

		tryAgainButton.posX = Display.width*0.6f;
		tryAgainButton.posY = Display.height-(Display.height*0.15f);
		tryAgainButton.height = Display.height*0.12f;
		tryAgainButton.width = Display.width*0.3f;
		tryAgainButton.setTextSize(Display.height*0.07f);
		
		// Shares its position with tryAgainButton. Only one of the two is visible at a time, as
		// set below.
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
		
		// Challenge mode offers only Continue. Other modes offer only Back and Try Again.
		if (RaceScreen.challengeMode){
			backButton.visible = false;
			tryAgainButton.visible = false;
			continueButton.visible = true;
		} else {
			backButton.visible = true;
			tryAgainButton.visible = true;
			continueButton.visible = false;
		}

		rank1Label.visible = false;
		rank2Label.visible = false;
		rank3Label.visible = false;
		rank4Label.visible = false;
		rank5Label.visible = false;
		rank6Label.visible = false;
		rank1Value.visible = false;
		rank2Value.visible = false;
		rank3Value.visible = false;
		rank4Value.visible = false;
		rank5Value.visible = false;
		rank6Value.visible = false;
		totalLabel.visible = false;
		totalValue.visible = false;
		messageText.visible = true;
		xpLabel.visible = false;
		
	}

	@Override
	public final void onRelease(Widget widget) {

	}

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
				
				if (RaceScreen.bestMillis>0){
					rank1Label.setText(RaceScreen.playerName);
					rank1Value.setText(RaceScreen.bestMillis+"");
					rank1Label.visible = true;
					rank1Value.visible = true;
				}
				
				if (RaceScreen.lapMillis>0){
					rank2Label.setText("First Time Achievement");
					rank2Value.setText(RaceScreen.lapMillis+"");
					rank2Label.visible = true;
					rank2Value.visible = true;
				}
				
				if (0>0){
					rank3Label.setText("Challenge Achieved");
					rank3Value.setText(0+"");
					rank3Label.visible = true;
					rank3Value.visible = true;
				}
				
				if (0>0){
					rank4Label.setText("Challenge Achieved");
					rank4Value.setText(0+"");
					rank4Label.visible = true;
					rank4Value.visible = true;
				}
				
				if (0>0){
					rank5Label.setText("Challenge Achieved");
					rank5Value.setText(0+"");
					rank5Label.visible = true;
					rank5Value.visible = true;
				}

				if (0>0){
					rank6Label.setText("Challenge Achieved");
					rank6Value.setText(0+"");
					rank6Label.visible = true;
					rank6Value.visible = true;
				}
				
				totalLabel.visible = true;
				totalValue.visible = true;

				totalValue.setText(RaceScreen.elapsedMillis+"");
				
				xpLabel.visible = true;
				
			}

			// Hides the XP rows and reuses messageText at a larger size for the level-up line.
			if (phase==2 && RaceScreen.drawShadows){
				rank1Label.visible = false;
				rank2Label.visible = false;
				rank3Label.visible = false;
				rank4Label.visible = false;
				rank5Label.visible = false;
				rank6Label.visible = false;
				rank1Value.visible = false;
				rank2Value.visible = false;
				rank3Value.visible = false;
				rank4Value.visible = false;
				rank5Value.visible = false;
				rank6Value.visible = false;
				totalLabel.visible = false;
				totalValue.visible = false;
				
				messageText.setTextSize(Display.height*0.12f);

				messageText.setText("You have leveled up!\nYou are now LEVEL "+this.playerProfile.level);
				messageText.visible = true;
			}
		} 
		
		frameCount++;
		
	}

	@Override
	protected final void load() {
		
		this.sceneLayer = new Layer(Layer.PERSPECTIVE);
		
		this.backgroundLayer = new Layer(0);
		this.overlayLayer = new Layer(0);
		
		Texture c2;
		
		// Any load failure is rethrown, so c2 is definitely assigned when the buttons use it
		// below.
		try {
			light = new Object3D();
			light.lightPosition = new float[] {-1.5f,-0.6f,1.5f,0};
			light.lightDiffuse = new float[] {1.0f,1.0f, 0.95f, 1};
			light.lightAmbient = new float[] {1.0f, 1.0f, 0.95f, 1};
			
			c2 = Resources.loadTexture("bts.png");
			frameSprite.texture = Resources.loadTexture("frame.jpg");
			
			sceneLayer.add(light);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new EngineException(e);
		}
		
		sceneLayer.prepare();
		sceneLayer.activate();
		
		overlayLayer.add(messageText);
		overlayLayer.add(subtitleText);
		overlayLayer.add(xpLabel);
		overlayLayer.add(rank1Label);
		overlayLayer.add(rank2Label);
		overlayLayer.add(rank3Label);
		overlayLayer.add(rank4Label);
		overlayLayer.add(rank5Label);
		overlayLayer.add(rank6Label);
		
		
		overlayLayer.add(rank1Value);
		overlayLayer.add(rank2Value);
		overlayLayer.add(rank3Value);
		overlayLayer.add(rank4Value);
		overlayLayer.add(rank5Value);
		overlayLayer.add(rank6Value);
		
		overlayLayer.add(totalLabel);
		overlayLayer.add(totalValue);
		
		overlayLayer.add(backButton);
		overlayLayer.add(tryAgainButton);
		overlayLayer.add(continueButton);
		
		backButton.setTexture(c2);
		tryAgainButton.setTexture(c2);
		continueButton.setTexture(c2);
		// Clicks on all three buttons arrive in onClick(), which tells them apart by identity.
		backButton.setListener(this);
		tryAgainButton.setListener(this);
		continueButton.setListener(this);
		
		backgroundLayer.add(backgroundSprite);
		backgroundLayer.add(frameSprite);
		
		// Background sprites go at index 0, the 3D trophy at 1, and the text and buttons at 2.
		setLayer(0,backgroundLayer);
		setLayer(1,sceneLayer);
		setLayer(2,overlayLayer);
		
		finishLoading();
		refresh();
		
	}

	@Override
	public final void reload() {
		
		// A missing background texture is not fatal; the sprite is left without one.
		try {
			backgroundSprite.texture = Resources.loadTexture("back.jpg");
		}catch (Exception e){
			// keep going without a background texture
		}
		
		try {
			
			int posToConsider = 4;
			if (RaceScreen.isDemo){
				posToConsider = RaceScreen.opponentMedalTier;
			} else {
				if (!RaceScreen.finished2) posToConsider = RaceScreen.bestPosition;
			}

			// posToConsider starts at 4, so a finished2 run outside demo mode loads the bronze
			// model. Zero or a negative value matches no branch and leaves the current trophyModel
			// in place.
			if (posToConsider>=3) trophyModel = Resources.loadModel(trophyModel, "trophyB.jet",null, 1.0f);
			if (posToConsider==2) trophyModel = Resources.loadModel(trophyModel, "trophyS.jet",null, 1.0f);
			if (posToConsider==1) trophyModel = Resources.loadModel(trophyModel, "trophyG.jet",null, 1.0f);
		
			// Parts whose names start with "cube" keep their material. Every other textured part
			// gets the reflective shader, with frame.jpg as the layer's environment texture.
			for (Model nm : trophyModel.getParts()){
				if (nm.material!=null && !nm.name.toLowerCase().startsWith("cube")){
					Material m = nm.material;
					m.setShader(ShaderPrograms.reflective);
					sceneLayer.environmentTexture = Resources.loadTexture("frame.jpg");
					m.params = new float[] { 0.75f, 1.08f };
				}
			}
			
			frameSprite.texture = Resources.loadTexture("frame.jpg");
			
		} catch (Exception e){
			throw new EngineException(e);
		}
		
		// normalised light direction
		float d = (float) Math.sqrt(light.lightPosition[0]*light.lightPosition[0] + light.lightPosition[1]*light.lightPosition[1] + light.lightPosition[2]*light.lightPosition[2]);
		Object3D.lightDirection = new float[] { light.lightPosition[0]/d, light.lightPosition[1]/d, light.lightPosition[2]/d };
		
		// The first three UV sets are identical and map the texture band from v 0.75 to 1. The
		// fourth maps 0.5 to 0.75. Each array holds six u,v pairs, two triangles.
		backButton.setTexCoords(uvStateA, uvStateC, uvStateB, uvStateD);
		tryAgainButton.setTexCoords(uvStateA, uvStateC, uvStateB, uvStateD);
		continueButton.setTexCoords(uvStateA, uvStateC, uvStateB, uvStateD);
		// sceneLayer also comes from load(). The trophy is added only after its materials are
		// set up.
		sceneLayer.add(trophyModel);
	
	}

	@Override
	public final void unload() {
		
		// The model's resources are released only when Engine.freeModelsOnRelease is set. The buttons
		// are released and the trophy is removed from the scene in every case.
		if (Engine.freeModelsOnRelease) {
		
		Resources.release(trophyModel);
		
		}
		
		backButton.release();
		tryAgainButton.release();
		continueButton.release();
		sceneLayer.remove(trophyModel);
		
		trophyModel = null;
	
	}

}
