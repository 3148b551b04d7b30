/*
 * Starts a plain race on track 0 with the first car. It then checks how touches, keys and pausing
 * reach the race's private input fields and its pause dialog. Touches go to the window's decor
 * view at a button's centre, and keys go to the activity's dispatchKeyEvent. The activity
 * controller is kept so a test can pause and resume the activity.
 */
package net.po.pequenosvelozes.race;

import static net.po.pequenosvelozes.race.RaceEndTest.field;
import static net.po.pequenosvelozes.race.RaceEndTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.ui.Dialog;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The player's controls during a race: the touch buttons, the keys and the pause dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RaceControlsTest {

	private ActivityController<GameScreens> activity;
	private GameScreens game;
	private RaceScreen race;

	@Before
	public void race() {
		activity = Robolectric.buildActivity(GameScreens.class).setup();
		game = activity.get();
		// The race settings are static; disableModes and the cleared challenge flag give a plain
		// race.
		RaceScreen.disableModes();
		RaceScreen.challengeMode = false;
		RaceScreen.track = game.getSave().tracks[0];
		RaceScreen.playerCar = GameSave.allCars[0];
		game.show("racing");
		race = (RaceScreen) game.getCurrentScreen();
		frames(11);
	}

	/**
	 * Reads a boxed Float field by reflection; a missing field or a field of another type fails
	 * the test.
	 */
	private float input(String name) throws Exception {
		return (Float) field(race, name);
	}

	/**
	 * Sends a single event of the given action, so a button stays held between its down and its
	 * up.
	 */
	private void touch(int action, String button) throws Exception {
		Sprite sprite = (Sprite) field(race, button);
		long now = SystemClock.uptimeMillis();
		game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
				sprite.x + sprite.width * 0.5F, sprite.y + sprite.height * 0.5F, 0));
	}

	private void key(int action, int code) {
		game.dispatchKeyEvent(new KeyEvent(action, code));
	}

	@Test
	public void brakeAndTurboButtonsAndKeysAreHeldUntilLetGo() throws Exception {
		touch(MotionEvent.ACTION_DOWN, "brakeButton");
		// Brake is a level above zero while held and 0 once let go; brakeButton2 drives turbo, 1
		// while held.
		assertTrue(input("brakeLevel") > 0);
		touch(MotionEvent.ACTION_UP, "brakeButton");
		assertEquals(0, input("brakeLevel"), 0);
		touch(MotionEvent.ACTION_DOWN, "brakeButton2");
		assertEquals(1, input("turboInput"), 0);
		touch(MotionEvent.ACTION_UP, "brakeButton2");
		assertEquals(0, input("turboInput"), 0);

		// DPAD down brakes, DPAD centre gives turbo and DPAD right sets rightHeld. All three can
		// be held at once, and each returns to 0 on its own key up.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(input("brakeLevel") > 0);
		assertEquals(1, input("turboInput"), 0);
		assertEquals(1, input("rightHeld"), 0);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, input("brakeLevel"), 0);
		assertEquals(0, input("turboInput"), 0);
		assertEquals(0, input("rightHeld"), 0);
	}

	@Test
	public void backAndAppPauseShowThePauseDialogAndNoResumes() throws Exception {
		Dialog pause = (Dialog) field(race, "background");
		// Back pauses: the dialog shows and finished reads true. OK hides the dialog and sets
		// finished false again.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(pause.visible);
		assertTrue((Boolean) field(race, "finished"));
		race.onClick(pause.getOkButton());
		assertFalse(pause.visible);
		assertFalse((Boolean) field(race, "finished"));

		// Pausing the activity brings up the same dialog; Cancel after resuming leaves to the main
		// menu.
		activity.pause();
		assertTrue(pause.visible);
		activity.resume();
		race.onClick(pause.getCancelButton());
		assertTrue(game.getCurrentScreen() instanceof MainMenuScreen);
	}
}
