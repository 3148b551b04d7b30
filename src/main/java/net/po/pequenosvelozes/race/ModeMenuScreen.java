/*
 * Lets the player pick between two race modes, then passes the choice on to the cup menu. load
 * builds a two-option Selector and adds every sprite, label and button to two layers. reload fills
 * in the player name, level, texture coordinates and textures. Each onShow resets the selector to
 * the first option, picks the difficulty text and calls layout, which places everything as
 * fractions of the engine's screen size. Changing the selector swaps the picture and the four
 * description lines. Accept writes the mode into the static RaceScreen.isoMode and the back route
 * into TrackSelectMenu.returnScreen before showing "cupMenu".
 */
package net.po.pequenosvelozes.race;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

import net.po.enceladus.core.Game;
import net.po.enceladus.graphics.Fonts;
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.ui.Widget;
import net.po.enceladus.gui.widget.Selector;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.R;

/**
 * Menu screen where player selects which mode of races he wishes to
 * participate. Modes include normal mode and iso mode.
 */
public final class ModeMenuScreen extends net.po.enceladus.core.Screen implements net.po.enceladus.scene.ui.WidgetListener {
	private net.po.enceladus.scene.ui.Layer backgroundLayer = null;
	private net.po.enceladus.scene.ui.Layer uiLayer = null;
	
	/**
	 * Both buttons get their real size in layout; the 200 by 30 given here is overwritten there.
	 */
	private net.po.enceladus.scene.ui.Button backButton = new net.po.enceladus.scene.ui.Button(
		net.po.enceladus.core.Engine.getString(R.string.gen_back), 
		200, 30);
	private net.po.enceladus.scene.ui.Button acceptButton = new net.po.enceladus.scene.ui.Button(
		net.po.enceladus.core.Engine.getString(R.string.gen_accept), 
		200, 30);
	
	private Label titleLabel = new Label(
		net.po.enceladus.core.Engine.getString(R.string.mode_selection),
		0.0f,0.0f,(byte) 0);
	private Label lineOne = new Label("1",0.0f,0.0f,(byte) 0);
	private Label lineTwo = new Label("2",0.0f,0.0f,(byte) 0);
	private Label lineThree = new Label("3",0.0f,0.0f,(byte) 0);
	private Label lineFour = new Label("4",0.0f,0.0f,(byte) 0);
	private Label playerNameLabel = new Label("",0.0f,0.0f,(byte) 0);
	private Label levelLabel = new Label("",0.0f,0.0f,(byte) 0);
	private Sprite controlPanel = new Sprite();
	private Sprite normalModeImage = new Sprite();
	private Sprite isoModeImage = new Sprite();
	private Sprite background = new Sprite(null,0,0);
	/**
	 * Stays null until load creates it; onShow, layout and onValueChanged all dereference it, so
	 * they depend on load having run first.
	 */
	private Selector modeSwitch = null;
	private Sprite frame = new Sprite();
	/**
	 * Starts with the easy wording, so onShow leaves this text in place when the saved difficulty
	 * is not 0, 1 or 2.
	 */
	private Label difficultyLabel = new Label(
		net.po.enceladus.core.Engine.getString(R.string.gen_curDiff) + " " +
		net.po.enceladus.core.Engine.getString(R.string.gen_easy)
		,0.0f,0.0f,(byte) 0);
	
	/**
	 * Drawing parameters.
	 */
	static private float[] uvButtonIdle = {
		0.0f, 0.75f + 0.25f,
		0.0f + 1.0f, 0.75f + 0.25f,
		0.0f + 1.0f, 0.75f,
		0.0f, 0.75f + 0.25f,
		0.0f + 1.0f, 0.75f,
		0.0f, 0.75f};
	
	/**
	 * Each array holds twelve floats, six u,v pairs forming two triangles that span the full
	 * texture width and one vertical band. Idle, focus and pressed all map the band from v 0.75 to
	 * 1.0, so the button shows the same image in those three states.
	 */
	static private float[] uvButtonFocus = {
		0.0f, 0.75f + 0.25f,
		0.0f + 1.0f, 0.75f + 0.25f,
		0.0f + 1.0f, 0.75f,
		0.0f, 0.75f + 0.25f,
		0.0f + 1.0f, 0.75f,
		0.0f, 0.75f};
	
	static private float[] uvButtonPressed = {
		0.0f, 0.75f + 0.25f,
		0.0f + 1.0f, 0.75f + 0.25f,
		0.0f + 1.0f, 0.75f,
		0.0f, 0.75f + 0.25f,
		0.0f + 1.0f, 0.75f,
		0.0f, 0.75f};
	
	/**
	 * The disabled state maps the band just below, from v 0.5 to 0.75.
	 */
	static private float[] uvButtonDisabled = {
		0.0f, 0.75f,
		0.0f + 1.0f, 0.75f,
		0.0f + 1.0f, 0.75f - 0.25f,
		0.0f, 0.75f,
		0.0f + 1.0f, 0.75f - 0.25f,
		0.0f, 0.75f - 0.25f};
	
	/**
	 * Both mode pictures come from the same "modes.jpg": iso takes v 0.5 to 1.0 and normal takes v
	 * 0.0 to 0.5, so only the coordinates tell them apart.
	 */
	static private float[] uvIsoModeImage = {
		0.0f, 0.5f + 0.5f,
		0.0f + 1.0f, 0.5f + 0.5f,
		0.0f + 1.0f, 0.5f,
		0.0f, 0.5f + 0.5f,
		0.0f + 1.0f, 0.5f,
		0.0f, 0.5f};
	
	static private float[] uvNormalModeImage = {
		0.0f, 0.5f,
		0.0f + 1.0f, 0.5f,
		0.0f + 1.0f, 0.0f,
		0.0f, 0.5f,
		0.0f + 1.0f, 0.0f,
		0.0f, 0.0f};
	
	private GameSave gameData = null;
	
	/**
	 * The owner must be a GameScreens, or the cast throws ClassCastException; the save it returns
	 * supplies difficulty, name and level.
	 */
	public ModeMenuScreen(Game owner) {
		super(owner);
		gameData = ((GameScreens)owner).getSave();
	}

	/**
	 * Shows the normal picture, hides the iso one and fills the four lines with the normal-mode
	 * text. load and onShow call it, and so does the first branch of onValueChanged, whose iso
	 * branch does the reverse.
	 */
	private void showNormalLines() {
		isoModeImage.visible = false;
		normalModeImage.visible = true;
		lineOne.setText(
			net.po.enceladus.core.Engine.getString(
				R.string.mode_normalLine1));
		
		lineTwo.setText(
			net.po.enceladus.core.Engine.getString(
				R.string.mode_normalLine2));
		
		lineThree.setText(
			net.po.enceladus.core.Engine.getString(
				R.string.mode_normalLine3));
		
		lineFour.setText(
			net.po.enceladus.core.Engine.getString(
				R.string.mode_normalLine4));
	}
	
	private void goToMenu() {
		screenRouter.show("menu");
	}
	
	@Override
	public void onShow() {
		// Every visit starts on option 0, so the normal description is set explicitly to match,
		// whatever was picked last time.
		modeSwitch.select(0);
		showNormalLines();
		
		// The three checks are independent ifs on the saved value; only one can match, and an
		// out-of-range value keeps the previous label text.
		if (gameData.dificulty == 0) {
			difficultyLabel.setText(
			net.po.enceladus.core.Engine.getString(R.string.gen_curDiff) + " " +
			net.po.enceladus.core.Engine.getString(R.string.gen_easy));
		}
		
		if (gameData.dificulty == 1) {
			difficultyLabel.setText(
			net.po.enceladus.core.Engine.getString(R.string.gen_curDiff) + " " +
			net.po.enceladus.core.Engine.getString(R.string.gen_normal));
		}
		
		if (gameData.dificulty == 2) {
			difficultyLabel.setText(
			net.po.enceladus.core.Engine.getString(R.string.gen_curDiff) + " " +
			net.po.enceladus.core.Engine.getString(R.string.gen_hard));
		}
		
		// Relocate elements.
		layout();
	}

	@Override
	public void onKey(KeyEvent event) {
		// Only the back key is handled; all other keys are ignored.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.goToMenu();
		}
	}

	@Override
	public void onTouch(MotionEvent event) {
	}

	@Override
	public void onClick(Widget element) {
		if (element == this.backButton) {
			goToMenu();
		}
		
		// Index 0 is the normal option and any other index turns iso mode on. Both writes go to
		// static fields, so they stay set until some other code changes them.
		if (element == this.acceptButton) {
			if (modeSwitch.selectedIndex == 0) {
				RaceScreen.isoMode = false;
			} else {
				RaceScreen.isoMode = true;
			}
						
			// Sets the screen name the track menu can return to before the cup menu is shown.
			TrackSelectMenu.returnScreen = "modeMenu";
			screenRouter.show("cupMenu");
		}
	}

	@Override
	public void layout() {
		background.setSize(
			net.po.enceladus.core.Engine.screenWidth,
			net.po.enceladus.core.Engine.screenHeight);
		
		background.x = 0.0f;
		background.y = 0.0f;
		
		this.titleLabel.setTextSize(net.po.enceladus.core.Engine.screenHeight * 0.12f);
		this.titleLabel.x = net.po.enceladus.core.Engine.screenWidth * 0.5f;
		// Moves the title down by its own text height, so topSpace below comes to twice that
		// height.
		this.titleLabel.y = this.titleLabel.getTextHeight();
		this.titleLabel.align = 2;
		
		this.controlPanel.setSize(
			net.po.enceladus.core.Engine.screenWidth * 0.36f,
			net.po.enceladus.core.Engine.screenHeight * 0.55f);
		
		// At 0.32 of the width with a width of 0.36, the panel's centre falls at exactly 0.5 of
		// the width.
		this.controlPanel.x = net.po.enceladus.core.Engine.screenWidth * 0.32f;
		this.controlPanel.y = net.po.enceladus.core.Engine.screenHeight * 0.7f;
		
		// Both sides scale with the screen width, so the picture keeps a 0.3 to 0.16 ratio. On an
		// 800-wide screen that is 240 by 128.
		this.normalModeImage.setSize(
			net.po.enceladus.core.Engine.screenWidth * 0.3f ,
			net.po.enceladus.core.Engine.screenWidth * 0.16f);
		
		this.normalModeImage.x = net.po.enceladus.core.Engine.screenWidth * 0.6f;
		this.normalModeImage.y = net.po.enceladus.core.Engine.screenHeight * 0.4f;
		
		this.isoModeImage.setSize(
			net.po.enceladus.core.Engine.screenWidth * 0.3f ,
			net.po.enceladus.core.Engine.screenWidth * 0.16f);

		// The iso picture takes the same rectangle as the normal one; only visibility decides
		// which one shows.
		this.isoModeImage.x = net.po.enceladus.core.Engine.screenWidth * 0.6f;
		this.isoModeImage.y = net.po.enceladus.core.Engine.screenHeight * 0.4f;
		this.playerNameLabel.setTextSize(net.po.enceladus.core.Engine.screenHeight * 0.07f);
		this.playerNameLabel.x = net.po.enceladus.core.Engine.screenWidth * 0.5f;
		this.playerNameLabel.y = net.po.enceladus.core.Engine.screenHeight * 0.95f;
		this.playerNameLabel.align =2;
		
		this.levelLabel.setTextSize(net.po.enceladus.core.Engine.screenHeight * 0.06f);
		this.levelLabel.x = net.po.enceladus.core.Engine.screenWidth * 0.5f;
		this.levelLabel.y = net.po.enceladus.core.Engine.screenHeight * 0.85f;
		this.levelLabel.align = 2;
		
		/*
		 * Space taken up above the description lines.
		 */
		final float topSpace = this.titleLabel.y + 
			titleLabel.getTextHeight();
		
		/*
		 * Space that must be divided down by the lines
		 * on the mode description.
		 */
		final float availableSpace = net.po.enceladus.core.Engine.screenHeight -
			topSpace;		
		// Eight equal slots split the height below the title. The switch takes slot 0 (at 90% of
		// its height), the four lines start slots 2 to 5, and the difficulty sits at 5.5. Example:
		// screen 480 high with topSpace 120 gives rowHeight 360/8 = 45, lines at 210, 255, 300 and
		// 345, difficulty at 367.5.
		final float rowCount = 2 + 6;
		final float rowHeight = availableSpace / rowCount;
		
		this.frame.x = 0;
		// The frame starts 5% of the screen height above topSpace, and its height makes it end at
		// the bottom edge. With a height of 480 and topSpace 120, y is 96 and the height is 384,
		// so 96 + 384 = 480.
		this.frame.y = topSpace - net.po.enceladus.core.Engine.screenHeight * 0.05f;
		this.frame.width = net.po.enceladus.core.Engine.screenWidth;
		this.frame.height = net.po.enceladus.core.Engine.screenHeight - topSpace +
			net.po.enceladus.core.Engine.screenHeight * 0.05f;
		
		modeSwitch.x = 0;
		modeSwitch.y = topSpace;
		// The selector fills 90% of the first slot, leaving a small gap before slot 1. That slot
		// stays empty, and the lines start in slot 2.
		modeSwitch.height = rowHeight * 0.9f;
		modeSwitch.width = net.po.enceladus.core.Engine.screenWidth;
		
		this.lineOne.x = net.po.enceladus.core.Engine.screenWidth * 0.1f;
		this.lineOne.y = topSpace + 2 * rowHeight;
		// Text at 65% of a slot leaves space between the rows. With rowHeight 45 the size is
		// 29.25.
		this.lineOne.setTextSize(rowHeight * 0.65f);
		
		this.lineTwo.x = net.po.enceladus.core.Engine.screenWidth * 0.1f;
		this.lineTwo.y = topSpace + 3 * rowHeight;
		this.lineTwo.setTextSize(rowHeight * 0.65f);
		
		this.lineThree.x = net.po.enceladus.core.Engine.screenWidth * 0.1f;
		this.lineThree.y = topSpace + 4 * rowHeight;
		this.lineThree.setTextSize(rowHeight * 0.65f);
		
		this.lineFour.x = net.po.enceladus.core.Engine.screenWidth * 0.1f;
		this.lineFour.y = topSpace + 5 * rowHeight;
		this.lineFour.setTextSize(rowHeight * 0.65f);
		
		// The difficulty x works out to 0.55w + 1.5 × (0.4w / 3) = 0.75w. On an 800-wide screen,
		// columnWidth ≈ 106.7 and x = 600.
		final float columnWidth = net.po.enceladus.core.Engine.screenWidth * 0.4f / 3;
		
		difficultyLabel.x = net.po.enceladus.core.Engine.screenWidth * 0.55f + 
			columnWidth + columnWidth * 0.5f;
		difficultyLabel.y = topSpace + 5.5f * rowHeight;
		difficultyLabel.setTextSize(rowHeight * 0.65f);
		difficultyLabel.align = 2;
		
		this.backButton.x = net.po.enceladus.core.Engine.screenWidth * 0.02f;
		// Both buttons sit at 85% of the height and are 12% tall, so they end at 97%. Back starts
		// at 2% of the width and accept at 68%, so with a width of 30% each, accept ends at 98%,
		// matching back's margin.
		this.backButton.y = net.po.enceladus.core.Engine.screenHeight -
			net.po.enceladus.core.Engine.screenHeight * 0.15f;
		
		this.backButton.height = net.po.enceladus.core.Engine.screenHeight * 0.12f;
		this.backButton.width = net.po.enceladus.core.Engine.screenWidth * 0.3f;
		this.backButton.setTextSize(net.po.enceladus.core.Engine.screenHeight * 0.07f);
		
		acceptButton.x = net.po.enceladus.core.Engine.screenWidth * 0.68f;
		acceptButton.y = net.po.enceladus.core.Engine.screenHeight -
			net.po.enceladus.core.Engine.screenHeight * 0.15f;
		
		acceptButton.height = net.po.enceladus.core.Engine.screenHeight * 0.12f;
		acceptButton.width = net.po.enceladus.core.Engine.screenWidth * 0.3f;
		acceptButton.setTextSize(net.po.enceladus.core.Engine.screenHeight * 0.07f);
		
		// Runs after setTextSize, repeating the alignment on the button labels each time layout is
		// called.
		this.backButton.getLabel().align = 2;
		this.acceptButton.getLabel().align = 2;
	}

	@Override
	public void onValueChanged(Widget source) {
		// Only the mode selector changes the texts; values from any other source are ignored.
		if (source == this.modeSwitch) {
			if (modeSwitch.selectedIndex == 0) {
				showNormalLines();
			} else {
				isoModeImage.visible = true;
				normalModeImage.visible = false;
				lineOne.setText(
					net.po.enceladus.core.Engine.getString(
						R.string.mode_isoLine1));
				
				lineTwo.setText(
					net.po.enceladus.core.Engine.getString(
						R.string.mode_isoLine2));
				
				lineThree.setText(
					net.po.enceladus.core.Engine.getString(
						R.string.mode_isoLine3));
				
				lineFour.setText(
					net.po.enceladus.core.Engine.getString(
						R.string.mode_isoLine4));
			}
		}
	}

	@Override
	public void onHide() {
	}

	@Override
	protected void load() {
		backgroundLayer = new net.po.enceladus.scene.ui.Layer(0);
		uiLayer = new net.po.enceladus.scene.ui.Layer(0);
		net.po.enceladus.graphics.Texture rightArrow;
		net.po.enceladus.graphics.Texture leftArrow;
		net.po.enceladus.graphics.Texture buttons;
		
		// A failed texture load is printed and then rethrown as EngineException, so finishLoading
		// and the layer setup never run.
		try {
			this.background.texture = net.po.enceladus.core.Resources.loadTexture("back.jpg");
			rightArrow = net.po.enceladus.core.Resources.loadTexture("right.png");
			leftArrow = net.po.enceladus.core.Resources.loadTexture("left.png");
			this.frame.texture = 
				net.po.enceladus.core.Resources.loadTexture("frame.jpg");
			buttons = net.po.enceladus.core.Resources.loadTexture("bts.png");
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new net.po.enceladus.errors.EngineException(ioe);
		}
				
		// Built here and not as a field initializer because it needs the arrow textures that were
		// just loaded.
		modeSwitch = new Selector(2);		
		modeSwitch.setListener(this);
		modeSwitch.setLeftArrow(leftArrow);
		modeSwitch.setRightArrow(rightArrow);
		modeSwitch.arrowWidth = net.po.enceladus.core.Engine.screenWidth * 0.1f;
		modeSwitch.setFont(Fonts.DEFAULT);
		modeSwitch.setOption(0,
			net.po.enceladus.core.Engine.getString(R.string.mode_normal));
		modeSwitch.setOption(1,
			net.po.enceladus.core.Engine.getString(R.string.mode_iso));
		// Sets the starting texts before the first onShow; onShow sets them again on every visit.
		this.showNormalLines();
		modeSwitch.optionTextSize = net.po.enceladus.core.Engine.screenWidth * 
			0.06f;
		
		// The background gets its own layer at index 0 and the rest goes on index 1, so the
		// background is drawn as its own layer under the UI.
		this.backgroundLayer.add(this.background);
		
		this.uiLayer.add(frame);
		this.uiLayer.add(controlPanel);
		this.uiLayer.add(normalModeImage);
		this.uiLayer.add(isoModeImage);
		this.uiLayer.add(this.titleLabel);
		this.uiLayer.add(this.playerNameLabel);
		this.uiLayer.add(this.levelLabel);
		this.uiLayer.add(this.modeSwitch);
		this.uiLayer.add(this.lineOne);
		this.uiLayer.add(this.lineTwo);
		this.uiLayer.add(this.lineThree);
		this.uiLayer.add(this.lineFour);
		this.uiLayer.add(this.backButton);
		this.uiLayer.add(this.acceptButton);
		this.uiLayer.add(this.difficultyLabel);
		
		this.backButton.setTexture(buttons);
		this.acceptButton.setTexture(buttons);
		
		this.backButton.setListener(this);
		this.acceptButton.setListener(this);
		
		// Attach to screen
		this.setLayer(0, this.backgroundLayer);
		this.setLayer(1, this.uiLayer);
				
		this.finishLoading();
		this.refresh();
	}

	@Override
	public void reload() {		
		// The player name and level come from the save on each reload, so changes to the save show
		// up here.
		playerNameLabel.setText(gameData.playerName);
		levelLabel.setText("Lvl " + gameData.level);
		
		// Texture coordinates are assigned again on every reload along with the textures.
		// controlPanel and both mode pictures get their textures only here, not in load.
		this.backButton.setTexCoords(uvButtonIdle, uvButtonPressed, uvButtonFocus, uvButtonDisabled);
		this.acceptButton.setTexCoords(uvButtonIdle, uvButtonPressed, uvButtonFocus, uvButtonDisabled);
		this.normalModeImage.setTexCoords(uvNormalModeImage);
		this.isoModeImage.setTexCoords(uvIsoModeImage);		
		
		try {
			background.texture = net.po.enceladus.core.Resources.loadTexture("back.jpg");
			frame.texture = net.po.enceladus.core.Resources.loadTexture("frame.jpg");
			controlPanel.texture = net.po.enceladus.core.Resources.loadTexture("cpanel.png");
			normalModeImage.texture = net.po.enceladus.core.Resources.loadTexture("modes.jpg");
			isoModeImage.texture = net.po.enceladus.core.Resources.loadTexture("modes.jpg");
		} catch (Exception ex) {
			
		}		
		
		this.refresh();
	}
	
	@Override
	public void unload() {
		this.backButton.release();
		this.acceptButton.release();
		normalModeImage.release();
		isoModeImage.release();
		// Both mode pictures use "modes.jpg", so it is unloaded once after both are released.
		net.po.enceladus.core.Resources.unload("modes.jpg");
	}
}
