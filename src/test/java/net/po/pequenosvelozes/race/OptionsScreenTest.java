/*
 * Works the options screen with real touches on a game started from scratch. It then starts the
 * game again to check that each choice was written to the save and is shown back. Selectors are
 * stepped by tapping their right arrow. Widgets are found by reflection on whatever screen is
 * current when a helper runs, so the helpers follow the screen changes. One test also registers a
 * fake accelerometer and magnetic sensor with Robolectric shadows, to check that a saved sensor
 * control steers a race.
 */
package net.po.pequenosvelozes.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Field;
import java.time.Duration;

import net.po.enceladus.core.Engine;
import net.po.enceladus.gui.widget.Selector;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.ui.Dialog;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Opens the options from the main menu and works them with taps, as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OptionsScreenTest {

	/** Starts the game, waits for the main menu and taps its Options button. */
	private static GameScreens openOptions() throws Exception {
		// Four seconds of looper time carries the game past the credits to the main menu, where
		// optionsButton is read.
		GameScreens game = Robolectric.buildActivity(GameScreens.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		tap(game, (Sprite) field(game.getCurrentScreen(), "optionsButton"));
		assertTrue(game.getCurrentScreen() instanceof OptionsScreen);
		return game;
	}

	/**
	 * getDeclaredField on the owner's runtime class finds only fields declared there, not
	 * inherited ones.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static Selector selector(GameScreens game, String name) throws Exception {
		return (Selector) field(game.getCurrentScreen(), name);
	}

	private static void touch(GameScreens game, float x, float y) {
		// The first child of the content view is the game's view, which takes the touches.
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void tap(GameScreens game, Sprite widget) {
		// Taps the widget's centre.
		touch(game, widget.x + widget.width * 0.5F, widget.y + widget.height * 0.5F);
	}

	/** Taps the selector's right arrow until it shows the option. */
	private static void choose(GameScreens game, String name, String option) throws Exception {
		Selector selector = selector(game, name);
		// Up to 8 taps on the right arrow, whose centre lies half an arrow width inside the
		// selector's right edge. If the option is not reached in 8 steps, the assertion below
		// fails.
		for (int i = 0; i < 8 && !option.equals(selector.getSelected()); i++)
			touch(game, selector.x + selector.width - selector.arrowWidth * 0.5F, selector.y + selector.height * 0.5F);
		assertEquals(option, selector.getSelected());
	}

	private static void tapButton(GameScreens game, String name) throws Exception {
		tap(game, (Sprite) field(game.getCurrentScreen(), name));
	}

	@Test
	public void everyPageIsSavedAndShownAgain() throws Exception {
		GameScreens game = openOptions();
		choose(game, "difficultySelector", "Hard");
		choose(game, "soundSelector", "No");
		// The display page holds the camera, iso camera and detail selectors.
		tapButton(game, "displayButton");
		choose(game, "cameraSelector", "Toy");
		choose(game, "isoCameraSelector", "Top");
		choose(game, "detailSelector", "Ultra");
		tapButton(game, "backButton");
		tapButton(game, "controlsButton");
		// Sensitivity is set while the control is Sensor, then the control moves to VirtualWheel.
		// The saved sensitivity still reads 3 below.
		choose(game, "controlSelector", "Sensor");
		choose(game, "sensitivitySelector", "Very High");
		choose(game, "controlSelector", "VirtualWheel");
		choose(game, "controlsAlphaSelector", "40%");
		choose(game, "invertSelector", "Yes");
		choose(game, "closeButtonsSelector", "Yes");
		tapButton(game, "backButton");
		// The first back only left the controls page. This one leaves the options from the main
		// page, which saves all pages.
		tapButton(game, "backButton");
		assertTrue(game.getCurrentScreen() instanceof MainMenuScreen);
		// Leaving also applies the detail choice at once: Ultra sets the static Engine.detailLevel
		// to 4.
		assertEquals(4, Engine.detailLevel);

		// A new start reads the save from disk and the options show it again.
		game = openOptions();
		GameSave save = game.getSave();
		// The save keeps indices: Hard is difficulty 2, No is sound 0, Toy is camera 2, Top is iso
		// camera 1, Ultra is detail 4, VirtualWheel is control 3 and Very High is sensitivity 3.
		// 40% is kept as 0.4.
		assertEquals(2, save.dificulty);
		assertEquals(0, save.sound);
		assertEquals(2, save.camera);
		assertEquals(1, save.isoCamera);
		assertEquals(4, save.detail);
		assertEquals(3, save.control);
		assertEquals(3, save.sensitivity);
		assertEquals(0.4F, save.controlsAlpha, 0.001F);
		assertEquals(1, save.invertButtons);
		assertEquals(1, save.closeButtons);
		String[][] shown = { { "difficultySelector", "Hard" }, { "soundSelector", "No" },
				{ "cameraSelector", "Toy" }, { "isoCameraSelector", "Top" }, { "detailSelector", "Ultra" },
				{ "controlSelector", "VirtualWheel" }, { "sensitivitySelector", "Very High" },
				{ "controlsAlphaSelector", "40%" }, { "invertSelector", "Yes" }, { "closeButtonsSelector", "Yes" } };
		// Each selector must show the chosen text again after the restart.
		for (String[] row : shown)
			assertEquals(row[0], row[1], selector(game, row[0]).getSelected());
	}

	@Test
	public void savedSensorSteersByTiltFromTheNextStart() throws Exception {
		// Both sensors are registered with the shadow SensorManager before the game is built, so
		// they exist when the game looks them up.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(compass);
		GameScreens game = openOptions();
		tapButton(game, "controlsButton");
		choose(game, "controlSelector", "Sensor");
		tapButton(game, "backButton");
		tapButton(game, "backButton");

		// A new start races with the saved sensor control: the calibration dialog offers OK alone.
		game = Robolectric.buildActivity(GameScreens.class).setup().get();
		// disableModes clears the race modes, and challengeMode is set false on its own as well.
		RaceScreen.disableModes();
		RaceScreen.challengeMode = false;
		RaceScreen.track = game.getSave().tracks[0];
		RaceScreen.playerCar = GameSave.allCars[0];
		game.show("racing");
		RaceScreen race = (RaceScreen) game.getCurrentScreen();
		// One second of looper time and a drawn frame bring up the calibration dialog, held in the
		// race's backgroundC field.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View view = game.getWindow().getDecorView();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		Dialog calibration = (Dialog) field(race, "backgroundC");
		assertTrue(calibration.visible);
		// With sensor control the calibration offers no cancel button.
		assertFalse(((Sprite) field(calibration, "cancelButton")).visible);
		tap(game, (Sprite) field(race, "calibrateButton"));
		assertFalse(calibration.visible);
		// finished is false after calibrating, so the race runs again.
		assertFalse((Boolean) field(race, "finished"));

		// Tilting the device steers.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 4, 9.81F, 0 }).build());
		// An accelerometer reading of 4 on x with 9.81 on y is sent, then a magnetic reading.
		// Together they must show up as a positive horizontalInput.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(compass).setValues(new float[] { 0, 20, -40 }).build());
		assertTrue((Float) field(race, "horizontalInput") > 0);
	}

	@Test
	public void backOnSubPageReturnsToMainWithoutSaving() throws Exception {
		GameScreens game = openOptions();
		// Picks whichever of Chase and Toy differs from the saved camera, so a change shows
		// whatever the start value. By the last check, Chase is camera 0 and Toy is camera 2.
		int camera = game.getSave().camera;
		tapButton(game, "displayButton");
		choose(game, "cameraSelector", camera == 2 ? "Chase" : "Toy");
		tapButton(game, "backButton");
		assertTrue(game.getCurrentScreen() instanceof OptionsScreen);
		assertTrue(selector(game, "difficultySelector").visible);
		assertFalse(selector(game, "cameraSelector").visible);
		// The tap on Back from the sub-page leaves the save as it was.
		assertEquals(camera, game.getSave().camera);

		// The back key saves and leaves from any page.
		tapButton(game, "displayButton");
		// The back key goes through the activity's onKeyDown while the display page is open. It
		// saves the camera choice the selector still holds and returns to the main menu.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.getCurrentScreen() instanceof MainMenuScreen);
		assertEquals(camera == 2 ? 0 : 2, game.getSave().camera);
	}
}
