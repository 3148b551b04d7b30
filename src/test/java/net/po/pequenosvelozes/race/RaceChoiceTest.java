/*
 * Taps from the main menu through the mode, cup, track and car menus. It checks which screen each
 * tap leads to and which static RaceScreen settings the last Accept leaves. Before each test,
 * empty anonymous Screen subclasses are registered under "racing" and "ghostMenu". Reaching them
 * ends the route without starting a race. Each helper reads widgets from whichever screen is
 * current when it is called.
 */
package net.po.pequenosvelozes.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Field;
import java.util.List;

import net.po.enceladus.core.Screen;
import net.po.enceladus.gui.widget.Selector;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.ui.Layer;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.cups.Cup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the main menu to the race as a player taps: mode, cup, track and car. The race and the ghost
 * menu are replaced by empty screens, so only the choices and the routes are tried here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RaceChoiceTest {

	private GameScreens game;
	private Screen racing;
	private Screen ghostMenu;

	@Before
	public void startAtMainMenu() {
		game = Robolectric.buildActivity(GameScreens.class).setup().get();
		// No overrides; only the identity of these screens is checked, by assertSame against the
		// current screen.
		racing = new Screen(game) {
		};
		ghostMenu = new Screen(game) {
		};
		game.addScreen("racing", racing);
		game.addScreen("ghostMenu", ghostMenu);
		// Shown directly, without waiting through the credits.
		game.show("menu");
	}

	private Object field(String name) throws Exception {
		Object screen = game.getCurrentScreen();
		// Finds only fields declared in the current screen's own class.
		Field field = screen.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(screen);
	}

	private void touch(float x, float y) {
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void tap(String button) throws Exception {
		Sprite widget = (Sprite) field(button);
		touch(widget.x + widget.width * 0.5F, widget.y + widget.height * 0.5F);
	}

	/** Taps the selector's right arrow until option index is shown. */
	private void choose(String name, int index) throws Exception {
		Selector selector = (Selector) field(name);
		// Up to 20 right-arrow taps, checked by selectedIndex rather than text, so index 2 in
		// cupList is the third cup.
		for (int i = 0; i < 20 && selector.selectedIndex != index; i++)
			touch(selector.x + selector.width - selector.arrowWidth * 0.5F, selector.y + selector.height * 0.5F);
		assertEquals(index, selector.selectedIndex);
	}

	private void at(Class<?> screen) {
		// Compares exact classes, so a subclass of the expected screen would fail.
		assertSame(screen, game.getCurrentScreen().getClass());
	}

	@Test
	public void singleRaceOnChosenCupTrackAndCarWithIsoSteering() throws Exception {
		tap("singleRaceButton");
		at(ModeMenuScreen.class);
		// The mode menu shows the player's level.
		Field items = Layer.class.getDeclaredField("items");
		items.setAccessible(true);
		assertTrue(((List<?>) items.get(field("uiLayer"))).contains(field("levelLabel")));
		// Mode index 1 is the one that leaves isoMode true below.
		choose("modeSwitch", 1);
		tap("acceptButton");
		at(CupSelectScreen.class);
		// Cup index 2, then track index 1 and car index 6, map to save.cups[2], its tracks[1] and
		// GameSave.allCars[6] with playerCarIndex 6.
		choose("cupList", 2);
		tap("acceptButton");
		at(TrackSelectMenu.class);
		choose("trackList", 1);
		tap("acceptButton");
		at(CarSelectScreen.class);
		choose("carList", 6);
		tap("acceptButton");

		assertSame(racing, game.getCurrentScreen());
		Cup cup = game.getSave().cups[2];
		assertSame(cup, RaceScreen.cup);
		assertSame(cup.tracks[1], RaceScreen.track);
		assertSame(GameSave.allCars[6], RaceScreen.playerCar);
		assertEquals(6, RaceScreen.playerCarIndex);
		assertTrue(RaceScreen.isoMode);
		// A single race is none of championship, time trial or challenge.
		assertFalse(RaceScreen.isChampionship || RaceScreen.isTimeTrial || RaceScreen.challengeMode);
	}

	@Test
	public void timeTrialGoesThroughTheGhostMenu() throws Exception {
		tap("timeTrialButton");
		// Three Accepts with untouched choices pass the mode, cup and track menus, so the time
		// trial takes cup 0's first track.
		tap("acceptButton");
		tap("acceptButton");
		tap("acceptButton");
		at(CarSelectScreen.class);
		tap("acceptButton");

		// A time trial stops at the ghost menu rather than going straight to the race.
		assertSame(ghostMenu, game.getCurrentScreen());
		assertTrue(RaceScreen.isTimeTrial);
		assertFalse(RaceScreen.isoMode || RaceScreen.isChampionship);
		assertSame(game.getSave().cups[0].tracks[0], RaceScreen.track);
	}

	@Test
	public void championshipStartsAtTheCupsFirstTrack() throws Exception {
		tap("championshipButton");
		// Championship goes from the cup menu straight to car selection: two Accepts where a
		// single race takes three, and the race starts at the cup's first track.
		tap("acceptButton");
		choose("cupList", 1);
		tap("acceptButton");
		at(CarSelectScreen.class);
		tap("acceptButton");

		assertSame(racing, game.getCurrentScreen());
		Cup cup = game.getSave().cups[1];
		assertSame(cup, RaceScreen.cup);
		assertSame(cup.tracks[0], RaceScreen.track);
		assertTrue(RaceScreen.isChampionship);
		assertFalse(RaceScreen.isTimeTrial);
	}

	@Test
	public void backReturnsWhereEachScreenSends() throws Exception {
		tap("singleRaceButton");
		tap("backButton");
		at(MainMenuScreen.class);
		tap("singleRaceButton");
		tap("acceptButton");
		tap("backButton");
		at(ModeMenuScreen.class);
		tap("acceptButton");
		tap("acceptButton");
		tap("acceptButton");
		// Back on the car menu returns to the track menu.
		tap("backButton");
		at(TrackSelectMenu.class);
		// The track menu returns to the mode menu (the route the mode menu left), here by the back key.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		at(ModeMenuScreen.class);

		game.show("menu");
		tap("championshipButton");
		tap("acceptButton");
		tap("acceptButton");
		// Since the championship skips the track menu, back from car selection lands on the cup
		// menu.
		tap("backButton");
		at(CupSelectScreen.class);
	}
}
