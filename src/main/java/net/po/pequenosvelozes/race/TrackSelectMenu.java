/*
 * Lets the player choose a track from the cup in the static selectedCup before a race, and shows
 * that track's lap count, best lap time, best race time and, when medals are unlocked, one medal
 * per difficulty. load builds the selector and layers, reload fills textures and profile text, and
 * onShow resets the choice to the first track before calling layout. Each change of the selector
 * goes through onValueChanged, which reformats the stored millisecond times and picks medal
 * textures. Accepting a track publishes the track and cup to RaceScreen's static fields and moves
 * on to the car menu.
 */
package net.po.pequenosvelozes.race;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.text.DecimalFormat;

import net.po.enceladus.core.Resources;
import net.po.enceladus.core.Engine;
import net.po.enceladus.core.Game;
import net.po.enceladus.core.Screen;
import net.po.enceladus.errors.EngineException;
import net.po.enceladus.graphics.Texture;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.ui.Button;
import net.po.enceladus.scene.ui.Widget;
import net.po.enceladus.scene.ui.WidgetListener;
import net.po.enceladus.scene.ui.Layer;
import net.po.enceladus.gui.widget.Selector;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.R;
import net.po.pequenosvelozes.cups.Cup;

public final class TrackSelectMenu extends Screen implements WidgetListener{
	
	/**
	 * Four tables of twelve values each, handed to setTexCoords in reload as the normal, pressed,
	 * focus and disabled sets for both buttons.
	 */
	private static float[] buttonUvsNormal = {0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.75f, 0.0f, 1.0f, 1.0f, 0.75f, 0.0f, 0.75f};
	private static float[] buttonUvsFocus = {0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.75f, 0.0f, 1.0f, 1.0f, 0.75f, 0.0f, 0.75f};
	private static float[] buttonUvsPressed = {0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.75f, 0.0f, 1.0f, 1.0f, 0.75f, 0.0f, 0.75f};
	private static float[] buttonUvsDisabled = {0f, 0.75f, 1.0f, 0.75f, 1.0f, 0.5f, 0.0f, 0.75f, 1.0f, 0.5f, 0.0f, 0.5f};
	
	/**
	 * Static, so the flag is shared by every instance and keeps its value between visits. It
	 * decides medal visibility in onShow and which RaceScreen mode call onClick makes.
	 */
	private static boolean medalsUnlocked = false;
	
	private Layer backgroundLayer;
	private Layer uiLayer;
	
	private Texture noTrophy;
	private Texture goldTrophy;
	private Texture silverTrophy;
	private Texture bronzeTrophy;
	
	/**
	 * Created in load with four entries. This screen listens to it, so a change of selection
	 * arrives in onValueChanged.
	 */
	private Selector trackList;
	
	private Label playerNameLabel = new Label("", 0f, 0f, (byte) 0);
	private Label levelLabel = new Label("", 0f, 0f, (byte) 0);
	
	private Sprite controlPanel = new Sprite();
	private Sprite backgroundImage = new Sprite(null, 0f, 0f);
	
	private Sprite easyMedal = new Sprite(null, 0f, 0f);
	private Sprite normalMedal = new Sprite(null, 0f, 0f);
	private Sprite hardMedal = new Sprite(null, 0f, 0f);
	
	private Label easyLabel = new Label(Engine.getString(R.string.gen_easy), 0f, 0f, (byte) 0);
	private Label normalLabel = new Label(Engine.getString(R.string.gen_normal), 0f, 0f, (byte) 0);
	private Label hardLabel = new Label(Engine.getString(R.string.gen_hard), 0f, 0f, (byte) 0);
	private Label currentDifficultyLabel = new Label(Engine.getString(R.string.gen_curDiff) + " " +
			Engine.getString(R.string.gen_easy), 0f, 0f, (byte) 0);
	
	private Button backButton = new Button(Engine.getString(R.string.gen_back), 200f, 30f);
	private Button acceptButton = new Button(Engine.getString(R.string.gen_accept), 200f, 30f);
	private Label trackSelectionLabel = new Label(Engine.getString(R.string.track_selection), 0f, 0f, (byte) 0);
	
	private Label lapsLabel = new Label("1", 0f, 0f, (byte) 0);
	private Label bestLapLabel = new Label("2", 0f, 0f, (byte) 0);
	private Label raceTimeLabel = new Label("3", 0f, 0f, (byte) 0);
	private Label fourthLabel = new Label("4", 0f, 0f, (byte) 0);
	
	private Sprite frameImage = new Sprite();
	
	private GameSave profile;
	
	/**
	 * Must be set before load, layout, onShow or onValueChanged runs, since each of them reads its
	 * tracks array without a null check.
	 */
	public static Cup selectedCup;
	
	/**
	 * Screen name that goBack shows for both the back button and the device back key. It must be
	 * set by whoever opens this screen.
	 */
	public static String returnScreen;
	
	/**
	 * Pads each time part to at least two digits, so 5 becomes "05". Larger values such as 123
	 * minutes print in full.
	 */
	private DecimalFormat timeFormat = new DecimalFormat("00");
	
	public TrackSelectMenu(Game game) {

		super(game);
		 
		// The game must be a GameScreens, or this cast throws. The profile is read once here and
		// reused on every enter and resource load.
		profile = ((GameScreens)game).getSave();
	}
	
	/**
	 * Takes effect at the next onShow or selector change, because visibility and medal textures
	 * are only refreshed there.
	 */
	public static void setMedalsLocked(){
		medalsUnlocked = false;
	}
	
	public static void setMedalsUnlocked(){				
		medalsUnlocked = true;
	}
	
	/**
	 * Shows whatever name returnScreen holds at the moment of the call.
	 */
	private void goBack(){
		screenRouter.show(returnScreen);
	}
	
	@Override
	public void onTouch(MotionEvent motionEvent) {		
	}

	@Override
	protected void onShow() {
		// Each show starts from the first track. The explicit onValueChanged call refreshes the
		// time and lap labels, because select may not notify the listener.
		trackList.select(0);
		
		onValueChanged(trackList);
		
		// Only difficulties 0, 1 and 2 change the text. Any other value keeps the text from the
		// last show, or the easy text set by the field initialiser.
		if(profile.dificulty == 0){
			currentDifficultyLabel.setText(Engine.getString(R.string.gen_curDiff) + " " +
					Engine.getString(R.string.gen_easy));
		}
		if(profile.dificulty == 1){
			currentDifficultyLabel.setText(Engine.getString(R.string.gen_curDiff) + " " +
					Engine.getString(R.string.gen_normal));
		}
		if(profile.dificulty == 2){
			currentDifficultyLabel.setText(Engine.getString(R.string.gen_curDiff) + " " +
					Engine.getString(R.string.gen_hard));
		}
		
		// Both branches set every medal and its label, so a screen shown earlier with the other
		// flag value is always overwritten.
		if(!medalsUnlocked){
			easyMedal.visible = false;
			normalMedal.visible = false;
			hardMedal.visible = false;
			
			easyLabel.visible = false;
			normalLabel.visible = false;
			hardLabel.visible = false;
		}
		else{
			easyMedal.visible = true;
			normalMedal.visible = true;
			hardMedal.visible = true;
			
			easyLabel.visible = true;
			normalLabel.visible = true;
			hardLabel.visible = true;
			
			// A medal value of 3 picks gold, 2 silver and 1 bronze, and any other value leaves the
			// empty trophy. Track 0 is used because the list was just reset to the first entry.
			easyMedal.texture = noTrophy;
			if(selectedCup.tracks[0].eMedal == 3){
				easyMedal.texture = goldTrophy;
			}
			if(selectedCup.tracks[0].eMedal == 2){
				easyMedal.texture = silverTrophy;
			}
			if(selectedCup.tracks[0].eMedal == 1){
				easyMedal.texture = bronzeTrophy;
			}
			
			normalMedal.texture = noTrophy;
			if(selectedCup.tracks[0].mMedal == 3){
				normalMedal.texture = goldTrophy;
			}
			if(selectedCup.tracks[0].mMedal == 2){
				normalMedal.texture = silverTrophy;
			}
			if(selectedCup.tracks[0].mMedal == 1){
				normalMedal.texture = bronzeTrophy;
			}
			
			hardMedal.texture = noTrophy;
			if(selectedCup.tracks[0].hMedal == 3){
				hardMedal.texture = goldTrophy;
			}
			if(selectedCup.tracks[0].hMedal == 2){
				hardMedal.texture = silverTrophy;
			}
			if(selectedCup.tracks[0].hMedal == 1){
				hardMedal.texture = bronzeTrophy;
			}
		}
		
		// layout runs last, after the texts are set, because some positions depend on label text
		// heights.
		layout();
	}

	@Override
	public void onKey(KeyEvent keyEvent) {
		// Only the back key is handled. Every other key is ignored.
		if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK){
			goBack();
		}
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public void layout() {
		// All positions and sizes are fractions of Engine.width and Engine.height, so calling this
		// again after a size change rescales the whole screen.
		backgroundImage.setSize(Engine.width, Engine.height);
		backgroundImage.x = 0;
		backgroundImage.y = 0;
		
		// The panel is 36% of the width and starts at 32%, which centres it horizontally (32% +
		// 36% + 32%).
		controlPanel.setSize(Engine.width * 0.36f, Engine.height * 0.55f);
		controlPanel.x = Engine.width * 0.32f;
		controlPanel.y = Engine.height * 0.7f;
		
		trackSelectionLabel.setTextSize(Engine.height * 0.12f);
		trackSelectionLabel.x = Engine.width * 0.5f;
		// getTextHeight is read after setTextSize, so the title's y and the contentTop derived
		// from it follow the current text size.
		trackSelectionLabel.y = trackSelectionLabel.getTextHeight();
		trackSelectionLabel.align = 2;
		
		playerNameLabel.setTextSize(Engine.height * 0.07f);
		playerNameLabel.x = Engine.width * 0.5f;
		playerNameLabel.y = Engine.height * 0.95f;
		playerNameLabel.align = 2;
		
		levelLabel.setTextSize(Engine.height * 0.06f);
		levelLabel.x = Engine.width * 0.5f;
		levelLabel.y = Engine.height * 0.85f;
		levelLabel.align = 2;
		
		// The space below the title, which sits at y = its own height, is split into eight rows.
		// Example: height 480 and a 58 px title give contentTop 116 and rowHeight (480 - 116) / 8 =
		// 45.5.
		float contentTop = trackSelectionLabel.y + trackSelectionLabel.getTextHeight();
		float rowHeight = (Engine.height - contentTop) / 8;
		
		frameImage.x = 0;
		frameImage.y = contentTop - Engine.height * 0.05f;
		frameImage.width = Engine.width;
		frameImage.height = Engine.height - contentTop + Engine.height * 0.05f;
		
		trackList.x = 0;
		trackList.y = contentTop;
		trackList.height = rowHeight * 0.9f;
		trackList.width = Engine.width;
		
		lapsLabel.x = Engine.width * 0.1f;
		lapsLabel.y = contentTop + rowHeight * 2;
		lapsLabel.setTextSize(rowHeight * 0.65f);
		
		bestLapLabel.x = Engine.width * 0.1f;
		bestLapLabel.y = contentTop + rowHeight * 3;
		bestLapLabel.setTextSize(rowHeight * 0.65f);
		
		raceTimeLabel.x = Engine.width * 0.1f;
		raceTimeLabel.y = contentTop + rowHeight * 4;
		raceTimeLabel.setTextSize(rowHeight * 0.65f);
		
		fourthLabel.x = Engine.width * 0.1f;
		fourthLabel.y = contentTop + rowHeight * 5;
		fourthLabel.setTextSize(rowHeight * 0.65f);
		
		// The three medals sit side by side from the centre. Example: width 800 gives medalWidth
		// 106.67, x positions 400, 506.67 and 613.33, and a right edge at 720.
		float medalWidth = Engine.width * 0.4f / 3.0f;
		// Half the gap between the span from the laps label's y to the fourth label's bottom and
		// the medal size. Adding it to the laps label's y centres the medal row vertically in that
		// span.
		float medalOffsetY = (fourthLabel.y + fourthLabel.getTextHeight() - lapsLabel.y) * 0.5f - medalWidth * 0.5f;
		easyMedal.x = Engine.width * 0.5f;
		easyMedal.y = lapsLabel.y + medalOffsetY;
		easyMedal.setSize(medalWidth, medalWidth);
		easyLabel.x = Engine.width * 0.5f + medalWidth * 0.5f;
		easyLabel.y = lapsLabel.y + medalOffsetY + medalWidth * 0.5f;
		easyLabel.setTextSize(rowHeight * 0.8f);
		easyLabel.align = 2;
		
		normalMedal.x = Engine.width * 0.5f + medalWidth;
		normalMedal.y = lapsLabel.y + medalOffsetY;
		normalMedal.setSize(medalWidth, medalWidth);
		// Positioned half a row under the fourth label's row and a little right of the normal
		// medal's centre, below the medal row.
		currentDifficultyLabel.x = Engine.width * 0.55f + medalWidth + medalWidth * 0.5f;
		currentDifficultyLabel.y = contentTop + rowHeight * 5.5f;
		currentDifficultyLabel.setTextSize(rowHeight * 0.65f);
		currentDifficultyLabel.align = 2;
		
		normalLabel.x = Engine.width * 0.5f + medalWidth + medalWidth * 0.5f;
		normalLabel.y = lapsLabel.y + medalOffsetY + medalWidth * 0.5f;
		normalLabel.setTextSize(rowHeight * 0.8f);
		normalLabel.align = 2;
		
		hardMedal.x = Engine.width * 0.5f + 2.0f * medalWidth;
		hardMedal.y = lapsLabel.y + medalOffsetY;
		hardMedal.setSize(medalWidth, medalWidth);
		hardLabel.x = Engine.width * 0.5f + 2.0f * medalWidth + medalWidth * 0.5f;
		hardLabel.y = lapsLabel.y + medalOffsetY + medalWidth * 0.5f;
		hardLabel.setTextSize(rowHeight * 0.8f);
		hardLabel.align = 2;

		
		// The two buttons mirror each other: back starts 2% from the left, and accept starts at
		// 68% and ends at 98%, each 30% wide and 15% of the height above the bottom.
		backButton.x = Engine.width * 0.02f;
		backButton.y = Engine.height - Engine.height * 0.15f;
		backButton.height = Engine.height * 0.12f;
		backButton.width = Engine.width * 0.3f;
		backButton.setTextSize(Engine.height * 0.07f);
		
		acceptButton.x = Engine.width * 0.68f;
		acceptButton.y = Engine.height - Engine.height * 0.15f;
		acceptButton.height = Engine.height * 0.12f;
		acceptButton.width = Engine.width * 0.3f;
		acceptButton.setTextSize(Engine.height * 0.07f);
		
		// Unlike load, this refills the list from every track in selectedCup, and it runs again on
		// each layout.
		int tracksAmount = selectedCup.tracks.length;
		
		for(int i = 0; i < tracksAmount; i++){
			trackList.setOption(i, selectedCup.tracks[i].title);
		}
		
		backButton.getLabel().align = 2;
		acceptButton.getLabel().align = 2;
	}

	@Override
	protected void load() {
		// Textures are loaded before the selector is built, because the arrows are needed by
		// setLeftArrow and setRightArrow.
		backgroundLayer = new Layer(0);
		uiLayer = new Layer(0);
		
		Texture rightArrow, leftArrow, buttonsTexture;
		
		try{
			rightArrow = Resources.loadTexture("right.png");
			leftArrow = Resources.loadTexture("left.png");
			
			noTrophy = Resources.loadTexture("trophynn.png");
			goldTrophy = Resources.loadTexture("trophygd.png");
			silverTrophy = Resources.loadTexture("trophysl.png");
			bronzeTrophy = Resources.loadTexture("trophybr.png");
			
			buttonsTexture = Resources.loadTexture("bts.png");
		}catch (IOException e) {
			e.printStackTrace();
			throw new EngineException(e);
		}
		
		// The selector holds four entries, and the loop below fills exactly four. selectedCup must
		// therefore hold at least four tracks when loading.
		trackList = new Selector(4);
		trackList.setListener(this);
		trackList.setLeftArrow(leftArrow);
		trackList.setRightArrow(rightArrow);
		trackList.arrowWidth = Engine.width * 0.1f;
		
		for(int i = 0; i < 4; i++){
			trackList.setOption(i, selectedCup.tracks[i].title);
		}
		
		// The selector is filled and the first track's labels computed before the widgets are
		// placed in layers.
		trackList.select(0);
		
		onValueChanged(trackList);
		
		trackList.itemMargin = Engine.width * 0.06f;
		
		backgroundLayer.add(backgroundImage);
		
		uiLayer.add(frameImage);
		uiLayer.add(controlPanel);
		
		uiLayer.add(trackSelectionLabel);
		uiLayer.add(playerNameLabel);
		uiLayer.add(trackList);
		
		uiLayer.add(lapsLabel);
		uiLayer.add(bestLapLabel);
		uiLayer.add(raceTimeLabel);
		
		uiLayer.add(backButton);
		uiLayer.add(acceptButton);
		
		uiLayer.add(easyMedal);
		uiLayer.add(normalMedal);
		uiLayer.add(hardMedal);
		uiLayer.add(currentDifficultyLabel);
		
		uiLayer.add(easyLabel);
		uiLayer.add(normalLabel);
		uiLayer.add(hardLabel);
		
		backButton.setTexture(buttonsTexture);
		acceptButton.setTexture(buttonsTexture);
		backButton.setListener(this);
		acceptButton.setListener(this);
		
		// The background goes in slot 0 and the widgets in slot 1. prepareLayers and finishLoading
		// come only after both slots are set.
		setLayer(0, backgroundLayer);
		setLayer(1, uiLayer);
		
		prepareLayers();
		finishLoading();
	}

	@Override
	public void reload() {
		// Profile text and button coordinates are set here rather than in load, so they are
		// refreshed on every reload.
		playerNameLabel.setText(profile.playerName);
		levelLabel.setText("Lvl " + profile.level);
		
		backButton.setTexCoords(buttonUvsNormal, buttonUvsPressed, buttonUvsFocus, buttonUvsDisabled);
		acceptButton.setTexCoords(buttonUvsNormal, buttonUvsPressed, buttonUvsFocus, buttonUvsDisabled);
		
		// If any of these loads throws, the exception is swallowed and that image and the ones
		// after it keep their earlier texture.
		try{
			backgroundImage.texture = Resources.loadTexture("back.jpg");
			frameImage.texture = Resources.loadTexture("frame.jpg");
			controlPanel.texture = Resources.loadTexture("cpanel.png");
		}
		catch(Exception e){
			
		}
	}

	@Override
	public void unload() {		
		// Only the two buttons are released. Layers, sprites and the loaded textures are left
		// untouched here.
		backButton.release();
		acceptButton.release();
	}
	
	@Override
	public void onValueChanged(Widget control) {
		if(control == trackList){
			// selectedIndex indexes straight into selectedCup.tracks, so the cup must hold at
			// least as many tracks as the selector has entries.
			int selection = trackList.selectedIndex;
			
			long lapMinutes, lapSeconds, lapCents, raceMinutes, raceSeconds, raceCents, theBestLapTime, theBestTime;
			
			// Split the stored milliseconds into minutes, seconds and hundredths
			theBestLapTime = selectedCup.tracks[selection].bestLapTime;
			// Example: 83456 ms gives 1 minute, (83456 - 60000) / 1000 = 23 seconds, and (83456 -
			// 23000 - 60000) / 10 = 45 hundredths, which the code below prints as "01:23:45".
			lapMinutes = theBestLapTime / 60000L;
			lapSeconds = (theBestLapTime - (lapMinutes * 60000L)) / 1000L;
			lapCents = (theBestLapTime - (lapSeconds * 1000L) - (lapMinutes * 60000L)) / 10L;
			
			theBestTime = selectedCup.tracks[selection].bestTime;
			raceMinutes = theBestTime / 60000L;
			raceSeconds = (theBestTime - (raceMinutes * 60000L)) / 1000L;
			raceCents = (theBestTime - (raceSeconds * 1000L) - (raceMinutes * 60000L)) / 10L;
			
			// The label shows lapCount plus one, so a stored 0 reads as "Laps: 1".
			lapsLabel.setText("Laps: " + (selectedCup.tracks[selection].lapCount + 1));
			
			// All three parts are zero for a stored 0 and also for any value under 10 ms, and both
			// cases show dashes instead of a time.
			if(lapMinutes == 0 && lapSeconds == 0 && lapCents == 0){
				bestLapLabel.setText("Best Lap: --:--:--");
			}
			else{
				bestLapLabel.setText("Best Lap: " + timeFormat.format(lapMinutes) + ":" + timeFormat.format(lapSeconds) + ":" + timeFormat.format(lapCents));
			}
			
			if(raceMinutes == 0 && raceSeconds == 0 && raceCents == 0){
				raceTimeLabel.setText("Race Time: --:--:--");
			}
			else{
				raceTimeLabel.setText("Race Time: " + timeFormat.format(raceMinutes) + ":" + timeFormat.format(raceSeconds) + ":" + timeFormat.format(raceCents));
			}
			
			// Same value-to-trophy mapping as in onShow, but for the selected track. When medals
			// are locked the textures are left as they were, since the sprites are hidden.
			if(medalsUnlocked){
				easyMedal.texture = noTrophy;
				if(selectedCup.tracks[selection].eMedal == 3){
					easyMedal.texture = goldTrophy;
				}
				if(selectedCup.tracks[selection].eMedal == 2){
					easyMedal.texture = silverTrophy;
				}
				if(selectedCup.tracks[selection].eMedal == 1){
					easyMedal.texture = bronzeTrophy;
				}
				
				normalMedal.texture = noTrophy;
				if(selectedCup.tracks[selection].mMedal == 3){
					normalMedal.texture = goldTrophy;
				}
				if(selectedCup.tracks[selection].mMedal == 2){
					normalMedal.texture = silverTrophy;
				}
				if(selectedCup.tracks[selection].mMedal == 1){
					normalMedal.texture = bronzeTrophy;
				}
				
				hardMedal.texture = noTrophy;
				if(selectedCup.tracks[selection].hMedal == 3){
					hardMedal.texture = goldTrophy;
				}
				if(selectedCup.tracks[selection].hMedal == 2){
					hardMedal.texture = silverTrophy;
				}
				if(selectedCup.tracks[selection].hMedal == 1){
					hardMedal.texture = bronzeTrophy;
				}
			}
		}
		
	}

	@Override
	public void onClick(Widget control) {
		// Each button is checked separately, and any other widget does nothing.
		if(control == backButton){
			goBack();
		}
		
		if(control == acceptButton){
			int selection = trackList.selectedIndex;
			// The static fields are set before the next screen is shown, so the following screens
			// can read the chosen track and cup.
			RaceScreen.track = selectedCup.tracks[selection];
			RaceScreen.cup = selectedCup;
			// With medals unlocked, disableModes is called. With medals locked, enableTimeTrial is
			// called instead.
			if(medalsUnlocked){
				RaceScreen.disableModes();
			}
			else{
				RaceScreen.enableTimeTrial();
			}
			// The name "trackMenu" is stored so that the car menu's own back navigation can come
			// back here.
			Navigation.returnScreen = "trackMenu";
			screenRouter.show("carMenu");
		}
	}

}
