/*
 * Drives whole races on Robolectric's main looper and checks what each mode leaves behind. Each
 * test sets RaceScreen's static mode fields and shows the "racing" route. runRace steps simulated
 * seconds with car 0 handed to the AI until raceOver. assertRaceStandingsShown reads the result
 * stages through private fields, and leaveRace taps until the race screen is gone. A newly built
 * activity then reads the save back. RaceScreenTest reuses field and frames.
 */
package net.po.pequenosvelozes.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;

import net.po.enceladus.core.Engine;
import net.po.enceladus.core.Resources;
import net.po.enceladus.graphics.mesh.Mesh;
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.NumberLabel;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.TimeLabel;
import net.po.enceladus.scene.ui.Dialog;
import net.po.enceladus.scene.ui.Widget;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.cups.Cup;
import net.po.pequenosvelozes.entities.Driver;
import net.po.pequenosvelozes.entities.Racer;
import net.po.pequenosvelozes.entities.tracks.SaveRecord;
import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.screens.RaceResultsScreen;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Races run to their end in each mode, with the player's car driven by the AI (as after its
 * finish): the race, the result stages, the save, and the results screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RaceEndTest {

	private GameScreens game;
	private GameSave save;

	/**
	 * Reads a private field by reflection, always declared on RaceScreen itself, so the object
	 * must be a RaceScreen; a wrong name throws NoSuchFieldException and fails the test.
	 */
	static Object field(Object screen, String name) throws Exception {
		Field field = RaceScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(screen);
	}

	static void frames(int seconds) {
		// idleFor moves the main looper's clock on and runs every message due meanwhile, the frame
		// loop included; one second is about 30 frames at the 33 ms that Game waits between frames
		// with Engine.fps at 30.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static void tap(GameScreens game) {
		long now = SystemClock.uptimeMillis();
		// w800dp-h480dp at mdpi gives an 800 by 480 pixel display, so 400, 240 is its centre. A
		// down and an up at the same instant make one tap, sent from the decor view so whatever is
		// on top gets it.
		game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 240, 0));
		game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 400, 240, 0));
	}

	/** Runs the race on screen until the player's car has finished. */
	static RaceScreen runRace(GameScreens game) throws Exception {
		RaceScreen race = (RaceScreen) game.getCurrentScreen();
		// At most 300 simulated seconds; the flag is cleared again before every second, and the
		// loop ends as soon as raceOver turns true, so a race that never ends fails the assertion
		// below rather than hanging.
		for (int s = 0; s < 300 && !(Boolean) field(race, "raceOver"); s++) {
			((Driver[]) field(race, "cars"))[0].playerControlled = false;
			frames(1);
		}
		assertTrue((Boolean) field(race, "raceOver"));
		return race;
	}

	/** Taps through the result stages until the race screen is left. */
	static void leaveRace(GameScreens game) {
		for (int s = 0; s < 60 && game.getCurrentScreen() instanceof RaceScreen; s++) {
			frames(1);
			tap(game);
		}
	}

	/** Whether the item is drawn inside the display. */
	static boolean onScreen(Object race, String name) throws Exception {
		Sprite item = (Sprite) field(race, name);
		// Only the top-left corner is tested against the display, not the size: a visible sprite
		// at x = -1000 counts as off screen, one at x = 790 counts as on.
		return item.visible && item.x >= 0 && item.x < Engine.width && item.y >= 0 && item.y < Engine.height;
	}

	/**
	 * At the player's finish the banner is up; the next stage takes it down and shows the race
	 * standings alone: each finished car in finishing order, with its time.
	 */
	static void assertRaceStandingsShown(RaceScreen race) throws Exception {
		Sprite banner = (Sprite) field(race, "hudButtonJ");
		assertTrue(banner.visible);
		assertEquals("finish.png", banner.texture.fileName);
		frames(9);
		assertTrue((Boolean) field(race, "backPromptB"));
		assertFalse(banner.visible);
		Driver[] cars = ((Driver[]) field(race, "cars")).clone();
		// Finished cars come first, since false sorts before true on !finished, then by finishTime
		// ascending; sorting the clone leaves the race's own array in its order.
		Arrays.sort(cars, Comparator.comparing((Driver car) -> !car.finished).thenComparingLong(car -> car.finishTime));
		String[] rows = {"hudPanelB", "hudPanelC", "hudPanelD", "hudPanelE", "hudPanelF", "hudPanelG"};
		String[] times = {"positionA", "positionB", "positionC", "positionD", "positionE", "bestTimeFormat"};
		assertTrue(onScreen(race, "lapCounter"));
		for (int i = 0; i < 6; i++) {
			assertTrue(onScreen(race, rows[i]) && onScreen(race, times[i]));
			if (cars[i].finished) {
				assertEquals((i + 1) + "- " + cars[i].name, ((Label) field(race, rows[i])).getText());
				TimeLabel time = (TimeLabel) field(race, times[i]);
				// finishTime is in milliseconds and the label in hundredths: 95120 ms gives 9512,
				// and a label of 1 min 35 s 12 gives 6000 + 3500 + 12 = 9512. Rows of unfinished
				// cars only need to be on screen.
				assertEquals(cars[i].finishTime / 10, time.minutes * 6000 + time.seconds * 100 + time.hundredths);
			}
		}
		assertFalse(onScreen(race, "hudPanelH") || onScreen(race, "bonusA") || onScreen(race, "cameraPosA"));
	}

	@Before
	public void start() {
		// A fresh activity per test; RaceScreen's settings are static fields of the class, not of
		// this activity, so each test sets the ones it relies on rather than inheriting another
		// test's.
		game = Robolectric.buildActivity(GameScreens.class).setup().get();
		save = game.getSave();
		RaceScreen.challengeMode = false;
		RaceScreen.isoMode = false;
		RaceScreen.playerCar = GameSave.allCars[0];
	}

	@Test
	public void singleRaceSavesItsMedalsAndTimes() throws Exception {
		RaceScreen.disableModes();
		RaceScreen.cup = save.cups[0];
		RaceScreen.track = save.cups[0].tracks[0];
		game.show("racing");
		assertRaceStandingsShown(runRace(game));
		leaveRace(game);

		assertTrue(game.getCurrentScreen() instanceof RaceResultsScreen);
		// Medal from finishing position: 1st gives 3, 2nd 2, 3rd 1, and 4th or lower 0 through the
		// max.
		int medal = Math.max(0, 4 - RaceScreen.finishPosition);
		// A second activity reads the save back, so these checks see what was stored, not the
		// in-memory objects.
		GameSave again = Robolectric.buildActivity(GameScreens.class).setup().get().getSave();
		Track track = again.cups[0].tracks[0];
		// Normal difficulty keeps the medal for normal and easy.
		assertEquals(medal, track.mMedal);
		assertEquals(medal, track.eMedal);
		assertEquals(0, track.hMedal);
		assertEquals(RaceScreen.raceTime, track.bestTime);
		assertTrue(track.bestLapTime > 0 && track.bestLapTime < track.bestTime);
	}

	@Test
	public void championshipScoresPointsOverTheCupsFourTracks() throws Exception {
		Cup cup = save.cups[1];
		RaceScreen.enableChampionship();
		RaceScreen.track = cup.tracks[0];
		RaceScreen.cup = cup;
		// resetCounters runs before the first race: the sum check below expects exactly 18 after
		// it, so the points must start from zero.
		RaceScreen.resetCounters();
		game.show("racing");
		for (int track = 0; track < 4; track++) {
			assertSame(cup.tracks[track], RaceScreen.track);
			RaceScreen race = runRace(game);
			assertRaceStandingsShown(race);
			// The stage after takes the race standings off and shows the cup standings, most points first.
			frames(9);
			String[] rows = {"hudPanelH", "hudPanelI", "hudPanelJ", "hudPanelK", "hudPanelL", "hudPanelM"};
			String[] points = {"leftFrontJoint", "markerB", "leftRearJoint", "markerD", "bodyJoint", "markerF"};
			int sum = 0;
			for (int i = 0; i < 6; i++) {
				assertTrue(onScreen(race, rows[i]) && onScreen(race, points[i]));
				int value = ((NumberLabel) field(race, points[i])).value;
				assertTrue(i == 0 || value <= ((NumberLabel) field(race, points[i - 1])).value);
				sum += value;
			}
			// 7 + 5 + 3 + 2 + 1 + 0 = 18 points per race across the six cars, so after the third
			// race (track 2) the column adds up to 54.
			assertEquals((track + 1) * 18, sum);
			assertTrue(((Label) field(race, "hudPanelH")).getText().startsWith("1- "));
			assertFalse(onScreen(race, "hudPanelB") || onScreen(race, "bonusA"));
			leaveRace(game);
		}

		assertTrue(game.getCurrentScreen() instanceof RaceResultsScreen);
		int points = 0;
		for (int slot = 0; slot < 6; slot++) {
			points += RaceScreen.cupPoints[slot];
		}
		// 7, 5, 3, 2 and 1 points per race.
		assertEquals(4 * 18, points);
		assertEquals(Math.max(0, 4 - RaceScreen.standingsPosition), cup.mMedal);
	}

	@Test
	public void timeTrialSavesTheGhostOfANewBestTime() throws Exception {
		Track track = save.tracks[2];
		RaceScreen.enableTimeTrial();
		RaceScreen.track = track;
		RaceScreen.sharedState = null;
		game.show("racing");
		RaceScreen race = runRace(game);

		// A first time is a best time: the race asks whether to upload the ghost.
		assertTrue(RaceScreen.newBestTime);
		Dialog question = (Dialog) field(race, "uploadDialog");
		assertTrue(question.visible);
		race.onClick(question.getOkButton());

		assertTrue(game.getCurrentScreen() instanceof RaceResultsScreen);
		assertEquals(RaceScreen.raceTime, track.bestLapTimeTTBN + track.bestLapTimeTTAN + track.bestLapTimeTTSN);
		// The ghost file name is "n_", the player car's speed rating, "_" and the track's
		// ghostFile, under the game's external files folder; the trackId inside must match
		// ghostFile.
		SaveRecord ghost = (SaveRecord) Resources.loadObject("n_" + RaceScreen.playerCar.speedRating + "_" + track.ghostFile,
				"/Android/data/net.po.pequenosvelozes/files/", SaveRecord.class);
		assertNotNull(ghost.lapData);
		assertEquals(track.ghostFile, ghost.trackId);
		assertTrue(ghost.lapDataSize > 0);
	}

	@Test
	public void timeTrialSlowerThanTheClassBestIsNoNewBest() throws Exception {
		Track track = save.tracks[2];
		// A stored best of 1 + 1 + 1 = 3, far below any driven race time, so the run is no new
		// best and the upload question stays hidden.
		track.bestLapTimeTTBN = track.bestLapTimeTTAN = track.bestLapTimeTTSN = 1;
		RaceScreen.enableTimeTrial();
		RaceScreen.track = track;
		game.show("racing");
		RaceScreen race = runRace(game);

		assertFalse(RaceScreen.newBestTime);
		assertFalse(((Dialog) field(race, "uploadDialog")).visible);
	}

	@Test
	public void careerChallengeEarnsExperienceAndUnlocks() throws Exception {
		Racer challenge = save.challenges[0];
		RaceScreen.challengeMode = true;
		RaceScreen.challenge = challenge;
		game.show("racing");
		runRace(game);
		leaveRace(game);

		assertTrue(game.getCurrentScreen() instanceof RaceResultsScreen);
		GameSave again = Robolectric.buildActivity(GameScreens.class).setup().get().getSave();
		assertTrue(again.level > 0 || again.experience > 0);
		assertEquals(RaceScreen.achievedMedal, again.challenges[0].medal);
		// The unlock is checked only when the challenge was achieved, since the AI's result may
		// fall short of it.
		if (RaceScreen.challengeAchieved) {
			assertTrue(again.challenges[challenge.unlockA].available);
		}
	}

	@Test
	public void timedChallengeInsideItsTimeEarnsItsMedal() throws Exception {
		Racer challenge = save.challenges[2];
		RaceScreen.challengeMode = true;
		RaceScreen.challenge = challenge;
		game.show("racing");
		runRace(game);
		assertTrue(RaceScreen.raceTime <= challenge.bronzeTime);
		leaveRace(game);

		assertTrue(game.getCurrentScreen() instanceof RaceResultsScreen);
		GameSave again = Robolectric.buildActivity(GameScreens.class).setup().get().getSave();
		assertTrue(again.challenges[2].medal > 0);
		assertTrue(again.level > 0 || again.experience > 0);
		assertTrue(again.challenges[challenge.unlockA].available);
	}

	@Test
	public void aLapCountsOnlyWithEverySectorPassedInOrder() throws Exception {
		RaceScreen.disableModes();
		RaceScreen.track = save.tracks[0];
		game.show("racing");
		RaceScreen race = (RaceScreen) game.getCurrentScreen();
		frames(11);
		Driver car = ((Driver[]) field(race, "cars"))[0];
		Mesh[] sectors = (Mesh[]) field(race, "checkpoints");
		// The expected laps trace the order rule: the repeated 0 changes nothing, 2 before 1 is
		// skipped, then 1, then 3 before 2 is skipped, then 2 and 3, and only the final 0 after 1,
		// 2 and 3 makes lap 2.
		int[] route = {0, 0, 2, 1, 3, 2, 3, 0};
		int[] laps = {1, 1, 1, 1, 1, 1, 1, 2};
		for (int i = 0; i < route.length; i++) {
			car.posX = car.prevX = sectors[route[i]].getPosition().x;
			car.posZ = car.prevZ = sectors[route[i]].getPosition().z;
			car.velX = car.velZ = 0;
			// 34 ms is just over the 33 ms Game waits between frames at 30 fps, so about one frame
			// runs per placement.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(34));
			assertEquals("after sector " + route[i], laps[i], car.lap);
		}
	}
}
