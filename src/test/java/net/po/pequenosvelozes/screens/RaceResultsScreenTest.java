/*
 * Shows the results screen over RaceScreen's static results and checks its text, trophy, buttons
 * and where its buttons lead. The "racing" and "careerMenu" routes hold empty anonymous Screens,
 * so a tap's destination is checked by object identity. look() renders the window into PNG files
 * for inspection, and tap() presses a sprite at its centre through the game's own view. Each test
 * sets the statics the results screen reads before showing "raceOver".
 */
package net.po.pequenosvelozes.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import net.po.enceladus.core.Screen;
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.Object3D;
import net.po.enceladus.scene.Sprite;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.cups.Cup;
import net.po.pequenosvelozes.entities.Racer;
import net.po.pequenosvelozes.race.RaceScreen;
import net.po.pequenosvelozes.race.TrackSelectMenu;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The results screen after a race, with RaceScreen's statics set as the race leaves them. The race
 * and the career menu are replaced by empty screens, so only what the results screen shows and where
 * it goes are tried here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RaceResultsScreenTest {

	private GameScreens game;
	private RaceResultsScreen results;
	private Screen racing;
	private Screen careerMenu;

	/**
	 * Statics every test needs are set here, the mode-specific ones in each test. isoMode,
	 * isChampionship, isTimeTrial and newBestTime are all off, which leaves the single-race and
	 * challenge paths.
	 */
	@Before
	public void start() {
		game = Robolectric.buildActivity(GameScreens.class).setup().get();
		results = new RaceResultsScreen(game);
		racing = new Screen(game) {
		};
		careerMenu = new Screen(game) {
		};
		game.addScreen("raceOver", results);
		game.addScreen("racing", racing);
		game.addScreen("careerMenu", careerMenu);
		Cup cup = game.getSave().cups[0];
		RaceScreen.cup = cup;
		RaceScreen.track = cup.tracks[0];
		RaceScreen.playerCar = GameSave.allCars[0];
		RaceScreen.isoMode = false;
		RaceScreen.isChampionship = false;
		RaceScreen.isTimeTrial = false;
		RaceScreen.newBestTime = false;
		RaceScreen.raceTime = 95120;
	}

	private Object field(String name) throws Exception {
		Field field = RaceResultsScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(results);
	}

	private String text(String label) throws Exception {
		return ((Label) field(label)).getText();
	}

	private boolean shown(String sprite) throws Exception {
		return ((Sprite) field(sprite)).visible;
	}

	/** Lets frames run and draws what the player sees, saved under target/. */
	private void look(String file) throws Exception {
		// 200 ms lets the posted frames run so the screen has updated before it is drawn;
		// @GraphicsMode NATIVE makes the Canvas really draw pixels.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		View view = game.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws
		// FileNotFoundException and the test fails.
		try (FileOutputStream out = new FileOutputStream("target/" + file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private void tap(String button) throws Exception {
		Sprite widget = (Sprite) field(button);
		float x = widget.x + widget.width * 0.5F, y = widget.y + widget.height * 0.5F;
		// Events go to the content view's first child, the view the game set as its content, at
		// the sprite's own coordinates.
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void wonSingleRaceShowsGoldTrophyAndTryAgainRacesAgain() throws Exception {
		// As applyMedals leaves a single race the player won.
		RaceScreen.challengeMode = false;
		RaceScreen.finishPosition = 1;
		RaceScreen.standingsPosition = 6;
		RaceScreen.challengeAchieved = false;
		RaceScreen.leveledUp = false;
		RaceScreen.earnedXp = RaceScreen.bonusXp = RaceScreen.firstTimeXp = 0;
		RaceScreen.achievedMedal = 0;
		TrackSelectMenu.returnScreen = "modeMenu";

		game.show("raceOver");
		look("results-won.png");

		assertSame(results, game.getCurrentScreen());
		assertTrue(text("messageText").startsWith("Congratulations!\nYou've won"));
		assertTrue(text("subtitleText").startsWith("Race: " + RaceScreen.track.title + "("));
		Object3D trophy = (Object3D) field("trophyModel");
		assertTrue(trophy.visible);
		assertTrue(trophy.resourceNames.contains("trophyG.jet"));
		// A single race offers back and try again; continue belongs to the challenge path in the
		// next test.
		assertTrue(shown("backButton") && shown("tryAgainButton"));
		assertFalse(shown("continueButton"));

		tap("tryAgainButton");
		assertSame(racing, game.getCurrentScreen());

		// The next race ends second: the screen is shown again, with the silver trophy.
		RaceScreen.finishPosition = 2;
		// Game.show, as shown, calls load only for a screen not yet loaded but reload and onShow
		// every time, so the new finishPosition is read afresh.
		game.show("raceOver");
		assertTrue(text("messageText").startsWith("Well done!"));
		assertTrue(((Object3D) field("trophyModel")).resourceNames.contains("trophyS.jet"));
	}

	@Test
	public void careerChallengeShowsExperienceThenContinueReturnsToCareer() throws Exception {
		GameSave save = game.getSave();
		Racer challenge = save.challenges[0];
		// As applyMedals leaves an achieved challenge, first time at gold, with a level gained.
		RaceScreen.challengeMode = true;
		RaceScreen.challenge = challenge;
		RaceScreen.finishPosition = 1;
		RaceScreen.challengeAchieved = true;
		RaceScreen.achievedMedal = 3;
		RaceScreen.firstTimeXp = 150;
		RaceScreen.bonusXp = 100;
		// earnedXp is the sum of the two sources, 150 + 100 = 250, and appears as the total on the
		// second stage.
		RaceScreen.earnedXp = 250;
		RaceScreen.bonusText = "Challenge Achieved";
		RaceScreen.leveledUp = true;
		// The level is raised by hand as applyMedals would, so the level-up text can quote
		// save.level.
		save.level++;
		// The continue path ends on the route named by returnScreen, here the empty careerMenu
		// screen.
		TrackSelectMenu.returnScreen = "careerMenu";

		game.show("raceOver");
		look("results-challenge.png");
		assertEquals("Challenge Achieved! You've\nearned the gold trophy.", text("messageText"));
		assertFalse(shown("backButton") || shown("tryAgainButton"));
		assertTrue(shown("continueButton"));

		tap("continueButton");
		look("results-xp.png");
		assertFalse(shown("messageText"));
		assertTrue(shown("xpLabel"));
		// The bonus row comes first and the first-time row second; with no third source the third
		// row is hidden.
		assertEquals("Challenge Achieved", text("xpRow1Label"));
		assertEquals("100", text("xpRow1Value"));
		assertEquals("First Time Achievement", text("xpRow2Label"));
		assertEquals("150", text("xpRow2Value"));
		assertFalse(shown("xpRow3Label"));
		assertEquals("250", text("totalValue"));

		// Each continue advances one stage: message, experience table, level-up message, then the
		// career menu.
		tap("continueButton");
		look("results-level.png");
		assertTrue(shown("messageText"));
		assertFalse(shown("xpRow1Label"));
		assertEquals("You have leveled up!\nYou are now LEVEL " + save.level, text("messageText"));

		tap("continueButton");
		assertSame(careerMenu, game.getCurrentScreen());
	}
}
