/*
 * Implements the options screen, where selector widgets edit the shared save-game settings. Each
 * time the screen is shown, populateSettings copies the saved values into the selectors and lays
 * the widgets out to the current Engine size. On the controls page, changes to four of the
 * selectors rebuild a preview of the on-screen driving controls. saveSettings maps the chosen
 * option text back into numeric fields, pushes detail, sensor and sound changes to the engine,
 * writes the save and returns to the menu. Three panels share one widget layer and each shows one
 * page at a time, while the title, frame and Back button stay on every page.
 */
package net.po.pequenosvelozes.race;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

import net.po.enceladus.core.Resources;
import net.po.enceladus.core.Game;
import net.po.enceladus.core.Engine;
import net.po.enceladus.core.Screen;
import net.po.enceladus.core.audio.SoundManager;
import net.po.enceladus.errors.EngineException;
import net.po.enceladus.graphics.Texture;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.panel.Panel;
import net.po.enceladus.scene.ui.Button;
import net.po.enceladus.scene.ui.Widget;
import net.po.enceladus.scene.ui.Layer;
import net.po.enceladus.gui.widget.Selector;
import net.po.enceladus.scene.ui.WidgetListener;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;

/**
 * Acts as its own listener for every selector and for the Back, Display and Controls buttons, so
 * onClick and onValueChanged tell widgets apart by reference.
 */
public final class OptionsScreen extends Screen implements WidgetListener {
	/**
	 * Stretched to the full screen in layout and drawn alone on layer 0, behind all widgets.
	 */
	private Sprite backdrop = new Sprite(null, 0.0F, 0.0F);
	private Layer backdropGroup;
	private Layer widgetGroup;
	/**
	 * Each constructor count equals the number of options given to that selector in load, so
	 * adding an option means raising the count here too.
	 */
	private Selector difficultySelector = new Selector(3);
	private Selector soundSelector = new Selector(2);
	private Selector cameraSelector = new Selector(3);
	private Selector detailSelector = new Selector(5);
	private Selector isoCameraSelector = new Selector(2);
	private Selector controlSelector = new Selector(4);
	private Selector sensitivitySelector = new Selector(4);
	private Selector controlsAlphaSelector = new Selector(8);
	private Selector invertSelector = new Selector(2);
	private Selector closeButtonsSelector = new Selector(2);
	private Button backButton = new Button("Back", 200.0F, 30.0F);
	private Button displayButton = new Button("Display", (byte) 0);
	private Button controlsButton = new Button("Controls", (byte) 0);
	private Label titleLabel = new Label("Options", 0.0F, 0.0F, (byte) 0);
	private Label difficultyLabel = new Label("Difficulty:", 0.0F, 0.0F, (byte) 0);
	private Label soundLabel = new Label("Sound:", 0.0F, 0.0F, (byte) 0);
	private Label normalCameraLabel = new Label("Normal Camera:", 0.0F, 0.0F, (byte) 0);
	private Label detailLevelLabel = new Label("Detail Level:", 0.0F, 0.0F, (byte) 0);
	private Label isoCameraLabel = new Label("Iso Camera:", 0.0F, 0.0F, (byte) 0);
	private Label controlTypeLabel = new Label("Control Type:", 0.0F, 0.0F, (byte) 0);
	private Label sensorSensitivityLabel = new Label("Sensor Sensitivity:", 0.0F, 0.0F, (byte) 0);
	private Label opacityLabel = new Label("Opacity:", 0.0F, 0.0F, (byte) 0);
	private Label invertTurboLabel = new Label("Invert Turbo/Brake:", 0.0F, 0.0F, (byte) 0);
	private Label buttonsTogetherLabel = new Label("Buttons Together:", 0.0F, 0.0F, (byte) 0);
	private Button howToPlayButton = new Button("How to Play", 200.0F, 30.0F);
	/**
	 * Each panel's nodes array is filled in load; showing one page and hiding the other two is how
	 * the screen switches between pages.
	 */
	private Panel mainMenu = new Panel();
	private Panel controlsMenu = new Panel();
	private Panel displayMenu = new Panel();
	/**
	 * Sits under the widgets from just below the title to past the bottom edge, and is not part of
	 * any panel, so it shows on every page.
	 */
	private Sprite backdropFrame = new Sprite();
	/**
	 * These five sprites only preview where the driving controls will appear; applyControlLayout
	 * sets their position, size, visibility and alpha.
	 */
	private Sprite leftButton = new Sprite();
	private Sprite rightButton = new Sprite();
	private Sprite wheelControl = new Sprite();
	private Sprite brakeButton = new Sprite();
	private Sprite turboButton = new Sprite();
	/**
	 * The same GameSave object the owner holds, so fields written in saveSettings are what
	 * Resources.save later writes out.
	 */
	private GameSave settings;
	// Texture coordinates for the button states
	private static float[] buttonUvsNormal = new float[] { 0.0F, 1.0F, 1.0F,
			1.0F, 1.0F, 0.75F, 0.0F, 1.0F, 1.0F, 0.75F, 0.0F, 0.75F };
	/**
	 * Pressed and focus use the same 0.75 to 1.0 band of the button texture as the normal state,
	 * so those states look alike.
	 */
	private static float[] buttonUvsPressed = new float[] { 0.0F, 1.0F, 1.0F,
			1.0F, 1.0F, 0.75F, 0.0F, 1.0F, 1.0F, 0.75F, 0.0F, 0.75F };
	private static float[] buttonUvsFocus = new float[] { 0.0F, 1.0F, 1.0F,
			1.0F, 1.0F, 0.75F, 0.0F, 1.0F, 1.0F, 0.75F, 0.0F, 0.75F };
	/**
	 * The disabled state reads the band one quarter lower, from 0.75 down to 0.5 in v.
	 */
	private static float[] buttonUvsDisabled = new float[] { 0.0F, 0.75F, 1.0F,
			0.75F, 1.0F, 0.5F, 0.0F, 0.75F, 1.0F, 0.5F, 0.0F, 0.5F };

	/**
	 * The cast requires the owning Game to be a GameScreens; any other Game type fails here with a
	 * ClassCastException.
	 */
	public OptionsScreen(Game owner) {
		super(owner);
		this.settings = ((GameScreens) owner).getSave();
	}

	/**
	 * Rebuilds the control preview from the selectors' current text rather than from the save, so
	 * the preview follows unsaved changes. It also shows the Sensor Sensitivity or Buttons
	 * Together selector, whichever fits the control type.
	 */
	private void applyControlLayout() {
		String controlType = this.controlSelector.getSelected();
		String opacity = this.controlsAlphaSelector.getSelected();
		String invert = this.invertSelector.getSelected();
		String closeButtons = this.closeButtonsSelector.getSelected();
		// These compare against the exact option text "Yes" set in load, with no case
		// folding.
		boolean invertButtons = "Yes".equals(invert);
		boolean buttonsTogether = "Yes".equals(closeButtons);
		// An opacity text matching none of the checks below keeps the preview fully opaque.
		float alpha = 1.0F;
		if ("30%".equals(opacity))
			alpha = 0.3F;
		if ("40%".equals(opacity))
			alpha = 0.4F;
		if ("50%".equals(opacity))
			alpha = 0.5F;
		if ("60%".equals(opacity))
			alpha = 0.6F;
		if ("70%".equals(opacity))
			alpha = 0.7F;
		if ("80%".equals(opacity))
			alpha = 0.8F;
		if ("90%".equals(opacity))
			alpha = 0.9F;
		if ("100%".equals(opacity))
			alpha = 1.0F;
		// VirtualPad places left/right steering on the bottom row and brake/turbo one control
		// height above them, with the wheel hidden.
		if ("virtualpad".equals(controlType.toLowerCase())) {
			this.wheelControl.visible = false;
			this.leftButton.visible = true;
			this.rightButton.visible = true;
			this.brakeButton.visible = true;
			this.turboButton.visible = true;
			this.leftButton.width = (0.2F * Engine.height);
			this.leftButton.height = (0.2F * Engine.height);
			this.leftButton.x = (this.leftButton.width * 0.5F);
			// Every preview control hangs off backButton.height, so this method needs
			// layout to have run first. At 800x480 each control is 96 px square (0.2 *
			// 480) and the back button is 57.6 px tall, so the left pad button sits at x = 48, y =
			// 480 - 96 - 57.6 = 326.4.
			this.leftButton.y = (Engine.height - this.leftButton.height - this.backButton.height);
			this.rightButton.width = (0.2F * Engine.height);
			this.rightButton.height = (0.2F * Engine.height);
			// At 800x480 the right button starts at 800 - 1.5 * 96 = 656, leaving half a button of
			// margin on the right, mirroring the left one at 48.
			this.rightButton.x = (Engine.width - 1.5F * this.rightButton.width);
			this.rightButton.y = (Engine.height - this.rightButton.height - this.backButton.height);
			this.brakeButton.width = (0.2F * Engine.height);
			this.brakeButton.height = (0.2F * Engine.height);
			this.brakeButton.y = (Engine.height - 2.0F * this.brakeButton.height - this.backButton.height);
			this.turboButton.width = (0.2F * Engine.height);
			this.turboButton.height = (0.2F * Engine.height);
			this.turboButton.y = (Engine.height - 2.0F * this.turboButton.height - this.backButton.height);
			// Inverting swaps only the x of turbo and brake; both already share the same y, so the
			// pair simply trades sides.
			if (invertButtons) {
				this.turboButton.x = (0.5F * this.leftButton.width);
				this.brakeButton.x = (Engine.width - 1.5F * this.brakeButton.width);
			} else {
				this.brakeButton.x = (0.5F * this.leftButton.width);
				this.turboButton.x = (Engine.width - 1.5F * this.turboButton.width);
			}
		} else {
			// Joy and wheel layouts put every control on one row at 30% of the screen height above
			// the Back button; at 800x480 that row is at 480 - 144 - 57.6 = 278.4.
			if ("virtualjoy".equals(controlType.toLowerCase())
					|| "virtualwheel".equals(controlType.toLowerCase())) {
				if ("virtualwheel".equals(controlType.toLowerCase())) {
					this.wheelControl.visible = true;
					this.leftButton.visible = false;
					this.rightButton.visible = false;
					// The wheel replaces both steering buttons and is centred on the left quarter
					// of the screen, at x = 200 - 48 = 152 for an 800 px width.
					this.wheelControl.width = (0.2F * Engine.height);
					this.wheelControl.height = (0.2F * Engine.height);
					this.wheelControl.x = (Engine.width * 0.25F - 0.5F
							* this.wheelControl.width);
					this.wheelControl.y = (Engine.height - Engine.height * 0.3F - this.backButton.height);
				} else {
					this.wheelControl.visible = false;
					this.leftButton.visible = true;
					this.rightButton.visible = true;
					this.leftButton.width = (0.2F * Engine.height);
					this.leftButton.height = (0.2F * Engine.height);
					// A quarter-width margin puts the left button at x = 24 when the control size
					// is 96.
					this.leftButton.x = (0.25F * this.leftButton.width);
					this.leftButton.y = (Engine.height - Engine.height * 0.3F - this.backButton.height);
					this.rightButton.width = (0.2F * Engine.height);
					this.rightButton.height = (0.2F * Engine.height);
					// Together, the right button goes 0.2 widths past the left one: 24 + 96 + 19.2
					// = 139.2. Apart, it ends a quarter width short of centre: 400 - 120 = 280.
					if (buttonsTogether) {
						this.rightButton.x = (this.leftButton.x
								+ this.leftButton.width + 0.2F * this.leftButton.width);
					} else {
						this.rightButton.x = (Engine.width * 0.5F - 1.25F
								* this.rightButton.width);
					}
					this.rightButton.y = (Engine.height - Engine.height * 0.3F - this.backButton.height);
				}
				this.brakeButton.visible = true;
				this.turboButton.visible = true;
				this.brakeButton.width = (0.2F * Engine.height);
				this.brakeButton.height = (0.2F * Engine.height);
				this.brakeButton.y = (Engine.height - Engine.height * 0.3F - this.backButton.height);
				this.turboButton.width = (0.2F * Engine.height);
				this.turboButton.height = (0.2F * Engine.height);
				// The outer action button sits at 800 - 120 = 680. Together, the other one is
				// 564.8 (680 - 96 - 19.2); apart, it starts just right of centre at 424.
				if (invertButtons) {
					this.brakeButton.x = (Engine.width - 1.25F * this.brakeButton.width);
					if (buttonsTogether) {
						this.turboButton.x = (this.brakeButton.x
								- this.brakeButton.width - 0.2F * this.brakeButton.width);
					} else {
						this.turboButton.x = (0.5F * Engine.width + 0.25F * this.turboButton.width);
					}
				} else {
					this.turboButton.x = (Engine.width - 1.25F * this.turboButton.width);
					if (buttonsTogether) {
						this.brakeButton.x = (this.turboButton.x
								- this.turboButton.width - 0.2F * this.turboButton.width);
					} else {
						this.brakeButton.x = (0.5F * Engine.width + 0.25F * this.brakeButton.width);
					}
				}
				// Turbo gets the same row height as brake above; it is set after the branch
				// because both inversion cases need it.
				this.turboButton.y = (Engine.height - 0.3F * Engine.height - this.backButton.height);
			} else if ("sensor".equals(controlType.toLowerCase())) {
				this.wheelControl.visible = true;
				this.leftButton.visible = false;
				this.rightButton.visible = false;
				this.brakeButton.visible = true;
				this.turboButton.visible = true;
				this.wheelControl.width = (0.2F * Engine.height);
				this.wheelControl.height = (0.2F * Engine.height);
				this.wheelControl.x = (Engine.width * 0.5F - 0.5F
						* this.wheelControl.width);
				this.wheelControl.y = (Engine.height - this.wheelControl.height - this.backButton.height);
				this.brakeButton.width = (0.2F * Engine.height);
				this.brakeButton.height = (0.2F * Engine.height);
				this.brakeButton.y = (Engine.height - 2.0F * this.brakeButton.height - this.backButton.height);
				this.turboButton.width = (0.2F * Engine.height);
				this.turboButton.height = (0.2F * Engine.height);
				this.turboButton.y = (Engine.height - 2.0F * this.turboButton.height - this.backButton.height);
				if (invertButtons) {
					this.turboButton.x = (0.5F * this.brakeButton.width);
					this.brakeButton.x = (Engine.width - 1.5F * this.brakeButton.width);
				} else {
					this.brakeButton.x = (0.5F * this.turboButton.width);
					this.turboButton.x = (Engine.width - 1.5F * this.turboButton.width);
				}
			}
		}
		// Sensitivity only matters for the sensor, and Buttons Together only changes positions in
		// the joy and wheel layouts, so each selector is hidden where it has no effect.
		if ("sensor".equals(controlType.toLowerCase())) {
			this.sensorSensitivityLabel.visible = true;
			this.sensitivitySelector.visible = true;
			this.buttonsTogetherLabel.visible = false;
			this.closeButtonsSelector.visible = false;
		} else if ("virtualpad".equals(controlType.toLowerCase())) {
			this.sensorSensitivityLabel.visible = false;
			this.sensitivitySelector.visible = false;
			this.buttonsTogetherLabel.visible = false;
			this.closeButtonsSelector.visible = false;
		} else {
			this.sensorSensitivityLabel.visible = false;
			this.sensitivitySelector.visible = false;
			this.buttonsTogetherLabel.visible = true;
			this.closeButtonsSelector.visible = true;
		}
		// One alpha goes on all five preview sprites, including the hidden ones, so switching type
		// later keeps the chosen opacity.
		this.turboButton.alpha = alpha;
		this.brakeButton.alpha = alpha;
		this.rightButton.alpha = alpha;
		this.leftButton.alpha = alpha;
		this.wheelControl.alpha = alpha;
	}

	/**
	 * Called both from the Back button on the main page and from the Android back key. It writes
	 * every selector into settings, applies the effects that take hold at once, saves, then routes
	 * to the menu.
	 */
	private void saveSettings() {
		String difficulty = this.difficultySelector.getSelected();
		String sound = this.soundSelector.getSelected();
		String camera = this.cameraSelector.getSelected();
		String isoCamera = this.isoCameraSelector.getSelected();
		String control = this.controlSelector.getSelected();
		String sensitivity = this.sensitivitySelector.getSelected();
		String opacity = this.controlsAlphaSelector.getSelected();
		String invert = this.invertSelector.getSelected();
		String closeButtons = this.closeButtonsSelector.getSelected();
		String detail = this.detailSelector.getSelected();
		// Each field is mapped from the selected label text, not its index, so renaming an option
		// in load needs the same change here. A label that matches nothing leaves the stored
		// value unchanged.
		if ("easy".equals(difficulty.toLowerCase()))
			this.settings.dificulty = 0;
		if ("normal".equals(difficulty.toLowerCase()))
			this.settings.dificulty = 1;
		if ("hard".equals(difficulty.toLowerCase()))
			this.settings.dificulty = 2;
		// Opacity labels are compared without case folding, unlike most fields here, because they
		// contain only digits and a percent sign.
		if ("30%".equals(opacity))
			this.settings.controlsAlpha = 0.3F;
		if ("40%".equals(opacity))
			this.settings.controlsAlpha = 0.4F;
		if ("50%".equals(opacity))
			this.settings.controlsAlpha = 0.5F;
		if ("60%".equals(opacity))
			this.settings.controlsAlpha = 0.6F;
		if ("70%".equals(opacity))
			this.settings.controlsAlpha = 0.7F;
		if ("80%".equals(opacity))
			this.settings.controlsAlpha = 0.8F;
		if ("90%".equals(opacity))
			this.settings.controlsAlpha = 0.9F;
		if ("100%".equals(opacity))
			this.settings.controlsAlpha = 1.0F;
		if ("yes".equals(sound.toLowerCase()))
			this.settings.sound = 1;
		if ("no".equals(sound.toLowerCase()))
			this.settings.sound = 0;
		if ("yes".equals(closeButtons.toLowerCase()))
			this.settings.closeButtons = 1;
		if ("no".equals(closeButtons.toLowerCase()))
			this.settings.closeButtons = 0;
		if ("yes".equals(invert.toLowerCase()))
			this.settings.invertButtons = 1;
		if ("no".equals(invert.toLowerCase()))
			this.settings.invertButtons = 0;
		if ("chase".equals(camera.toLowerCase()))
			this.settings.camera = 0;
		if ("roof".equals(camera.toLowerCase()))
			this.settings.camera = 1;
		if ("toy".equals(camera.toLowerCase()))
			this.settings.camera = 2;
		if ("rock".equals(isoCamera.toLowerCase()))
			this.settings.isoCamera = 0;
		if ("top".equals(isoCamera.toLowerCase()))
			this.settings.isoCamera = 1;
		// These numbers match the option indices set in load (VirtualPad 0, Sensor 1, VirtualJoy
		// 2, VirtualWheel 3), which is why Sensor is 1 and not 2.
		if ("virtualpad".equals(control.toLowerCase()))
			this.settings.control = 0;
		if ("virtualjoy".equals(control.toLowerCase()))
			this.settings.control = 2;
		if ("sensor".equals(control.toLowerCase()))
			this.settings.control = 1;
		if ("virtualwheel".equals(control.toLowerCase()))
			this.settings.control = 3;
		if ("low".equals(sensitivity.toLowerCase()))
			this.settings.sensitivity = 0;
		if ("medium".equals(sensitivity.toLowerCase()))
			this.settings.sensitivity = 1;
		if ("high".equals(sensitivity.toLowerCase()))
			this.settings.sensitivity = 2;
		if ("very high".equals(sensitivity.toLowerCase()))
			this.settings.sensitivity = 3;
		if ("low".equals(detail.toLowerCase()))
			this.settings.detail = 0;
		if ("medium".equals(detail.toLowerCase()))
			this.settings.detail = 1;
		if ("high".equals(detail.toLowerCase()))
			this.settings.detail = 2;
		if ("very high".equals(detail.toLowerCase()))
			this.settings.detail = 3;
		if ("ultra".equals(detail.toLowerCase()))
			this.settings.detail = 4;
		// The detail level goes into Engine before Resources.refresh() so that the refresh
		// sees the new value.
		Engine.detailLevel = this.settings.detail;
		Resources.refresh();
		// Sensor input is enabled only when the saved control type is Sensor (1) and disabled for
		// the three on-screen types.
		this.screenRouter.setSensorEnabled(this.settings.control == 1);
		SoundManager.getInstance().setEnabled(this.settings.sound == 1);
		// Any failure while saving is printed and swallowed, so the in-memory settings still
		// change and the screen still returns to the menu.
		try {
			Resources.save(GameScreens.getSaveKey(),
					"/Android/data/net.po.pequenosvelozes/files/", this.settings);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Routing happens last, after the settings are written and applied.
		this.screenRouter.show("menu");
	}

	@Override
	protected final void onShow() {
		// The selectors are reset from the save every time the screen appears, so choices left
		// unsaved in an earlier visit are discarded.
		populateSettings();
	}

	/**
	 * Always starts on the main page, then copies each saved field into its selector. An
	 * out-of-range value in a switch leaves that selector on whatever it showed before.
	 */
	public final void populateSettings() {
		this.controlsMenu.hide();
		this.displayMenu.hide();
		this.mainMenu.show();
		// The spellings passed to select differ from the option text set in load for several
		// fields, such as easy against Easy.
		switch (this.settings.dificulty) {
		case 0:
			this.difficultySelector.select("easy");
			break;
		case 1:
			this.difficultySelector.select("normal");
			break;
		case 2:
			this.difficultySelector.select("hard");
			break;
		}
		switch (this.settings.sound) {
		case 0:
			this.soundSelector.select("no");
			break;
		case 1:
			this.soundSelector.select("yes");
			break;
		}
		switch (this.settings.camera) {
		case 0:
			this.cameraSelector.select("chase");
			break;
		case 1:
			this.cameraSelector.select("roof");
			break;
		case 2:
			this.cameraSelector.select("toy");
			break;
		}
		switch (this.settings.isoCamera) {
		case 0:
			this.isoCameraSelector.select("rock");
			break;
		case 1:
			this.isoCameraSelector.select("top");
			break;
		}
		switch (this.settings.control) {
		case 0:
			this.controlSelector.select("VirtualPad");
			break;
		case 1:
			this.controlSelector.select("Sensor");
			break;
		case 2:
			this.controlSelector.select("VirtualJoy");
			break;
		case 3:
			this.controlSelector.select("VirtualWheel");
			break;
		}
		// The stored fraction becomes a whole percent before matching, so 0.5F gives 50 and
		// selects "50%". Anything other than 30 to 90 in steps of ten, including 1.0, falls to
		// "100%".
		switch ((int) (100.0F * this.settings.controlsAlpha)) {
		case 30:
			this.controlsAlphaSelector.select("30%");
			break;
		case 40:
			this.controlsAlphaSelector.select("40%");
			break;
		case 50:
			this.controlsAlphaSelector.select("50%");
			break;
		case 60:
			this.controlsAlphaSelector.select("60%");
			break;
		case 70:
			this.controlsAlphaSelector.select("70%");
			break;
		case 80:
			this.controlsAlphaSelector.select("80%");
			break;
		case 90:
			this.controlsAlphaSelector.select("90%");
			break;
		default:
			this.controlsAlphaSelector.select("100%");
		}
		// Any stored value other than 1, not just 0, shows as "No" for these two yes/no fields.
		if (this.settings.invertButtons == 1) {
			this.invertSelector.select("Yes");
		} else {
			this.invertSelector.select("No");
		}
		if (this.settings.closeButtons == 1) {
			this.closeButtonsSelector.select("Yes");
		} else {
			this.closeButtonsSelector.select("No");
		}
		switch (this.settings.sensitivity) {
		case 0:
			this.sensitivitySelector.select("Low");
			break;
		case 1:
			this.sensitivitySelector.select("Medium");
			break;
		case 2:
			this.sensitivitySelector.select("High");
			break;
		case 3:
			this.sensitivitySelector.select("Very High");
			break;
		}
		switch (this.settings.detail) {
		case 0:
			this.detailSelector.select("Low");
			break;
		case 1:
			this.detailSelector.select("Medium");
			break;
		case 2:
			this.detailSelector.select("High");
			break;
		case 3:
			this.detailSelector.select("Very High");
			break;
		case 4:
			this.detailSelector.select("Ultra");
			break;
		}
		// Layout runs after the selectors are filled so the widgets match the current Engine size.
		// It also sets backButton.height, which applyControlLayout needs later.
		layout();
	}

	@Override
	public final void onTouch(MotionEvent event) {
	}

	@Override
	public final void onKey(KeyEvent event) {
		// The Android back key always saves and leaves the screen, even from a
		// sub-page, unlike the on-screen Back button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			saveSettings();
	}

	/**
	 * Pausing writes nothing; settings reach the save only through saveSettings.
	 */
	@Override
	public final void onPause() {
	}

	/**
	 * All three buttons are checked independently by reference, and a widget matching none of
	 * them, such as howToPlayButton, does nothing.
	 */
	@Override
	public final void onClick(Widget control) {
		// On a sub-page, Back returns to the main page without saving; only on the main page does
		// it save and leave.
		if (control == this.backButton)
			if ((this.displayMenu.shown) || (this.controlsMenu.shown)) {
				this.titleLabel.setText("Options");
				this.mainMenu.show();
				this.displayMenu.hide();
				this.controlsMenu.hide();
			} else {
				saveSettings();
			}
		if (control == this.controlsButton) {
			this.titleLabel.setText("Control Options");
			this.mainMenu.hide();
			this.displayMenu.hide();
			this.controlsMenu.show();
			// The preview is built after the controls panel is shown, so the visibility it sets
			// for each control type is applied last.
			applyControlLayout();
		}
		// The display page needs no extra refresh because its selectors do not change anything
		// else on screen.
		if (control == this.displayButton) {
			this.titleLabel.setText("Display Options");
			this.mainMenu.hide();
			this.controlsMenu.hide();
			this.displayMenu.show();
		}
	}

	/**
	 * Sizes everything as fractions of Engine.width and Engine.height, so it must run again
	 * whenever those change. Each page reuses the same two rows of y positions, since only one
	 * page is visible at a time.
	 */
	@Override
	public final void layout() {
		this.backdrop.width = Engine.width;
		this.backdrop.height = Engine.height;
		this.titleLabel.setTextSize((int) (Engine.height * 0.1));
		this.titleLabel.x = (Engine.width * 0.1F);
		this.titleLabel.y = (this.titleLabel.getTextHeight() * 0.3F);
		// One eighth of the height is kept free at the bottom for the Back button; at 480 px that
		// is 60, which puts Back at 480 - 72 = 408.
		float bottomMargin = Engine.height / 8.0F;
		float top = this.titleLabel.y + 1.1F * this.titleLabel.getTextHeight();
		// Each selector row takes 13% of the space between the title and the bottom margin.
		float rowHeight = (Engine.height - top - bottomMargin) * 0.13F;
		this.backdropFrame.x = 0.0F;
		this.backdropFrame.y = top;
		this.backdropFrame.width = Engine.width;
		// The frame starts at the unscaled top and runs 5% of the height past the bottom edge.
		this.backdropFrame.height = (Engine.height - top + Engine.height * 0.05F);
		// Rows start 20% further down than the frame, leaving a gap between the frame's top edge
		// and the first label.
		top *= 1.2F;
		float labelHeight = Engine.height * 0.07F;
		this.difficultyLabel.x = (Engine.width * 0.05F);
		this.difficultyLabel.y = top;
		this.difficultyLabel.setTextSize(labelHeight * 0.95F);
		this.difficultySelector.x = (Engine.width * 0.05F);
		this.difficultySelector.y = (top + labelHeight);
		this.difficultySelector.height = rowHeight;
		this.difficultySelector.width = (Engine.width * 0.9F);
		this.soundLabel.x = (Engine.width * 0.05F);
		this.soundLabel.y = (rowHeight + labelHeight + top);
		this.soundLabel.setTextSize(labelHeight * 0.95F);
		this.soundSelector.x = (Engine.width * 0.05F);
		this.soundSelector.y = (rowHeight + labelHeight + top + labelHeight);
		this.soundSelector.height = rowHeight;
		this.soundSelector.width = (Engine.width * 0.9F);
		this.displayButton.x = (Engine.width * 0.1F);
		// Display and Controls are placed 2.2 and 3.2 row pitches (rowHeight + labelHeight) below
		// the top, under the two main-page rows.
		this.displayButton.y = (top + 2.2F * (rowHeight + labelHeight));
		this.displayButton.height = (Engine.height * 0.12F);
		this.displayButton.width = (Engine.width * 0.3F);
		this.displayButton.setTextSize(Engine.height * 0.07F);
		this.controlsButton.x = (Engine.width * 0.1F);
		this.controlsButton.y = (top + 3.2F * (rowHeight + labelHeight));
		this.controlsButton.height = (Engine.height * 0.12F);
		this.controlsButton.width = (Engine.width * 0.3F);
		this.controlsButton.setTextSize(Engine.height * 0.07F);
		// Back is centred: x = 400 - 120 = 280 for an 800 px width, with width 0.3 of the screen.
		this.backButton.y = (Engine.height - bottomMargin * 1.2F);
		this.backButton.x = (Engine.width * 0.5F - Engine.width * 0.15F);
		this.backButton.height = (Engine.height * 0.12F);
		this.backButton.width = (Engine.width * 0.3F);
		this.backButton.setTextSize(Engine.height * 0.07F);
		// Controls page: control type and opacity on the left column at 5% of the width, the other
		// selectors on the right column at 55%, each 40% wide.
		this.controlTypeLabel.x = (Engine.width * 0.05F);
		this.controlTypeLabel.y = top;
		this.controlTypeLabel.setTextSize(labelHeight * 0.95F);
		this.controlSelector.x = (Engine.width * 0.05F);
		this.controlSelector.y = (top + labelHeight);
		this.controlSelector.height = rowHeight;
		this.controlSelector.width = (Engine.width * 0.4F);
		this.sensorSensitivityLabel.x = (Engine.width * 0.55F);
		this.sensorSensitivityLabel.y = top;
		this.sensorSensitivityLabel.setTextSize(labelHeight * 0.95F);
		this.sensitivitySelector.x = (Engine.width * 0.55F);
		this.sensitivitySelector.y = (top + labelHeight);
		this.sensitivitySelector.height = rowHeight;
		this.sensitivitySelector.width = (Engine.width * 0.4F);
		this.opacityLabel.x = (Engine.width * 0.05F);
		this.opacityLabel.y = (rowHeight + labelHeight + top);
		this.opacityLabel.setTextSize(labelHeight * 0.95F);
		this.controlsAlphaSelector.x = (Engine.width * 0.05F);
		this.controlsAlphaSelector.y = (rowHeight + labelHeight + top + labelHeight);
		this.controlsAlphaSelector.height = rowHeight;
		this.controlsAlphaSelector.width = (Engine.width * 0.4F);
		this.invertTurboLabel.x = (Engine.width * 0.55F);
		this.invertTurboLabel.y = (rowHeight + labelHeight + top);
		this.invertTurboLabel.setTextSize(labelHeight * 0.95F);
		this.invertSelector.x = (Engine.width * 0.55F);
		this.invertSelector.y = (rowHeight + labelHeight + top + labelHeight);
		this.invertSelector.height = rowHeight;
		this.invertSelector.width = (Engine.width * 0.4F);
		// Buttons Together shares its position with Sensor Sensitivity; applyControlLayout keeps
		// only one of the two visible.
		this.buttonsTogetherLabel.x = (Engine.width * 0.55F);
		this.buttonsTogetherLabel.y = top;
		this.buttonsTogetherLabel.setTextSize(labelHeight * 0.95F);
		this.closeButtonsSelector.x = (Engine.width * 0.55F);
		this.closeButtonsSelector.y = (top + labelHeight);
		this.closeButtonsSelector.height = rowHeight;
		this.closeButtonsSelector.width = (Engine.width * 0.4F);
		// Display page: normal and iso camera share the first row, and the detail selector takes
		// the full 90% width on the second.
		this.normalCameraLabel.x = (Engine.width * 0.05F);
		this.normalCameraLabel.y = top;
		this.normalCameraLabel.setTextSize(labelHeight * 0.95F);
		this.isoCameraLabel.x = (Engine.width * 0.55F);
		this.isoCameraLabel.y = top;
		this.isoCameraLabel.setTextSize(labelHeight * 0.95F);
		this.cameraSelector.x = (Engine.width * 0.05F);
		this.cameraSelector.y = (top + labelHeight);
		this.cameraSelector.height = rowHeight;
		this.cameraSelector.width = (Engine.width * 0.4F);
		this.isoCameraSelector.x = (Engine.width * 0.55F);
		this.isoCameraSelector.y = (top + labelHeight);
		this.isoCameraSelector.height = rowHeight;
		this.isoCameraSelector.width = (Engine.width * 0.4F);
		this.detailLevelLabel.x = (Engine.width * 0.05F);
		this.detailLevelLabel.y = (rowHeight + labelHeight + top);
		this.detailLevelLabel.setTextSize(labelHeight * 0.95F);
		this.detailSelector.x = (Engine.width * 0.05F);
		this.detailSelector.y = (rowHeight + labelHeight + top + labelHeight);
		this.detailSelector.height = rowHeight;
		this.detailSelector.width = (Engine.width * 0.9F);
		// howToPlayButton is sized and placed here.
		this.howToPlayButton.x = (Engine.width * 0.15F);
		this.howToPlayButton.y = (top + 4.0F * (rowHeight + labelHeight) + labelHeight);
		this.howToPlayButton.setSize(Engine.width * 0.9F, rowHeight);
		this.howToPlayButton.setTextSize(rowHeight);
		// Every selector gets the same arrow size: 80% of a row high and 7% of the screen wide.
		float arrowHeight = 0.8F * rowHeight;
		this.difficultySelector.arrowHeight = arrowHeight;
		this.soundSelector.arrowHeight = arrowHeight;
		this.cameraSelector.arrowHeight = arrowHeight;
		this.detailSelector.arrowHeight = arrowHeight;
		this.isoCameraSelector.arrowHeight = arrowHeight;
		this.controlSelector.arrowHeight = arrowHeight;
		this.sensitivitySelector.arrowHeight = arrowHeight;
		this.controlsAlphaSelector.arrowHeight = arrowHeight;
		this.invertSelector.arrowHeight = arrowHeight;
		this.closeButtonsSelector.arrowHeight = arrowHeight;
		this.difficultySelector.arrowWidth = (Engine.width * 0.07F);
		this.soundSelector.arrowWidth = (Engine.width * 0.07F);
		this.cameraSelector.arrowWidth = (Engine.width * 0.07F);
		this.detailSelector.arrowWidth = (Engine.width * 0.07F);
		this.isoCameraSelector.arrowWidth = (Engine.width * 0.07F);
		this.controlSelector.arrowWidth = (Engine.width * 0.07F);
		this.sensitivitySelector.arrowWidth = (Engine.width * 0.07F);
		this.controlsAlphaSelector.arrowWidth = (Engine.width * 0.07F);
		this.invertSelector.arrowWidth = (Engine.width * 0.07F);
		this.closeButtonsSelector.arrowWidth = (Engine.width * 0.07F);
	}

	/**
	 * Only the four selectors that change the control preview trigger a rebuild; all other
	 * selections wait for saveSettings.
	 */
	@Override
	public final void onValueChanged(Widget control) {
		if (control == this.controlSelector)
			applyControlLayout();
		if (control == this.controlsAlphaSelector)
			applyControlLayout();
		if (control == this.invertSelector)
			applyControlLayout();
		if (control == this.closeButtonsSelector)
			applyControlLayout();
	}

	/**
	 * Loads the textures, adds every widget to the layer, fills the selector options and panel
	 * membership, then installs the layers. Option text set here must match the strings that
	 * saveSettings, populateSettings and applyControlLayout compare against.
	 */
	@Override
	protected final void load() {
		// Layer 0 holds only the backdrop and layer 1 holds all widgets, so the widgets always
		// draw above the backdrop.
		this.backdropGroup = new Layer(0);
		this.widgetGroup = new Layer(0);
		Texture rightArrow;
		Texture leftArrow;
		Texture buttonTexture;
		// The backdrop, frame and button texture coordinates are applied in reload rather than
		// here.
		try {
			rightArrow = Resources.loadTexture("right.png");
			leftArrow = Resources.loadTexture("left.png");
			buttonTexture = Resources.loadTexture("bts.png");
			this.leftButton.texture = Resources.loadTexture("leftbt.png");
			this.rightButton.texture = Resources.loadTexture("rightbt.png");
			this.turboButton.texture = Resources.loadTexture("turbo.png");
			this.brakeButton.texture = Resources.loadTexture("brake.png");
			this.wheelControl.texture = Resources.loadTexture("wheel.png");
		} catch (IOException exception) {
			exception.printStackTrace();
			throw new EngineException(exception);
		}
		// Widgets are added in this order, so the frame goes in before every label, selector and
		// control preview.
		this.backdropGroup.add(this.backdrop);
		this.widgetGroup.add(this.backdropFrame);
		this.widgetGroup.add(this.titleLabel);
		this.widgetGroup.add(this.difficultySelector);
		this.widgetGroup.add(this.soundSelector);
		this.widgetGroup.add(this.controlSelector);
		this.widgetGroup.add(this.sensitivitySelector);
		this.widgetGroup.add(this.controlsAlphaSelector);
		this.widgetGroup.add(this.invertSelector);
		this.widgetGroup.add(this.closeButtonsSelector);
		this.widgetGroup.add(this.cameraSelector);
		this.widgetGroup.add(this.detailSelector);
		this.widgetGroup.add(this.isoCameraSelector);
		this.widgetGroup.add(this.difficultyLabel);
		this.widgetGroup.add(this.soundLabel);
		this.widgetGroup.add(this.normalCameraLabel);
		this.widgetGroup.add(this.detailLevelLabel);
		this.widgetGroup.add(this.isoCameraLabel);
		this.widgetGroup.add(this.controlTypeLabel);
		this.widgetGroup.add(this.sensorSensitivityLabel);
		this.widgetGroup.add(this.opacityLabel);
		this.widgetGroup.add(this.invertTurboLabel);
		this.widgetGroup.add(this.buttonsTogetherLabel);
		this.widgetGroup.add(this.backButton);
		this.widgetGroup.add(this.displayButton);
		this.widgetGroup.add(this.controlsButton);
		this.widgetGroup.add(this.leftButton);
		this.widgetGroup.add(this.rightButton);
		this.widgetGroup.add(this.wheelControl);
		this.widgetGroup.add(this.brakeButton);
		this.widgetGroup.add(this.turboButton);
		// Every selector uses the same left and right arrow textures and reports changes to this
		// screen.
		this.difficultySelector.setListener(this);
		this.difficultySelector.setLeftArrow(leftArrow);
		this.difficultySelector.setRightArrow(rightArrow);
		this.difficultySelector.setOption(0, "Easy");
		this.difficultySelector.setOption(1, "Normal");
		this.difficultySelector.setOption(2, "Hard");
		this.soundSelector.setListener(this);
		this.soundSelector.setLeftArrow(leftArrow);
		this.soundSelector.setRightArrow(rightArrow);
		this.soundSelector.setOption(0, "Yes");
		this.soundSelector.setOption(1, "No");
		this.cameraSelector.setListener(this);
		this.cameraSelector.setLeftArrow(leftArrow);
		this.cameraSelector.setRightArrow(rightArrow);
		this.cameraSelector.setOption(0, "Chase");
		this.cameraSelector.setOption(1, "Roof");
		this.cameraSelector.setOption(2, "Toy");
		this.isoCameraSelector.setListener(this);
		this.isoCameraSelector.setLeftArrow(leftArrow);
		this.isoCameraSelector.setRightArrow(rightArrow);
		this.isoCameraSelector.setOption(0, "Rock");
		this.isoCameraSelector.setOption(1, "Top");
		this.controlSelector.setListener(this);
		this.controlSelector.setLeftArrow(leftArrow);
		this.controlSelector.setRightArrow(rightArrow);
		this.controlSelector.setOption(0, "VirtualPad");
		this.controlSelector.setOption(1, "Sensor");
		this.controlSelector.setOption(2, "VirtualJoy");
		this.controlSelector.setOption(3, "VirtualWheel");
		this.sensitivitySelector.setListener(this);
		this.sensitivitySelector.setLeftArrow(leftArrow);
		this.sensitivitySelector.setRightArrow(rightArrow);
		this.sensitivitySelector.setOption(0, "Low");
		this.sensitivitySelector.setOption(1, "Medium");
		this.sensitivitySelector.setOption(2, "High");
		this.sensitivitySelector.setOption(3, "Very High");
		this.controlsAlphaSelector.setListener(this);
		this.controlsAlphaSelector.setLeftArrow(leftArrow);
		this.controlsAlphaSelector.setRightArrow(rightArrow);
		this.controlsAlphaSelector.setOption(0, "30%");
		this.controlsAlphaSelector.setOption(1, "40%");
		this.controlsAlphaSelector.setOption(2, "50%");
		this.controlsAlphaSelector.setOption(3, "60%");
		this.controlsAlphaSelector.setOption(4, "70%");
		this.controlsAlphaSelector.setOption(5, "80%");
		this.controlsAlphaSelector.setOption(6, "90%");
		this.controlsAlphaSelector.setOption(7, "100%");
		this.invertSelector.setListener(this);
		this.invertSelector.setLeftArrow(leftArrow);
		this.invertSelector.setRightArrow(rightArrow);
		this.invertSelector.setOption(0, "Yes");
		this.invertSelector.setOption(1, "No");
		this.closeButtonsSelector.setListener(this);
		this.closeButtonsSelector.setLeftArrow(leftArrow);
		this.closeButtonsSelector.setRightArrow(rightArrow);
		this.closeButtonsSelector.setOption(0, "Yes");
		this.closeButtonsSelector.setOption(1, "No");
		this.detailSelector.setListener(this);
		this.detailSelector.setLeftArrow(leftArrow);
		this.detailSelector.setRightArrow(rightArrow);
		this.detailSelector.setOption(0, "Low");
		this.detailSelector.setOption(1, "Medium");
		this.detailSelector.setOption(2, "High");
		this.detailSelector.setOption(3, "Very High");
		this.detailSelector.setOption(4, "Ultra");
		// Title, Back and the frame belong to no panel, so page switches never hide them.
		this.mainMenu.nodes = new Sprite[] { this.difficultySelector,
				this.soundSelector, this.difficultyLabel, this.soundLabel,
				this.displayButton, this.controlsButton };
		this.controlsMenu.nodes = new Sprite[] { this.sensitivitySelector,
				this.controlTypeLabel, this.controlSelector, this.opacityLabel,
				this.controlsAlphaSelector, this.invertTurboLabel,
				this.invertSelector, this.buttonsTogetherLabel,
				this.closeButtonsSelector, this.sensorSensitivityLabel,
				this.rightButton, this.leftButton, this.turboButton,
				this.brakeButton, this.wheelControl };
		this.displayMenu.nodes = new Sprite[] { this.cameraSelector,
				this.normalCameraLabel, this.detailSelector,
				this.detailLevelLabel, this.isoCameraSelector,
				this.isoCameraLabel };
		// howToPlayButton gets a listener but is never added to widgetGroup.
		this.backButton.setListener(this);
		this.displayButton.setListener(this);
		this.controlsButton.setListener(this);
		this.howToPlayButton.setListener(this);
		this.backButton.setTexture(buttonTexture);
		this.displayButton.setTexture(buttonTexture);
		this.controlsButton.setTexture(buttonTexture);
		this.backButton.getLabel().align = 2;
		this.displayButton.getLabel().align = 2;
		this.controlsButton.getLabel().align = 2;
		// Layers are installed and prepared before finishLoading is called.
		setLayer(0, this.backdropGroup);
		setLayer(1, this.widgetGroup);
		prepareLayers();
		finishLoading();
	}

	@Override
	public final void reload() {
		// Any exception here is swallowed, so a failed load leaves the earlier texture in place
		// and the rest of the block unrun.
		try {
			this.backdrop.texture = Resources.loadTexture("back.jpg");
			this.backdropFrame.texture = Resources.loadTexture("frame.jpg");
			this.backButton.setTexCoords(buttonUvsNormal, buttonUvsFocus,
					buttonUvsPressed, buttonUvsDisabled);
			this.displayButton.setTexCoords(buttonUvsNormal, buttonUvsFocus,
					buttonUvsPressed, buttonUvsDisabled);
			this.controlsButton.setTexCoords(buttonUvsNormal, buttonUvsFocus,
					buttonUvsPressed, buttonUvsDisabled);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Releases the three buttons that received the shared button texture in load.
	 */
	@Override
	public final void unload() {
		this.backButton.release();
		this.displayButton.release();
		this.controlsButton.release();
	}
}
