/*
 * Drives the career menu in three views: a class overview with per-class medal summaries, an
 * eight-slot challenge grid for one class, and a detail view for one challenge with a rotating
 * showcase car and its ground shadow. Clicks and the back key move between views through menuMode,
 * while classIndex and challengeOffset map grid slots onto gameData.challenges, which the code
 * reads as three blocks of eight starting at indices 0, 8 and 16. load builds the layers, UI
 * widgets and listeners; reload loads models, textures and UV sets; layout places everything by
 * screen fraction; update spins the cars and rebuilds the shadow quad each frame. Accepting a
 * challenge stores it in RaceScreen's static fields and routes to the racing screen.
 */
package net.po.pequenosvelozes.race;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.text.DecimalFormat;

import net.po.enceladus.core.Engine;
import net.po.enceladus.core.Game;
import net.po.enceladus.core.Resources;
import net.po.enceladus.core.Screen;
import net.po.enceladus.core.shaders.ShaderPrograms;
import net.po.enceladus.errors.EngineException;
import net.po.enceladus.graphics.Texture;
import net.po.enceladus.math.MathUtils;
import net.po.enceladus.scene.Camera;
import net.po.enceladus.scene.ColorRect;
import net.po.enceladus.scene.Colors;
import net.po.enceladus.graphics.Effect;
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.Model;
import net.po.enceladus.scene.Object3D;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.graphics.mesh.Material;
import net.po.enceladus.scene.ui.Button;
import net.po.enceladus.scene.ui.WidgetListener;
import net.po.enceladus.scene.ui.Widget;
import net.po.enceladus.scene.ui.Layer;
import net.po.pequenosvelozes.GameProgress;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.entities.Driver;
import net.po.pequenosvelozes.entities.Racer;
import net.po.pequenosvelozes.cars.CarData;

/**
 * The screen is its own WidgetListener. load registers it on the eight challenge buttons, the
 * three class buttons, back and accept, and onClick tells them apart by reference comparison, so a
 * widget without a listener never reaches onClick.
 */
public final class CareerScreen extends Screen implements WidgetListener {
	
	/**
	 * Each UV array holds six (u, v) pairs, two triangles covering one horizontal band of the
	 * texture. The normal, focus and pressed sets all cover the band with v from 0.75 to 1, and
	 * the disabled set covers 0.5 to 0.75. reload passes all four to setTexCoords for the back and
	 * accept buttons.
	 */
	private static float[] buttonUvNormal = { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.75f, 0.0f, 1.0f, 1.0f, 0.75f, 0.0f, 0.75f };
	private static float[] buttonUvFocus = { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.75f, 0.0f, 1.0f, 1.0f, 0.75f, 0.0f, 0.75f };
	private static float[] buttonUvPressed = { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.75f, 0.0f, 1.0f, 1.0f, 0.75f, 0.0f, 0.75f };
	private static float[] buttonUvDisabled = { 0.0f, 0.75f, 1.0f, 0.75f, 1.0f, 0.5f, 0.0f, 0.75f, 1.0f, 0.5f, 0.0f, 0.5f };
	/**
	 * The class halves split the texture at v = 0.5. reload gives classCButton and classAButton
	 * the lower half and classBButton the upper half. classCButton and classBButton both load
	 * classes1.jpg, so they show different halves of one image.
	 */
	private static float[] classUvUpperHalf = { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.5f, 0.0f, 1.0f, 1.0f, 0.5f, 0.0f, 0.5f };
	private static float[] classUvLowerHalf = { 0.0f, 0.5f, 1.0f, 0.5f, 1.0f, 0.0f, 0.0f, 0.5f, 1.0f, 0.0f, 0.0f, 0.0f };
	/**
	 * The four tier sets cut the texture into quarter-height bands, from locked at the top down to
	 * blue at the bottom. reload applies them to the four tier buttons, whose uvNormal and
	 * uvPressed are then copied onto the buttons that are actually shown.
	 */
	private static float[] lockedTierUv = { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.75f, 0.0f, 1.0f, 1.0f, 0.75f, 0.0f, 0.75f };
	private static float[] goldTierUv = { 0.0f, 0.75f, 1.0f, 0.75f, 1.0f, 0.5f, 0.0f, 0.75f, 1.0f, 0.5f, 0.0f, 0.5f };
	private static float[] redTierUv = { 0.0f, 0.5f, 1.0f, 0.5f, 1.0f, 0.25f, 0.0f, 0.5f, 1.0f, 0.25f, 0.0f, 0.25f };
	private static float[] blueTierUv = { 0.0f, 0.25f, 1.0f, 0.25f, 1.0f, 0.0f, 0.0f, 0.25f, 1.0f, 0.0f, 0.0f, 0.0f };
	
	// Scene groups
	private Layer worldGroup = null;
	/**
	 * All three layers are created in load and installed there as layer 0 (background), layer 1
	 * (world, with perspective) and layer 2 (UI).
	 */
	private Layer uiGroup;
	private Layer backgroundGroup;
	
	// Camera and scene light
	private Camera camera;
	/**
	 * Holds only light settings. load assigns its position and colors and adds it to worldGroup,
	 * and reload normalizes that position into Object3D.lightDirection for the shadow math in
	 * update.
	 */
	private Object3D light = new Object3D();
	
	// GUI elements
	private Sprite backdrop = new Sprite(null, 0.0f, 0.0f);
	/**
	 * Back and accept are the only buttons skinned with bts.png in load. Their label text is read
	 * from string resources when the screen object is constructed.
	 */
	private Button backButton = new Button(Engine.getString(
			net.po.pequenosvelozes.R.string.gen_back), 200, 30);
	private Button acceptButton = new Button(Engine.getString(
			net.po.pequenosvelozes.R.string.gen_accept), 200, 30);
	private Label careerLabel = new Label(Engine.getString(
			net.po.pequenosvelozes.R.string.campaign_career), 0.0f, 0.0f, (byte) 0);
	private Label classALabel = new Label(Engine.getString(
			net.po.pequenosvelozes.R.string.campaign_classA), 0.0f, 0.0f, (byte) 0);
	private Label classBLabel = new Label(Engine.getString(
			net.po.pequenosvelozes.R.string.campaign_classB), 0.0f, 0.0f, (byte) 0);
	private Label classCLabel = new Label(Engine.getString(
			net.po.pequenosvelozes.R.string.campaign_classC), 0.0f, 0.0f, (byte) 0);
	private Label selectLabel = new Label(Engine.getString(
			net.po.pequenosvelozes.R.string.campaign_select), 0.0f, 0.0f, (byte) 0);
	private DecimalFormat timeFormat = new DecimalFormat("00");
	/**
	 * These labels start empty. showResult fills the title, tagline and goal from the selected
	 * challenge, onClick sets classTitle when a class opens, and reload sets the player name and
	 * level.
	 */
	private Label challengeTitleLabel = new Label("", 0.0f, 0.0f, (byte) 0);
	private Label taglineLabel = new Label("", 0.0f, 0.0f, (byte) 0);
	private Label goalLabel = new Label("", 0.0f, 0.0f, (byte) 0);
	private Label classTitle = new Label("", 0.0f, 0.0f, (byte) 0);
	private Label playerNameLabel = new Label("", 0.0f, 0.0f, (byte) 0);
	private Label levelLabel = new Label("", 0.0f, 0.0f, (byte) 0);
	/**
	 * Tracks which view is showing: 0 for the class overview (showCampaignMenu), 1 for a class's
	 * challenge grid (showClassMenu) and 2 for one challenge's details (showResult). The back key
	 * and the back button both step from 2 to 1 to 0, and from 0 leave for the main menu.
	 */
	private int menuMode = 0;
	/**
	 * layout sets the fill bar's width from the save's experience. The empty bar behind it always
	 * spans half the panel width.
	 */
	private Sprite xpBarFill = new Sprite();
	private Sprite xpBarEmpty = new Sprite();
	private Sprite xpPanel = new Sprite();
	
	private Button classCButton = new Button("", (byte) 0);
	private Button classBButton = new Button("", (byte) 0);
	private Button classAButton = new Button("", (byte) 0);
	/**
	 * The lock covers have no listener. Their visibility is recomputed on every visit to the
	 * overview.
	 */
	private Button classBLockCover = new Button("", (byte) 0);
	private Button classALockCover = new Button("", (byte) 0);
	/**
	 * The four tier buttons are never added to a layer and never given a listener. They only carry
	 * the UV sets that reload assigns, which showClassMenu copies onto the challenge buttons and
	 * reload copies onto the lock covers, result panel and grid.
	 */
	private Button tierBlueButton = new Button("", (byte) 0);
	private Button tierRedButton = new Button("", (byte) 0);
	private Button tierGoldButton = new Button("", (byte) 0);
	private Button tierLockedButton = new Button("", (byte) 0);
	private Button challengeButton1 = new Button("", (byte) 0);
	private Button challengeButton2 = new Button("", (byte) 0);
	private Button challengeButton3 = new Button("", (byte) 0);
	private Button challengeButton4 = new Button("", (byte) 0);
	private Button challengeButton5 = new Button("", (byte) 0);
	private Button challengeButton6 = new Button("", (byte) 0);
	private Button challengeButton7 = new Button("", (byte) 0);
	private Button challengeButton8 = new Button("", (byte) 0);
	
	/**
	 * resultBadge shows the medal of the selected challenge. medalBadge1 to 3 show the per-class
	 * summary on the overview, and challengeBadge1 to 8 show each grid slot's own medal.
	 */
	private Sprite resultBadge = new Sprite();
	private Sprite medalBadge3 = new Sprite();
	private Sprite medalBadge2 = new Sprite();
	private Sprite medalBadge1 = new Sprite();
	private Sprite challengeBadge1 = new Sprite();
	private Sprite challengeBadge2 = new Sprite();
	private Sprite challengeBadge3 = new Sprite();
	private Sprite challengeBadge4 = new Sprite();
	private Sprite challengeBadge5 = new Sprite();
	private Sprite challengeBadge6 = new Sprite();
	private Sprite challengeBadge7 = new Sprite();
	private Sprite challengeBadge8 = new Sprite();
	private Label challengeLabel1 = new Label("", 0.0f, 0.0f, (byte) 0);
	private Label challengeLabel2 = new Label("", 0.0f, 0.0f, (byte) 0);
	private Label challengeLabel3 = new Label("", 0.0f, 0.0f, (byte) 0);
	private Label challengeLabel4 = new Label("", 0.0f, 0.0f, (byte) 0);
	private Label challengeLabel5 = new Label("", 0.0f, 0.0f, (byte) 0);
	private Label challengeLabel6 = new Label("", 0.0f, 0.0f, (byte) 0);
	private Label challengeLabel7 = new Label("", 0.0f, 0.0f, (byte) 0);
	private Label challengeLabel8 = new Label("", 0.0f, 0.0f, (byte) 0);

	/**
	 * A full-screen tint with text, shown while the racing screen is being opened. layout sizes it
	 * to the screen at 60% alpha, and onShow sets its color.
	 */
	private ColorRect loadingOverlay = new ColorRect(1, 1);
	private Label loadingLabel = new Label("Loading...\nPlease wait", 0.0f, 0.0f, (byte) 0);
	
	/**
	 * Each corner array receives one wheel's rotated offset from MathUtils.rotatePoint in update,
	 * and only elements 0 to 2 are read afterwards. The same four arrays are reused every frame
	 * and for every visible car.
	 */
	private float[] rearRightCorner = { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
	private float[] frontRightCorner = { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
	private float[] frontLeftCorner = { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
	private float[] rearLeftCorner = { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
	
    // Showcase cars
    private int carCount = 11;
    /**
     * The array length is fixed at 11 when this field is initialized, because carCount is assigned
     * just above it; changing carCount later would not resize the array. reload fills each slot
     * from GameSave.careerCars at the same index, and unload sets every slot back to null.
     */
    private Driver[] cars = new Driver[carCount];
	
	// Platform model
	private Object3D platform;
	/**
	 * platformNode is the platform model's "internal" mesh. update turns it by the same 0.5 step
	 * as the cars.
	 */
	private Model platformNode;
	
	// Ground shadow
	private Effect shadow;
	
	// Car model parts
	private Model frontLeftWheel;
	private Model frontRightWheel;
	private Model rearLeftWheel;
	private Model rearRightWheel;
	private Model bodyNode;
	private Model othersNode;
	
	/**
	 * Loaded in reload and shared by every medal sprite. showResult, showCampaignMenu and
	 * showClassMenu pick one by medal value: 3 gold, 2 silver, 1 bronze, anything else none.
	 */
	private Texture medalGold;
	private Texture medalSilver;
	private Texture medalBronze;
	private Texture medalNone;
	
	/**
	 * Java runs field initializers in textual order, so this array holds the eight buttons only
	 * because it is declared after them; moved above them, it would fill with nulls. showClassMenu
	 * walks it in order, so position i styles challenge challengeOffset + i.
	 */
	private Button[] challengeButtons = {
			challengeButton1, challengeButton2, challengeButton3,
			challengeButton4, challengeButton5, challengeButton6,
			challengeButton7, challengeButton8
	};
	
	/**
	 * The same ordering rule applies here. Badge i shows the medal of challenge challengeOffset +
	 * i.
	 */
	private Sprite[] challengeBadges = {
			challengeBadge1, challengeBadge2, challengeBadge3, challengeBadge4,
			challengeBadge5, challengeBadge6, challengeBadge7, challengeBadge8
	};
	
	/**
	 * The result panel gets no listener in load. In the detail view it shows the chosen
	 * challenge's panel, taking its UVs from the clicked slot button.
	 */
	private Button resultPanel = new Button("", (byte) 0);
	private Sprite frameImage = new Sprite();
	/**
	 * classIndex is set by onClick to 1 for class A, 2 for B and 3 for C. The initial 0 is treated
	 * like C by both selectChallenge and showClassMenu.
	 */
	private int classIndex = 0;
	/**
	 * challengeSlot is the last grid position chosen, 0 to 7. It is only written, and the array
	 * index actually used is worked out in selectChallenge.
	 */
	private int challengeSlot = 0;
	/**
	 * challengeOffset is the first challenge index of the open class (16, 8 or 0). It must agree
	 * with classIndex, since onClick checks availability with one and selectChallenge reads with
	 * the other.
	 */
	private int challengeOffset = 0;

	/**
	 * Both objects come from the game and are shared with other screens. This screen reads
	 * challenges, medals, level and experience from gameData, and only the ending flags from
	 * careerState.
	 */
	private GameSave gameData;
	private GameProgress careerState;
	/**
	 * Stays null until the first challenge is chosen. showResult dereferences it, so it must only
	 * run after selectChallenge.
	 */
	private Racer selectedChallenge = null;
	 
	/**
	 * The game must be a GameScreens; otherwise the casts throw ClassCastException during
	 * construction.
	 */
	public CareerScreen(Game game) {
		super(game);
		gameData = ((GameScreens) game).getSave();
		careerState = ((GameScreens) game).getProgress();
	}
	
	private void selectChallenge(int slot) {
		// onClick calls this only after checking that challenges[slot + challengeOffset] is
		// available. The index read below is that same index only because classIndex and
		// challengeOffset were set together.
		challengeSlot = slot;

		int challengeIndex = challengeSlot;
		
		if (classIndex == 2) {
			challengeIndex += 8;
		}
		
		if (classIndex == 1) {
			challengeIndex += 16;
		}
		
		// The challenges array holds three blocks of eight: indices 0–7 open from classCButton,
		// 8–15 from classBButton and 16–23 from classAButton. classIndex 1 adds 16, 2 adds 8, and
		// any other value adds nothing. For example, slot 3 with classIndex 1 reads
		// challenges[19]. This mapping must agree with the challengeOffset that onClick
		// sets alongside classIndex.
		selectedChallenge = gameData.challenges[challengeIndex];
	}
	
	/**
	 * Switches to the detail view for selectedChallenge. It fills the texts, copies the slot
	 * button's UVs so the panel shows the same tier color, picks the medal, hides the overview and
	 * grid, shows only the matching showcase car, and publishes the challenge for the race.
	 */
	private void showResult(Button slotButton) {
		
		taglineLabel.setText(selectedChallenge.description);
		challengeTitleLabel.setText(selectedChallenge.title);
		
		// Both operands are always evaluated because & is used. The win text is shown only when
		// goldPlace is positive and the mode is not MODE_FAST. Every other case shows the stored
		// time.
		boolean winGoal = selectedChallenge.goldPlace > 0 & selectedChallenge.mode != Racer.MODE_FAST;
		
		if (winGoal) {
			goalLabel.setText(Engine.getString(net.po.pequenosvelozes.R.string.campaign_win));
		} else {
			String text = Engine.getString(net.po.pequenosvelozes.R.string.campaign_time);
			
			// goldTime is split into whole minutes and leftover whole seconds, and milliseconds
			// are dropped. For example, 125430 ms gives 2 minutes, then (125430 - 120000) / 1000 =
			// 5 seconds, shown as "02m 05s". The "00" pattern pads to two digits but does not cap,
			// so 100 minutes prints as "100".
			long millis = selectedChallenge.goldTime;
			long minutes = millis / 60000;
			long seconds = (millis - minutes * 60000) / 1000;
			
			text = text.replace("{0}", timeFormat.format(minutes) + "m " + timeFormat.format(seconds) + "s");
			goalLabel.setText(text);
		}
		
		menuMode = 2;
		
		taglineLabel.visible = true;
		goalLabel.visible = true;
		challengeTitleLabel.visible = true;
		
		resultPanel.customUv = true;
		// The panel takes the same UV references the clicked button holds, so it shows that slot's
		// tier band: locked, gold, red or blue.
		resultPanel.uvNormal = slotButton.uvNormal;
		resultPanel.uvPressed = slotButton.uvPressed;
		
		acceptButton.visible = true;
		resultPanel.visible = true;
		resultBadge.visible = true;
		
		// Medal 3 maps to gold, 2 to silver and 1 to bronze. Any other value, including 0 or a
		// negative number, shows medalNone.
		resultBadge.texture = selectedChallenge.medal == 3 ? medalGold 
			: selectedChallenge.medal == 2 ? medalSilver 
					: selectedChallenge.medal == 1 ? medalBronze 
						: medalNone;
		
		classTitle.visible = false;
		classAButton.visible = false;
		classBButton.visible = false;
		medalBadge3.visible = false;
		medalBadge2.visible = false;
		medalBadge1.visible = false;
		classALockCover.visible = false;
		classBLockCover.visible = false;
		classCButton.visible = false;
		selectLabel.visible = false;
		classALabel.visible = false;
		classBLabel.visible = false;
		classCLabel.visible = false;
		
		challengeButton1.visible = false;
		challengeButton2.visible = false;
		challengeButton3.visible = false;
		challengeButton4.visible = false;
		challengeButton5.visible = false;
		challengeButton6.visible = false;
		challengeButton7.visible = false;
		challengeButton8.visible = false;

		challengeBadge1.visible = false;
		challengeBadge2.visible = false;
		challengeBadge3.visible = false;
		challengeBadge4.visible = false;
		challengeBadge5.visible = false;
		challengeBadge6.visible = false;
		challengeBadge7.visible = false;
		challengeBadge8.visible = false;
		
		challengeLabel1.visible = false;
		challengeLabel2.visible = false;
		challengeLabel3.visible = false;
		challengeLabel4.visible = false;
		challengeLabel5.visible = false;
		challengeLabel6.visible = false;
		challengeLabel7.visible = false;
		challengeLabel8.visible = false;
		
		for (int index = 0; index < carCount; index ++) {
			if (cars[index] != null) {
				// A car is shown only when its entry in GameSave.careerCars is the same object as the
				// challenge's first checkpoint. No match leaves every car hidden, and several
				// matches show several cars.
				cars[index].visible = selectedChallenge.cars[0] == GameSave.careerCars[index];
			}
			
			// The platform is null-checked because reload's catch can leave it unset when loading
			// fails. This assignment runs once per car but always sets the same value.
			if (platform != null) {
				platform.visible = true;
			}
		}
		
        // This is a static field, so the choice survives the screen switch. It is only read for a
        // race after the accept button sets RaceScreen.challengeMode.
        RaceScreen.challenge = selectedChallenge;
	}
	
	/**
	 * True once the career is finished and the ending has not yet been shown. onShow uses it to
	 * show the loading overlay at once. update checks it every frame and, while it stays true,
	 * keeps sending the game to the racing screen with RaceScreen.endingPending set.
	 */
	private boolean isEndingPending() {
		 return careerState.finished && !careerState.endingShown;
	}
	
	/**
	 * Builds the overview (menuMode 0). It hides the showcase, detail and grid widgets, shows the
	 * three class buttons with their labels, covers locked classes, and computes one summary medal
	 * per class.
	 */
	private void showCampaignMenu() {
		
		menuMode = 0;
			
        for (int index = 0; index < carCount; index ++) {
        	if (cars[index] != null) {
        		cars[index].visible = false;
        	}
        	
			if (platform != null) {
	        	platform.visible = false;
			}
        }
		
		acceptButton.visible = false;
		taglineLabel.visible = false;
		goalLabel.visible = false;
		challengeTitleLabel.visible = false;
		resultBadge.visible = false;
		classTitle.visible = false;
		
		classAButton.visible = true;
		classBButton.visible = true;
		// classALockCover covers classAButton, and classBLockCover covers classBButton (same x,
		// inside the same row). Both carry the locked UV. Each is shown only while the first
		// challenge of that block (16 or 8) is unavailable. Neither has a listener, so the class
		// button itself also checks availability before opening.
		classALockCover.visible = !gameData.challenges[16].available;
		classBLockCover.visible = !gameData.challenges[8].available;
		classCButton.visible = true;
		selectLabel.visible = true;
		classALabel.visible = true;
		classBLabel.visible = true;
		classCLabel.visible = true;
		
		// The lowest medal carries over from each class to the next
		int minMedal = 3;
		
		// Worked example: if indices 0 to 7 are all gold, badge1 gets gold. If 8 to 15 then hold
		// one bronze, badge2 becomes bronze, and badge3 can be at most bronze even when 16 to 23
		// are all gold. A medal of 0 anywhere sets that badge and every later badge to medalNone.
		for (int index = 0; index < 8; index ++) {
			minMedal = Math.min(gameData.challenges[index + 0].medal, minMedal);			
		}
		
		if (minMedal == 3) {
			medalBadge1.texture = medalGold;
		} else if (minMedal == 2) {
			medalBadge1.texture = medalSilver;
		} else if (minMedal == 1) {
			medalBadge1.texture = medalBronze;
		} else {
			medalBadge1.texture = medalNone;
		}
	
		for (int index = 0; index < 8; index ++) {
			minMedal = Math.min(gameData.challenges[index + 8].medal, minMedal);			
		}
		
		if (minMedal == 3) {
			medalBadge2.texture = medalGold;
		} else if (minMedal == 2) {
			medalBadge2.texture = medalSilver;
		} else if (minMedal == 1) {
			medalBadge2.texture = medalBronze;
		} else {
			medalBadge2.texture = medalNone;
		}
	
		for (int index = 0; index < 8; index ++) {
			minMedal = Math.min(gameData.challenges[index + 16].medal, minMedal);			
		}
		
		if (minMedal == 3) {
			medalBadge3.texture = medalGold;
		} else if (minMedal == 2) {
			medalBadge3.texture = medalSilver;
		} else if (minMedal == 1) {
			medalBadge3.texture = medalBronze;
		} else {
			medalBadge3.texture = medalNone;
		}
		
		medalBadge3.visible = true;
		medalBadge2.visible = true;
		medalBadge1.visible = true;
		
		resultPanel.visible = false;
		challengeButton1.visible = false;
		challengeButton2.visible = false;
		challengeButton3.visible = false;
		challengeButton4.visible = false;
		challengeButton5.visible = false;
		challengeButton6.visible = false;
		challengeButton7.visible = false;
		challengeButton8.visible = false;
		
		challengeBadge1.visible = false;
		challengeBadge2.visible = false;
		challengeBadge3.visible = false;
		challengeBadge4.visible = false;
		challengeBadge5.visible = false;
		challengeBadge6.visible = false;
		challengeBadge7.visible = false;
		challengeBadge8.visible = false;
		
		challengeLabel1.visible = false;
		challengeLabel2.visible = false;
		challengeLabel3.visible = false;
		challengeLabel4.visible = false;
		challengeLabel5.visible = false;
		challengeLabel6.visible = false;
		challengeLabel7.visible = false;
		challengeLabel8.visible = false;
		
	}
	
	/**
	 * Builds the grid view (menuMode 1) for the class chosen in onClick. It hides the overview and
	 * detail widgets, styles each of the eight buttons from challenges challengeOffset to
	 * challengeOffset + 7, sets their badges, and labels the slots in the form "B - 3".
	 */
	private void showClassMenu() {
		
        for (int index = 0; index < carCount; index++) {
        	if (cars[index] != null) {        		
        		cars[index].visible = false;
        	}
        	
			if (platform != null) {
	        	platform.visible = false;
			}
        }
		
		menuMode = 1;
		
		acceptButton.visible = false;
		resultBadge.visible = false;
		
		taglineLabel.visible = false;
		classTitle.visible = true;
		goalLabel.visible = false;
		challengeTitleLabel.visible = false;
	
		classCButton.visible = false;
		classBButton.visible = false;
		classALockCover.visible = false;
		classBLockCover.visible = false;
		classAButton.visible = false;
		
		medalBadge3.visible = false;
		medalBadge2.visible = false;
		medalBadge1.visible = false;

		selectLabel.visible = false;
		classALabel.visible = false;
		classBLabel.visible = false;
		classCLabel.visible = false;
		
		resultPanel.visible = false;
		
		int index = 0;
		
		for (Button button : challengeButtons) {
			
			// Availability is checked first, so an unavailable challenge shows the locked band
			// whatever its mode. Available ones map FAST to gold, SLOW to red and MEDIUM blue. Any
			// other mode leaves the button's UVs as they were, from reload or from an earlier
			// class view.
			if (!gameData.challenges[challengeOffset + index].available) {
				
				button.customUv = true;
				button.uvNormal = tierLockedButton.uvNormal;
				button.uvPressed = tierLockedButton.uvPressed;
				
			} else if (gameData.challenges[challengeOffset + index].mode == Racer.MODE_FAST) {
				
				button.customUv = true;
				button.uvNormal = tierGoldButton.uvNormal;
				button.uvPressed = tierGoldButton.uvPressed;
				
			} else if (gameData.challenges[challengeOffset + index].mode == Racer.MODE_SLOW) {
				
				button.customUv = true;
				button.uvNormal = tierRedButton.uvNormal;
				button.uvPressed = tierRedButton.uvPressed;
				
			} else if (gameData.challenges[challengeOffset + index].mode == Racer.MODE_MEDIUM) {
				
				button.customUv = true;
				button.uvNormal = tierBlueButton.uvNormal;
				button.uvPressed = tierBlueButton.uvPressed;
				
			}
			
			index++;
		}
		
		index = 0;
		
		for (Sprite badge : challengeBadges) {
			if (gameData.challenges[challengeOffset + index].medal == 1) {
				badge.texture = medalBronze;
			} else if (gameData.challenges[challengeOffset + index].medal == 2) {
				badge.texture = medalSilver;
			} else if (gameData.challenges[challengeOffset + index].medal == 3) {
				badge.texture = medalGold;
			} else {
				badge.texture = medalNone;
			}
			
			index++;
		}
		
		challengeButton1.visible = true;
		challengeButton2.visible = true;
		challengeButton3.visible = true;
		challengeButton4.visible = true;
		challengeButton5.visible = true;
		challengeButton6.visible = true;
		challengeButton7.visible = true;
		challengeButton8.visible = true;

		challengeBadge1.visible = true;
		challengeBadge2.visible = true;
		challengeBadge3.visible = true;
		challengeBadge4.visible = true;
		challengeBadge5.visible = true;
		challengeBadge6.visible = true;
		challengeBadge7.visible = true;
		challengeBadge8.visible = true;
		
		challengeLabel1.visible = true;
		challengeLabel2.visible = true;
		challengeLabel3.visible = true;
		challengeLabel4.visible = true;
		challengeLabel5.visible = true;
		challengeLabel6.visible = true;
		challengeLabel7.visible = true;
		challengeLabel8.visible = true;
			
		// classIndex 1 is named A, 2 is B and anything else is C. These names must match onClick,
		// which pairs 1 with offset 16, 2 with 8 and 3 with 0.
		String className = "C";
		
		if (classIndex == 1) {
			className = "A";
		} else if (classIndex == 2) {
			className = "B";
		}
		
		challengeLabel1.setText(className + " - 1");
		challengeLabel2.setText(className + " - 2");
		challengeLabel3.setText(className + " - 3");
		challengeLabel4.setText(className + " - 4");
		challengeLabel5.setText(className + " - 5");
		challengeLabel6.setText(className + " - 6");
		challengeLabel7.setText(className + " - 7");
		challengeLabel8.setText(className + " - 8");
        
	}
	
	/**
	 * Control passes to whichever screen the router has registered as "menu".
	 */
	private void showMainMenu() {
		screenRouter.show("menu");
	}
	
	/**
	 * Runs each time the screen is shown. It shows the overlay at once if an ending is pending,
	 * lays everything out for the current screen size, and then returns to the class overview,
	 * whichever view was left last time.
	 */
	@Override
	protected final void onShow() {
		
		if (isEndingPending()) {
			loadingLabel.visible = true;
			loadingOverlay.visible = true;
		} else {
			loadingLabel.visible = false;
			loadingOverlay.visible = false;
		}
		
		loadingOverlay.color = Colors.OVERLAY;
		layout();
		showCampaignMenu();
	}

	/**
	 * Only the back key is handled. It uses the same three-way step as backButton in onClick, so
	 * the two must change together.
	 */
	@Override
	public final void onKey(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (menuMode == 0) {
				showMainMenu();
			} else if (menuMode == 1) {
				showCampaignMenu();
			} else {
				showClassMenu();
			}
        }
	}

	@Override
	public final void onTouch(MotionEvent event) {}

	/**
	 * Branches compare by reference, in order. Classes A and B open only when the first challenge
	 * of their block (16 or 8) is available, so a click on a locked class falls through every
	 * branch and does nothing. Class C always opens. A challenge button opens only when the
	 * challenge it maps to is available.
	 */
	@Override
	public final void onClick(Widget button) {
		if (button == backButton) {
			if (menuMode == 0) {
				showMainMenu();
			} else if (menuMode == 1) {
				showCampaignMenu();
			} else {
				showClassMenu();
			}
		} else if (button == classAButton && gameData.challenges[16].available) {
			classIndex = 1;
			challengeOffset = 16;
			classTitle.setText(Engine.getString(
					net.po.pequenosvelozes.R.string.campaign_classA));
			showClassMenu();
		} else if (button == classBButton && gameData.challenges[8].available) {
			classIndex = 2;
			challengeOffset = 8;
			classTitle.setText(Engine.getString(
					net.po.pequenosvelozes.R.string.campaign_classB));
			showClassMenu();
		} else if (button == classCButton) {
			// classIndex 3 adds nothing in selectChallenge and is named C in showClassMenu, which
			// matches offset 0.
			classIndex = 3;
			challengeOffset = 0;
			classTitle.setText(Engine.getString(
					net.po.pequenosvelozes.R.string.campaign_classC));
			showClassMenu();
		} else if (button == challengeButton1 && gameData.challenges[0 + challengeOffset].available) {
			selectChallenge(0);
			showResult(challengeButton1);
		} else if (button == challengeButton2 && gameData.challenges[1 + challengeOffset].available) {
			selectChallenge(1);
			showResult(challengeButton2);
		} else if (button == challengeButton3 && gameData.challenges[2 + challengeOffset].available) {
			selectChallenge(2);
			showResult(challengeButton3);
		} else if (button == challengeButton4 && gameData.challenges[3 + challengeOffset].available) {
			selectChallenge(3);
			showResult(challengeButton4);
		} else if (button == challengeButton5 && gameData.challenges[4 + challengeOffset].available) {
			selectChallenge(4);
			showResult(challengeButton5);
		} else if (button == challengeButton6 && gameData.challenges[5 + challengeOffset].available) {
			selectChallenge(5);
			showResult(challengeButton6);
		} else if (button == challengeButton7 && gameData.challenges[6 + challengeOffset].available) {
			selectChallenge(6);
			showResult(challengeButton7);
		} else if (button == challengeButton8 && gameData.challenges[7 + challengeOffset].available) {
			selectChallenge(7);
			showResult(challengeButton8);
		} else if (button == acceptButton) {
			// The route name of this screen is recorded before switching to racing. The overlay is
			// shown first so it is visible during the switch. The race runs the challenge
			// (RaceScreen.challenge, set in showResult) only in challenge mode.
			RaceScreen.challengeMode = true;
			TrackSelectMenu.returnScreen = "careerMenu";
			loadingLabel.visible = true;
			loadingOverlay.visible = true;
			screenRouter.show("racing");
		}
	}

	/**
	 * Every position and size is a fraction of Engine.screenWidth and screenHeight, so the
	 * arrangement is the same at any resolution. For example, on 1280x720 a challenge button is
	 * 384 by 115.2 and the first one sits at (25.6, 201.6).
	 */
	@Override
	public final void layout() {
		
		backdrop.setSize(Engine.screenWidth, Engine.screenHeight);
		
		backdrop.posX = 0.0f;
		backdrop.posY = 0.0f;

		careerLabel.setTextSize(Engine.screenHeight * 0.12f);
		careerLabel.posX = Engine.screenWidth * 0.5f;
		// getTextHeight reflects the size set just above, so setTextSize must come first.
		// frameTop further down reads this posY, so the label must also be laid out before
		// the panel.
		careerLabel.posY = careerLabel.getTextHeight();
		careerLabel.align = 2;
		
		loadingLabel.setTextSize(Engine.screenHeight * 0.12f);
		loadingLabel.posX = Engine.screenWidth * 0.5f;
		loadingLabel.posY = Engine.screenHeight * 0.5f;
		loadingLabel.align = 2;
		
		// cars[0] is null until reload has filled the slots, and the camera follows whatever this
		// slot holds when layout runs.
		camera.follow(cars[0]);
		
		camera.setDirection(0.0f, 0.0f, -1.0f);
		camera.setHeight(-0.8f);
		camera.setLookHeight(0.5f);
		camera.setDistance(-2.2f);
		
		loadingOverlay.width = Engine.screenWidth;
		loadingOverlay.height = Engine.screenHeight;
		loadingOverlay.alpha = 0.6f;
		
		// The panel spans 0.32 to 0.68 of the width, so it is centered. The xp bars below are
		// placed inside it.
		xpPanel.setSize(Engine.screenWidth * 0.36f, Engine.screenHeight * 0.55f);
		xpPanel.posX = Engine.screenWidth * 0.32f;
		xpPanel.posY = Engine.screenHeight * 0.7f;
		
		// Each challenge label sits 0.06 of the width right of its button's left edge and 0.13 of
		// the height below its top. For example, row one buttons start at 0.28, so their labels
		// sit at 0.41.
		challengeLabel1.setTextSize(Engine.screenHeight * 0.04f);
		challengeLabel1.posX = Engine.screenWidth * 0.08f;
		challengeLabel1.posY = Engine.screenHeight * 0.41f;
		challengeLabel1.align = 2;
		
		challengeLabel2.setTextSize(Engine.screenHeight * 0.04f);
		challengeLabel2.posX = Engine.screenWidth * 0.41f;
		challengeLabel2.posY = Engine.screenHeight * 0.41f;
		challengeLabel2.align = 2;
	
		challengeLabel3.setTextSize(Engine.screenHeight * 0.04f);
		challengeLabel3.posX = Engine.screenWidth * 0.74f;
		challengeLabel3.posY = Engine.screenHeight * 0.41f;
		challengeLabel3.align = 2;
		
		challengeLabel4.setTextSize(Engine.screenHeight * 0.04f);
		challengeLabel4.posX = Engine.screenWidth * 0.08f;
		challengeLabel4.posY = Engine.screenHeight * 0.58f;
		challengeLabel4.align = 2;
		
		challengeLabel5.setTextSize(Engine.screenHeight * 0.04f);
		challengeLabel5.posX = Engine.screenWidth * 0.41f;
		challengeLabel5.posY = Engine.screenHeight * 0.58f;
		challengeLabel5.align = 2;
		
		challengeLabel6.setTextSize(Engine.screenHeight * 0.04f);
		challengeLabel6.posX = Engine.screenWidth * 0.74f;
		challengeLabel6.posY = Engine.screenHeight * 0.58f;
		challengeLabel6.align = 2;
		
		challengeLabel7.setTextSize(Engine.screenHeight * 0.04f);
		challengeLabel7.posX = Engine.screenWidth * 0.08f;
		challengeLabel7.posY = Engine.screenHeight * 0.75f;
		challengeLabel7.align = 2;
		
		challengeLabel8.setTextSize(Engine.screenHeight * 0.04f);
		challengeLabel8.posX = Engine.screenWidth * 0.74f;
		challengeLabel8.posY = Engine.screenHeight * 0.75f;
		challengeLabel8.align = 2;
		
		// The grid has three columns at 0.02, 0.35 and 0.68 of the width, each 0.30 wide with 0.03
		// gaps. Rows start at 0.28, 0.45 and 0.62, each 0.16 high with a 0.01 gap. The third row
		// uses only the outer columns, for buttons 7 and 8.
		challengeButton1.setSize(Engine.screenWidth * 0.30f, Engine.screenHeight * 0.16f);
		challengeButton1.posX = Engine.screenWidth * 0.02f;
		challengeButton1.posY = Engine.screenHeight * 0.28f;
		
		challengeButton2.setSize(Engine.screenWidth * 0.30f, Engine.screenHeight * 0.16f);
		challengeButton2.posX = Engine.screenWidth * 0.35f;
		challengeButton2.posY = Engine.screenHeight * 0.28f;
		
		challengeButton3.setSize(Engine.screenWidth * 0.30f, Engine.screenHeight * 0.16f);
		challengeButton3.posX = Engine.screenWidth * 0.68f;
		challengeButton3.posY = Engine.screenHeight * 0.28f;
		
		challengeButton4.setSize(Engine.screenWidth * 0.30f, Engine.screenHeight * 0.16f);
		challengeButton4.posX = Engine.screenWidth * 0.02f;
		challengeButton4.posY = Engine.screenHeight * 0.45f;
		
		challengeButton5.setSize(Engine.screenWidth * 0.30f, Engine.screenHeight * 0.16f);
		challengeButton5.posX = Engine.screenWidth * 0.35f;
		challengeButton5.posY = Engine.screenHeight * 0.45f;
		
		challengeButton6.setSize(Engine.screenWidth * 0.30f, Engine.screenHeight * 0.16f);
		challengeButton6.posX = Engine.screenWidth * 0.68f;
		challengeButton6.posY = Engine.screenHeight * 0.45f;
		
		challengeButton7.setSize(Engine.screenWidth * 0.30f, Engine.screenHeight * 0.16f);
		challengeButton7.posX = Engine.screenWidth * 0.02f;
		challengeButton7.posY = Engine.screenHeight * 0.62f;
		
		challengeButton8.setSize(Engine.screenWidth * 0.30f, Engine.screenHeight * 0.16f);
		challengeButton8.posX = Engine.screenWidth * 0.68f;
		challengeButton8.posY = Engine.screenHeight * 0.62f;
		
		// Each medal badge sits near the right edge of a class button: badge1 over classCButton
		// (the 0–7 block), badge2 over classBButton and badge3 over classAButton. These pairings
		// match the min carry-over order in showCampaignMenu.
		medalBadge1.setSize(Engine.screenWidth * 0.07f, Engine.screenHeight * 0.12f);
		medalBadge1.posX = Engine.screenWidth * 0.25f;
		medalBadge1.posY = Engine.screenHeight * 0.45f;

		medalBadge2.setSize(Engine.screenWidth * 0.07f, Engine.screenHeight * 0.12f);
		medalBadge2.posX = Engine.screenWidth * 0.576f;
		medalBadge2.posY = Engine.screenHeight * 0.45f;
	
		medalBadge3.setSize(Engine.screenWidth * 0.07f, Engine.screenHeight * 0.12f);
		medalBadge3.posX = Engine.screenWidth * 0.89f;
		medalBadge3.posY = Engine.screenHeight * 0.45f;

		// Each challenge badge sits 0.025 of the width right of its button's left edge, with its
		// top level with the button's top.
		challengeBadge1.setSize(Engine.screenWidth * 0.07f, Engine.screenHeight * 0.12f);
		challengeBadge1.posX = Engine.screenWidth * 0.045f;
		challengeBadge1.posY = Engine.screenHeight * 0.28f;

		challengeBadge2.setSize(Engine.screenWidth * 0.07f, Engine.screenHeight * 0.12f);
		challengeBadge2.posX = Engine.screenWidth * 0.375f;
		challengeBadge2.posY = Engine.screenHeight * 0.28f;
	
		challengeBadge3.setSize(Engine.screenWidth * 0.07f, Engine.screenHeight * 0.12f);
		challengeBadge3.posX = Engine.screenWidth * 0.705f;
		challengeBadge3.posY = Engine.screenHeight * 0.28f;
		
		challengeBadge4.setSize(Engine.screenWidth * 0.07f, Engine.screenHeight * 0.12f);
		challengeBadge4.posX = Engine.screenWidth * 0.045f;
		challengeBadge4.posY = Engine.screenHeight * 0.45f;

		challengeBadge5.setSize(Engine.screenWidth * 0.07f, Engine.screenHeight * 0.12f);
		challengeBadge5.posX = Engine.screenWidth * 0.375f;
		challengeBadge5.posY = Engine.screenHeight * 0.45f;
	
		challengeBadge6.setSize(Engine.screenWidth * 0.07f, Engine.screenHeight * 0.12f);
		challengeBadge6.posX = Engine.screenWidth * 0.705f;
		challengeBadge6.posY = Engine.screenHeight * 0.45f;
		
		challengeBadge7.setSize(Engine.screenWidth * 0.07f, Engine.screenHeight * 0.12f);
		challengeBadge7.posX = Engine.screenWidth * 0.045f;
		challengeBadge7.posY = Engine.screenHeight * 0.62f;

		challengeBadge8.setSize(Engine.screenWidth * 0.07f, Engine.screenHeight * 0.12f);
		challengeBadge8.posX = Engine.screenWidth * 0.705f;
		challengeBadge8.posY = Engine.screenHeight * 0.62f;
		
		// The class buttons use the same three columns as the grid, 0.28 high from 0.30 down. Each
		// label sits 90% of the way down its button with text 20% of its height: on a 720-high
		// screen the button is 201.6 high, so the text is 40.32 at y 216 + 181.44 = 397.44.
		classCButton.setSize(Engine.screenWidth * 0.30f, Engine.screenHeight * 0.28f);
		classCButton.posX = Engine.screenWidth * 0.02f;
		classCButton.posY = Engine.screenHeight * 0.30f;
		
		classCLabel.posX = classCButton.posX + classCButton.width * 0.5f;
		classCLabel.posY = classCButton.posY + classCButton.height * 0.90f;
		classCLabel.setTextSize(classCButton.height * 0.20f);
		classCLabel.align = 2;
		
		classBButton.setSize(Engine.screenWidth * 0.30f, Engine.screenHeight * 0.28f);
		classBButton.posX = Engine.screenWidth * 0.35f;
		classBButton.posY = Engine.screenHeight * 0.30f;
		
		classBLabel.posX = classBButton.posX + classBButton.width * 0.5f;
		classBLabel.posY = classBButton.posY + classBButton.height * 0.90f;
		classBLabel.setTextSize(classBButton.height * 0.20f);
		classBLabel.align = 2;
		
		classAButton.setSize(Engine.screenWidth * 0.30f, Engine.screenHeight * 0.28f);
		classAButton.posX = Engine.screenWidth * 0.68f;
		classAButton.posY = Engine.screenHeight * 0.30f;
		
		// The covers span 0.355 to 0.515 of the height, inside the class buttons' 0.30 to 0.58, so
		// they hide each button's middle band and leave its label row clear.
		classBLockCover.setSize(Engine.screenWidth * 0.30f, Engine.screenHeight * 0.16f);
		classBLockCover.posX = Engine.screenWidth * 0.35f;
		classBLockCover.posY = Engine.screenHeight * 0.355f;
		
		classALockCover.setSize(Engine.screenWidth * 0.30f, Engine.screenHeight * 0.16f);
		classALockCover.posX = Engine.screenWidth * 0.68f;
		classALockCover.posY = Engine.screenHeight * 0.355f;
		
		// The result badge sits just inside the panel's top-left: 0.073 against the panel's 0.05
		// in x, and 0.52 against 0.50 in y.
		resultBadge.setSize(Engine.screenWidth * 0.07f, Engine.screenHeight * 0.12f);
		resultBadge.posX = Engine.screenWidth * 0.073f;
		resultBadge.posY = Engine.screenHeight * 0.52f;
		
		resultPanel.setSize(Engine.screenWidth * 0.30f, Engine.screenHeight * 0.16f);
		resultPanel.posX = Engine.screenWidth * 0.05f;
		resultPanel.posY = Engine.screenHeight * 0.50f;
		
		// These text sizes read classCButton.height, so classCButton must already be sized above.
		challengeTitleLabel.setTextSize(classCButton.height * 0.30f);
		challengeTitleLabel.posX = Engine.screenWidth * 0.05f;
		challengeTitleLabel.posY = Engine.screenHeight * 0.25f;
	
		taglineLabel.setTextSize(classCButton.height * 0.20f);
		taglineLabel.posX = Engine.screenWidth * 0.05f;
		taglineLabel.posY = Engine.screenHeight * 0.35f;
		
		goalLabel.setTextSize(classCButton.height * 0.20f);
		goalLabel.posX = Engine.screenWidth * 0.05f;
		goalLabel.posY = Engine.screenHeight * 0.70f;
		
		classALabel.posX = classAButton.posX + classAButton.width * 0.5f;
		classALabel.posY = classAButton.posY + classAButton.height * 0.90f;
		classALabel.setTextSize(classAButton.height * 0.20f);
		classALabel.align = 2;
		
		classTitle.setTextSize(Engine.screenHeight * 0.07f);
		classTitle.posX = Engine.screenWidth * 0.50f;
		classTitle.posY = Engine.screenHeight * 0.70f;
		classTitle.align = 2;
		
		playerNameLabel.setTextSize(Engine.screenHeight * 0.07f);
		playerNameLabel.posX = Engine.screenWidth * 0.50f;
		playerNameLabel.posY = Engine.screenHeight * 0.95f;
		playerNameLabel.align = 2;
		
		levelLabel.setTextSize(Engine.screenHeight * 0.06f);
		levelLabel.posX = Engine.screenWidth * 0.5f;
		levelLabel.posY = Engine.screenHeight * 0.85f;
		levelLabel.align = 2;
		
		// The fill bar starts a quarter of the way into the panel, and at full size spans half of
		// it, so a full bar ends three quarters in.
		xpBarFill.posX = xpPanel.posX + xpPanel.width * 0.25f;
		xpBarFill.posY = Engine.screenHeight * 0.89f;
		xpBarFill.height = xpPanel.height * 0.03f;
		
		// The cast applies to expGaugeValue, so the division is in float. For example, experience
		// 250 against levelXp 1000 on a 1280-wide screen gives 0.25 × 230.4 = 57.6. A width of 0,
		// or a level at or past the end of levelXp, leaves a 1-unit sliver.
		if (gameData.level < GameSave.levelXp.length) {
			int expGaugeValue = gameData.experience;
			int expGaugeMax = GameSave.levelXp[gameData.level];
			
			
			xpBarFill.width = (float) expGaugeValue / expGaugeMax * (xpPanel.width * 0.5f);
			
			if (xpBarFill.width == 0) {
				xpBarFill.width = 1;
			}
			
		} else {
			xpBarFill.width = 1;
		}
		
		xpBarEmpty.posX = xpPanel.posX + xpPanel.width * 0.25f;
		xpBarEmpty.posY = Engine.screenHeight * 0.89f;
		xpBarEmpty.height = xpPanel.height * 0.03f;
		xpBarEmpty.width = xpPanel.width * 0.5f;
		
		// Progress panel fills the screen below the title
		float frameTop = careerLabel.posY + careerLabel.getTextHeight();
		float frameHeight = Engine.screenHeight - frameTop;
		// frameRowHeight sizes only selectLabel's text. For example, if the panel starts at 200
		// on a 720-high screen, the height is 520 / 8 = 65 and the text size is 42.25.
		float frameRowHeight = frameHeight / 8.0f;
		
		// The frame starts 5% of the screen height above frameTop, and its height is chosen so its
		// bottom edge lands exactly on the screen bottom: (frameTop - 0.05H) + (H - frameTop +
		// 0.05H) = H.
		frameImage.posX = 0.0f;
		frameImage.posY = frameTop - Engine.screenHeight * 0.05f;
		frameImage.width = Engine.screenWidth;
		frameImage.height = Engine.screenHeight - frameTop + Engine.screenHeight * 0.05f;
		
		selectLabel.posX = Engine.screenWidth * 0.5f;
		selectLabel.posY = Engine.screenHeight * 0.7f;
		selectLabel.setTextSize(frameRowHeight * 0.65f);
		selectLabel.align = 2;
		
		// Back sits bottom-left and accept bottom-right, both starting 15% of the height above the
		// bottom and 12% high, so they end at 97%.
		backButton.posX = Engine.screenWidth * 0.02f;
		backButton.posY = Engine.screenHeight - Engine.screenHeight * 0.15f;
		backButton.height = Engine.screenHeight * 0.12f;
		backButton.width = Engine.screenWidth * 0.3f;
		backButton.setTextSize(Engine.screenHeight * 0.07f);
		
		acceptButton.posX = Engine.screenWidth * 0.68f;
		acceptButton.posY = Engine.screenHeight - Engine.screenHeight * 0.15f;
		acceptButton.height = Engine.screenHeight * 0.12f;
		acceptButton.width = Engine.screenWidth * 0.3f;
		acceptButton.setTextSize(Engine.screenHeight * 0.07f);

		backButton.getLabel().align = 2;
		acceptButton.getLabel().align = 2;
	}

	@Override
	public final void onRelease(Widget button) {}

	/**
	 * Runs every frame. It first re-checks for a pending ending, then turns the showcase cars and
	 * platform, then rebuilds the shadow quad for whichever car is visible.
	 */
	@Override
	public final void update() {
		
		// Nothing returns after this branch, so the rest of update still runs in the same frame.
		if (isEndingPending()) {
			loadingLabel.visible = true;
			loadingOverlay.visible = true;
			RaceScreen.endingPending = true;
			TrackSelectMenu.returnScreen = "careerMenu";
			screenRouter.show("racing");
		}
			
        // Only the first slot is checked, on the basis that reload fills all of them together. y
        // grows by 0.5 per update and wraps to 0 at 360, so one full turn takes 720 updates. y
        // also feeds shadow.y and rotatePoint, so the shadow turns with the car.
        if (cars[0] != null) {
            for (int index = 0; index < carCount; index++) {
           		cars[index].y += 0.5f;
            	
            	if (cars[index].y >= 360) {
            		cars[index].y = 0;
            	}
            }
        }
		
        if (platformNode != null) {
    		platformNode.y += 0.5f;
        }
        
		// This loop has no null check, so it assumes reload filled every slot. There is a
		// single shadow decal: with several visible cars, the last visible one in array order
		// overwrites it. With no visible car the shadow is hidden.
		shadow.visible = false;
		for (int index = 0; index < carCount; index++) {
			if (!cars[index].visible) {
				continue;
			}
		
			shadow.visible = true;
			shadow.x = cars[index].groundTiltX;
			shadow.y = cars[index].y;
			shadow.z = cars[index].groundTiltZ;
			
			// minY is the lower of groundY and posY. verticalScale, the car's span from there to its
			// top, sets how far the shadow slides along the light's x and z.
			float maxY = cars[index].posY + cars[index].height;
			float minY = cars[index].groundY;
			
			if (cars[index].posY < minY) {
				minY = cars[index].posY;
			}
			
			float rotX = shadow.x;
			float rotY = cars[index].y;
			float rotZ = shadow.z;
			
			float verticalScale = maxY - minY;
			// wheelHeight is the front-left wheel's height above minY. Subtracting it from every
			// corner's y brings the quad down from wheel level to the car's lowest point.
			float wheelHeight = cars[index].frontLeftWheel.y - minY;
			
			// rotatePoint turns each wheel's offset by the car's rotation into the corner of the
			// same name, which the vertex block below reads.
			MathUtils.rotatePoint(
					rotX, rotY, rotZ, 
					cars[index].frontLeftWheel.x, cars[index].frontLeftWheel.y, cars[index].frontLeftWheel.z, 
					frontLeftCorner);
			
			MathUtils.rotatePoint(
					rotX, rotY, rotZ, 
					cars[index].frontRightWheel.x, cars[index].frontRightWheel.y, cars[index].frontRightWheel.z, 
					frontRightCorner);
			
			MathUtils.rotatePoint(
					rotX, rotY, rotZ, 
					cars[index].rearLeftWheel.x, cars[index].rearLeftWheel.y, cars[index].rearLeftWheel.z, 
					rearLeftCorner);
			
			MathUtils.rotatePoint(
					rotX, rotY, rotZ, 
					cars[index].rearRightWheel.x, cars[index].rearRightWheel.y, cars[index].rearRightWheel.z, 
					rearRightCorner);
			
			float xz = Math.abs(rotX) + Math.abs(rotZ);
			
			// xz is capped at 20, so verticalOffset stays between 0.005 and 0.085. For example, rotX
			// = 3 and rotZ = -2 give xz = 5 and an offset of 0.025.
			if (xz > 20) {
				xz = 20;
			}
			
			float verticalOffset = 0.005f + 0.004f * xz;
			
			// Corner offsets are scaled by 1.8 so the quad reaches past the wheels. The quad is
			// then pushed against the light in x and along it in z by verticalScale. With a
			// direction of (-0.552, 0.829, -0.092) and verticalScale 0.5, x moves by +0.276 and z
			// by -0.046.
			float vertexAx = cars[index].posX + rearRightCorner[0] * 1.8f - Object3D.lightDirection[0] * verticalScale;
			float vertexAy = rearRightCorner[1] - wheelHeight + verticalOffset;
			float vertexAz = cars[index].posZ + rearRightCorner[2] * 1.8f + Object3D.lightDirection[2] * verticalScale;
			
			float vertexBx = cars[index].posX + rearLeftCorner[0] * 1.8f - Object3D.lightDirection[0] * verticalScale;
			float vertexBy = rearLeftCorner[1] - wheelHeight + verticalOffset;
			float vertexBz = cars[index].posZ + rearLeftCorner[2] * 1.8f + Object3D.lightDirection[2] * verticalScale;
			
			float vertexCx = cars[index].posX + frontRightCorner[0] * 1.8f - Object3D.lightDirection[0] * verticalScale;
			float vertexCy = frontRightCorner[1] - wheelHeight + verticalOffset;
			float vertexCz = cars[index].posZ + frontRightCorner[2] * 1.8f + Object3D.lightDirection[2] * verticalScale;
			
			float vertexDx = cars[index].posX + frontLeftCorner[0] * 1.8f - Object3D.lightDirection[0] * verticalScale;
			float vertexDy = frontLeftCorner[1] - wheelHeight + verticalOffset;
			float vertexDz = cars[index].posZ + frontLeftCorner[2] * 1.8f + Object3D.lightDirection[2] * verticalScale;
			
			// If the quad's average height is above the car's top, all four corners drop by the
			// same amount so the average equals maxY. For example, an average of 1.2 with maxY 1.0
			// lowers each corner by 0.2.
			float avgY = (vertexAy + vertexBy + vertexCy + vertexDy) * 0.25f;
			float excess = avgY - maxY;
			
			if (excess > 0) {
				vertexAy -= excess;
				vertexBy -= excess;
				vertexCy -= excess;
				vertexDy -= excess;
			}
			
			// These 18 floats are six xyz vertices forming two triangles, A-B-D and A-D-C, which
			// share the A-D diagonal. Vertex A comes from rearRightCorner, which holds rearRightWheel. B
			// comes from rearLeftWheel, C from frontRightWheel and D from frontLeftWheel. Changing
			// which car corner feeds which vertex changes the quad's shape or winding.
			shadow.vertices[0] = vertexAx;
			shadow.vertices[1] = vertexAy;
			shadow.vertices[2] = vertexAz;
			
			shadow.vertices[3] = vertexBx;
			shadow.vertices[4] = vertexBy;
			shadow.vertices[5] = vertexBz;
			
			shadow.vertices[6] = vertexDx;
			shadow.vertices[7] = vertexDy;
			shadow.vertices[8] = vertexDz;
			
			shadow.vertices[9] = vertexAx;
			shadow.vertices[10] = vertexAy;
			shadow.vertices[11] = vertexAz;
			
			shadow.vertices[12] = vertexDx;
			shadow.vertices[13] = vertexDy;
			shadow.vertices[14] = vertexDz;
			
			shadow.vertices[15] = vertexCx;
			shadow.vertices[16] = vertexCy;
			shadow.vertices[17] = vertexCz;
		}
	}
	
	/**
	 * Builds the screen's static structure: the three layers, the UI textures, every widget added
	 * to its layer, listeners, camera and light, then installs the layers. Models and most other
	 * textures are loaded later in reload.
	 */
	@Override
	protected final void load() {

		backgroundGroup = new Layer(0);
		uiGroup = new Layer(0);
		worldGroup = new Layer(Layer.PERSPECTIVE);
		
		// Load textures
        Texture buttonImages;
        
        try {

			xpBarFill.texture = Resources.loadTexture("boost.jpg");
			xpBarEmpty.texture = Resources.loadTexture("boostbad.jpg");
            backdrop.texture = Resources.loadTexture("back.jpg");
            
            Resources.loadTexture("right.png");
            Resources.loadTexture("left.png");
            
            frameImage.texture = Resources.loadTexture("frame.jpg");
            buttonImages = Resources.loadTexture("bts.png");
            
        } catch (IOException exception) {
     	   exception.printStackTrace();
     	   // A texture load failure here is logged and rethrown, so load stops at this
     	   // point.
     	   throw new EngineException(exception);
        }

        backgroundGroup.add(backdrop);
        backgroundGroup.add(frameImage);
        
        uiGroup.add(xpPanel);
        
        uiGroup.add(classCButton);
        uiGroup.add(classBButton);
        uiGroup.add(classAButton);
        uiGroup.add(classALockCover);
        
        uiGroup.add(classBLockCover);
        uiGroup.add(careerLabel);
        
        uiGroup.add(playerNameLabel);
        uiGroup.add(classTitle);
        uiGroup.add(levelLabel);
        
        uiGroup.add(xpBarEmpty);
        uiGroup.add(xpBarFill);
        
        uiGroup.add(classCLabel);
        uiGroup.add(classBLabel);
        uiGroup.add(classALabel);
        uiGroup.add(selectLabel);
        uiGroup.add(taglineLabel);
        uiGroup.add(goalLabel);
        uiGroup.add(challengeTitleLabel);
        uiGroup.add(resultPanel);
        uiGroup.add(resultBadge);
        
        uiGroup.add(challengeButton1);
        uiGroup.add(challengeButton2);
        uiGroup.add(challengeButton3);
        uiGroup.add(challengeButton4);
        uiGroup.add(challengeButton5);
        uiGroup.add(challengeButton6);
        uiGroup.add(challengeButton7);
        uiGroup.add(challengeButton8);
        
        uiGroup.add(medalBadge1);
        uiGroup.add(medalBadge2);
        uiGroup.add(medalBadge3);
        
        uiGroup.add(challengeBadge1);
        uiGroup.add(challengeBadge2);
        uiGroup.add(challengeBadge3);
        uiGroup.add(challengeBadge4);
        uiGroup.add(challengeBadge5);
        uiGroup.add(challengeBadge6);
        uiGroup.add(challengeBadge7);
        uiGroup.add(challengeBadge8);
        
        uiGroup.add(challengeLabel1);
        uiGroup.add(challengeLabel2);
        uiGroup.add(challengeLabel3);
        uiGroup.add(challengeLabel4);
        uiGroup.add(challengeLabel5);
        uiGroup.add(challengeLabel6);
        uiGroup.add(challengeLabel7);
        uiGroup.add(challengeLabel8);
        
        uiGroup.add(backButton);
        uiGroup.add(acceptButton);
        uiGroup.add(loadingOverlay);
        uiGroup.add(loadingLabel);
        
        // Only back and accept use bts.png. The UV bands reload gives them pick which part of that
        // texture each button state shows.
        backButton.setSkin(buttonImages);
        acceptButton.setSkin(buttonImages);
        
		challengeButton1.setListener(this);
		challengeButton2.setListener(this);
		challengeButton3.setListener(this);
		challengeButton4.setListener(this);
		challengeButton5.setListener(this);
		challengeButton6.setListener(this);
		challengeButton7.setListener(this);
		challengeButton8.setListener(this);
		
        classAButton.setListener(this);
        classBButton.setListener(this);
        classCButton.setListener(this);
        backButton.setListener(this);
        acceptButton.setListener(this);
        
        // The camera belongs to worldGroup. It is reset here, and layout sets its target,
        // direction, height and distance.
        camera = worldGroup.getCamera();
        camera.reset();
        
        worldGroup.enableDepthTest();
        worldGroup.enableLighting();
        
        // reload reads this position to compute Object3D.lightDirection, so load has to assign it
        // before reload runs.
        light.lightPosition =
                new float[] { -3.0f, 4.5f, -0.5f, 0.0f };
        
        light.diffuseColor =
                new float[] { 1.0f, 1.0f, 0.95f, 1.0f };
        
        light.ambientColor =
                new float[] { 1.0f, 1.0f, 0.95f, 1.0f };

        worldGroup.add(light);
        
        // Add groups
        
        setLayer(0, backgroundGroup);
        setLayer(1, worldGroup);
        setLayer(2, uiGroup);
        
        prepareLayers();
        refresh();
		
        // This menu state is set here and again on every onShow.
        showCampaignMenu();
	}

	/**
	 * Refreshes the data-dependent parts: player name and level, UV sets, the platform, shadow and
	 * medal textures, and the 11 showcase cars built from GameSave.careerCars. It ends by
	 * normalizing the light direction for the shadow.
	 */
	@Override
	public final void reload() {
        
	    playerNameLabel.setText(gameData.playerName);
		levelLabel.setText("Lvl " + gameData.level);
			
		CarData[] careerCars = GameSave.careerCars;
				
        backButton.setTexCoords(buttonUvNormal, buttonUvPressed, buttonUvFocus, buttonUvDisabled);
        acceptButton.setTexCoords(buttonUvNormal, buttonUvPressed, buttonUvFocus, buttonUvDisabled);
        
        // The tier buttons need their UVs set here, before the lines below copy their uvNormal and
        // uvPressed onto other buttons.
        classCButton.setUv(classUvLowerHalf);
        classBButton.setUv(classUvUpperHalf);
        classAButton.setUv(classUvLowerHalf);
        tierBlueButton.setUv(blueTierUv);
        tierRedButton.setUv(redTierUv);
        tierGoldButton.setUv(goldTierUv);
        tierLockedButton.setUv(lockedTierUv);
        
		// The result panel and grid buttons start with the blue tier. showClassMenu restyles the
		// grid per challenge, and showResult restyles the panel. The lock covers always use the
		// locked band.
		resultPanel.customUv = true;
		resultPanel.uvNormal = tierBlueButton.uvNormal;
		resultPanel.uvPressed = tierBlueButton.uvPressed;
        
		classALockCover.customUv = true;
		classALockCover.uvNormal = tierLockedButton.uvNormal;
		classALockCover.uvPressed = tierLockedButton.uvPressed;
		
		classBLockCover.customUv = true;
		classBLockCover.uvNormal = tierLockedButton.uvNormal;
		classBLockCover.uvPressed = tierLockedButton.uvPressed;
		
		challengeButton1.customUv = true;
		challengeButton1.uvNormal = tierBlueButton.uvNormal;
		challengeButton1.uvPressed = tierBlueButton.uvPressed;
		
		challengeButton2.customUv = true;
		challengeButton2.uvNormal = tierBlueButton.uvNormal;
		challengeButton2.uvPressed = tierBlueButton.uvPressed;
		
		challengeButton3.customUv = true;
		challengeButton3.uvNormal = tierBlueButton.uvNormal;
		challengeButton3.uvPressed = tierBlueButton.uvPressed;
	
		challengeButton4.customUv = true;
		challengeButton4.uvNormal = tierBlueButton.uvNormal;
		challengeButton4.uvPressed = tierBlueButton.uvPressed;
		
		challengeButton5.customUv = true;
		challengeButton5.uvNormal = tierBlueButton.uvNormal;
		challengeButton5.uvPressed = tierBlueButton.uvPressed;
			
		challengeButton6.customUv = true;
		challengeButton6.uvNormal = tierBlueButton.uvNormal;
		challengeButton6.uvPressed = tierBlueButton.uvPressed;
		
		challengeButton7.customUv = true;
		challengeButton7.uvNormal = tierBlueButton.uvNormal;
		challengeButton7.uvPressed = tierBlueButton.uvPressed;
		
		challengeButton8.customUv = true;
		challengeButton8.uvNormal = tierBlueButton.uvNormal;
		challengeButton8.uvPressed = tierBlueButton.uvPressed;
				
			try {
				
				// platform is passed in and the returned model replaces it. On the first load it
				// is still null.
				platform = Resources.loadModel(platform, "platform.jet", null, 0.24f);
				platformNode = platform.getMesh("internal");
				// The platform mesh is drawn from both sides and without lighting, and stays
				// hidden until showResult shows it.
				platformNode.doubleSided = true;
				platformNode.unlit = true;
				platform.visible = false;
				
				shadow = new Effect();
				
	            shadow.texture = Resources.loadTexture("shadow.png");
	            worldGroup.skyTexture = Resources.loadTexture("sky01.jpg");
				
	            backdrop.texture = Resources.loadTexture("back.jpg");            
	            frameImage.texture = Resources.loadTexture("frame.jpg");            
	            xpPanel.texture = Resources.loadTexture("cpanel.png");            
	            classCButton.texture = Resources.loadTexture("classes1.jpg");
	            classBButton.texture = Resources.loadTexture("classes1.jpg");
	            classAButton.texture = Resources.loadTexture("classes2.jpg");
	            resultPanel.texture = Resources.loadTexture("camppanel.jpg");
	    		challengeButton1.texture = Resources.loadTexture("camppanel.jpg");
	    		challengeButton2.texture = Resources.loadTexture("camppanel.jpg");
	    		challengeButton3.texture = Resources.loadTexture("camppanel.jpg");
	    		challengeButton4.texture = Resources.loadTexture("camppanel.jpg");
	    		challengeButton5.texture = Resources.loadTexture("camppanel.jpg");
	    		challengeButton6.texture = Resources.loadTexture("camppanel.jpg");
	    		challengeButton7.texture = Resources.loadTexture("camppanel.jpg");
	    		challengeButton8.texture = Resources.loadTexture("camppanel.jpg");
	    		classALockCover.texture = Resources.loadTexture("camppanel.jpg");
	    		classBLockCover.texture = Resources.loadTexture("camppanel.jpg");
	    		
				medalGold = Resources.loadTexture("trophygd.png");
				medalSilver = Resources.loadTexture("trophysl.png");
				medalBronze = Resources.loadTexture("trophybr.png");
		    	medalNone = Resources.loadTexture("trophynn.png");
		    	
		    	resultBadge.texture = Resources.loadTexture("trophynn.png");
		    	
		    	medalBadge3.texture = Resources.loadTexture("trophynn.png");
		    	medalBadge2.texture = Resources.loadTexture("trophynn.png");
				medalBadge1.texture = Resources.loadTexture("trophynn.png");

				challengeBadge1.texture = Resources.loadTexture("trophynn.png");
				challengeBadge2.texture = Resources.loadTexture("trophynn.png");
				challengeBadge3.texture = Resources.loadTexture("trophynn.png");
				challengeBadge4.texture = Resources.loadTexture("trophynn.png");

				challengeBadge5.texture = Resources.loadTexture("trophynn.png");
				challengeBadge6.texture = Resources.loadTexture("trophynn.png");
				challengeBadge7.texture = Resources.loadTexture("trophynn.png");
				challengeBadge8.texture = Resources.loadTexture("trophynn.png");
				
				for (int index = 0; index < carCount; index++) {
					cars[index] = new Driver((byte)0);
					// careerCars is indexed up to carCount - 1, so GameSave.careerCars needs at least 11
					// entries. The Driver made on the line above is passed into loadModel, which
					// returns it loaded.
					cars[index] = Resources.loadModel(cars[index], careerCars[index].modelFile, null, 0.2f);
                    
                    // The body mesh color comes from the first entry of the car's colors array.
                    Material bodyMaterial = cars[index].getGroup("body").material;
                    cars[index].getMesh("body").color = careerCars[index].colors[0];
                    
                    // Both shader branches require ShaderPrograms.standard to be non-null, including the
                    // detailed one. detail above 2 selects detailed, 1–2 selects standard, and 0
                    // or below clears the shader. Both shaders get the same two parameters.
                    if (ShaderPrograms.standard != null && gameData.detail > 2) {
                        bodyMaterial.setShader(ShaderPrograms.detailed);
                        bodyMaterial.shaderParams = new float[] {0.75f, 1.08f};
                    } else if (ShaderPrograms.standard != null && gameData.detail > 0) {
                        bodyMaterial.setShader(ShaderPrograms.standard);
                        bodyMaterial.shaderParams = new float[] {0.75f, 1.08f};
                    } else {
                    	bodyMaterial.setShader(null);
                    }
                    
                    cars[index].initModel();
                    
            		// Each part is looked up by name, its bounds are computed, and it is
            		// recentred: wheels on their origin, body and others on their base. The set
            		// calls below then attach the parts to the Driver.
            		frontRightWheel = cars[index].getPart("RFWheel");
            		frontRightWheel.computeBounds();
            		frontRightWheel.centerOnOrigin();
            		frontRightWheel.alignAxis();
            		frontRightWheel.buildBuffers();
            		
            		frontLeftWheel = cars[index].getPart("LFWheel");
            		frontLeftWheel.computeBounds();
            		frontLeftWheel.centerOnOrigin();
            		frontLeftWheel.alignAxis();
            		frontLeftWheel.buildBuffers();
            		
            		rearLeftWheel = cars[index].getPart("LBWheel");
            		rearLeftWheel.computeBounds();
            		rearLeftWheel.centerOnOrigin();
            		
            		rearRightWheel = cars[index].getPart("RBWheel");
            		rearRightWheel.computeBounds();
            		rearRightWheel.centerOnOrigin();
	
            		bodyNode = cars[index].getPart("body");
            		bodyNode.computeBounds();
            		bodyNode.centerBase();
            		bodyNode.buildBuffers();
            		
            		// The "others" part is optional. When the model has none, setOthers receives
            		// null.
            		othersNode = cars[index].getPart("others");
            		
            		if (othersNode != null) {
	            		othersNode.computeBounds();
	            		othersNode.centerBase();
	            		othersNode.buildBuffers();
            		}
            		
            		cars[index].setBody(bodyNode);
            		cars[index].setOthers(othersNode);
            		cars[index].setFrontRightWheel(frontRightWheel);
            		cars[index].setFrontLeftWheel(frontLeftWheel);
            		cars[index].setRearLeftWheel(rearLeftWheel);
            		cars[index].setRearRightWheel(rearRightWheel);
            		
                    // The bounds are read after the parts are attached. For example, minY 0 and
                    // maxY 0.8 give backY 0.2 and frontY 0.6. An x span of 1.0 gives a hitWidth of
                    // 0.7. The front and back x and z both sit at the center.
                    float minX = cars[index].minX;
                    float maxX = cars[index].maxX;
                    float minY = cars[index].minY;
                    float maxY = cars[index].maxY;
                    float minZ = cars[index].minZ;
                    float maxZ = cars[index].maxZ;
                    
                    cars[index].bodyScale = cars[index].bodyScale * 0.7f;
                    
                    cars[index].hitWidth = (maxX - minX) * 0.7f;
                    cars[index].backX = minX + (maxX - minX) * 0.5f;
            		cars[index].backZ = minZ + (maxZ - minZ) * 0.5f;
            		cars[index].backY = minY + (maxY - minY) * 0.25f;
            		cars[index].frontX = minX + (maxX - minX) * 0.5f;
            		cars[index].frontZ = minZ + (maxZ - minZ) * 0.5f;
            		cars[index].frontY = minY + (maxY - minY) * 0.75f;
            		
            		// Each car starts hidden. showResult later shows only the one matching the
            		// chosen challenge.
            		cars[index].visible = false;
					
					worldGroup.add(cars[index]);
				}
				
				worldGroup.add(platform);
				worldGroup.add(shadow);
				
			} catch (Exception exception) {
				// Any failure is only logged. The loop stops, slots not yet reached keep their
				// previous value, platform or shadow may stay unset, and execution goes on to the
				// light direction below.
				exception.printStackTrace();
			}
			
			// Normalized light direction, used to cast the car shadows
    		float x = light.lightPosition[0];
            float y = light.lightPosition[1];
            float z = light.lightPosition[2];
            // This reads the light position assigned in load, so that must run first. With
            // (-3, 4.5, -0.5), the norm is sqrt(29.5) ≈ 5.431, giving a direction of about
            // (-0.552, 0.829, -0.092).
            float norm = (float) Math.sqrt(x * x + y * y + z * z);
            
            Object3D.lightDirection =
            		new float[] { x / norm, y / norm, z / norm };
            
            refresh();
	}

	/**
	 * Frees what reload and load created: it releases the buttons, removes the cars, platform and
	 * shadow from the world, and drops the shadow and classes1.jpg textures. Models are unloaded
	 * only when Engine.freeModelsOnRelease is set, but they are always removed from the layer.
	 */
	@Override
	public final void unload() {
		backButton.release();
		acceptButton.release();
		classCButton.release();
		classBButton.release();
		classAButton.release();
		tierBlueButton.release();
		tierRedButton.release();
		tierGoldButton.release();
		tierLockedButton.release();

        for (int index = 0; index < carCount; index++) {
        	if (Engine.freeModelsOnRelease) {
        		Resources.unloadModel(cars[index]);
        	}
            // Each car is removed from the layer before its slot is cleared, because remove needs
            // the reference.
            worldGroup.remove(cars[index]);
            cars[index] = null;
        }
        
		if (Engine.freeModelsOnRelease) {
			Resources.unloadModel(platform);
		}
		
        worldGroup.remove(platform);
        worldGroup.remove(shadow);
        
        // This reads shadow's texture name, so it must run before shadow is set to null on the
        // next line.
        Resources.unloadTexture(shadow.texture.fileName);
        shadow = null;
        
        Resources.unloadTexture("classes1.jpg");
	}
}
