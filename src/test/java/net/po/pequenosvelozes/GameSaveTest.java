/*
 * Checks the save a fresh game starts with, and that a changed track result survives being written
 * and the game starting again. Each test builds a new GameScreens activity through Robolectric and
 * reads its save. The second test writes the edited save with Resources.save under the game's own
 * key, then expects a second activity to load those values and keep cups and tracks sharing the
 * same objects.
 */
package net.po.pequenosvelozes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import net.po.enceladus.core.Resources;
import net.po.pequenosvelozes.cups.Cup;
import net.po.pequenosvelozes.entities.Racer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The save a new player starts with, and a race result kept over a restart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameSaveTest {

	/**
	 * Directory handed to Resources.save together with the game's save key.
	 */
	private static final String DIR = "/Android/data/net.po.pequenosvelozes/files/";

	/**
	 * setup() takes a new activity through create, start and resume, so its save is ready when
	 * get() returns.
	 */
	private static GameScreens start() {
		return Robolectric.buildActivity(GameScreens.class).setup().get();
	}

	@Test
	public void newPlayerGetsTheCareerAndTheCups() {
		GameSave save = start().getSave();
		assertEquals(24, save.challenges.length);
		for (int i = 0; i < save.challenges.length; i++) {
			Racer challenge = save.challenges[i];
			// Of the 24 challenges, only indices 0, 1 and 2 are open to a new player.
			assertEquals("challenge " + i + " available", i < 3, challenge.available);
			assertNotNull("challenge " + i + " track", challenge.track);
			assertNotNull("challenge " + i + " car", challenge.cars[0]);
			assertNotNull("challenge " + i + " car name", challenge.cars[0].carName);
		}
		assertEquals(5, save.cups.length);
		for (int c = 0; c < save.cups.length; c++) {
			Cup cup = save.cups[c];
			assertNotNull(cup.cupName);
			for (int t = 0; t < 4; t++) {
				// Cups hold the very track objects of save.tracks, four per cup in order: cup c
				// has tracks 4c to 4c+3, so cup 2's second track is tracks[9].
				assertSame(save.tracks[c * 4 + t], cup.tracks[t]);
				assertNotNull(cup.tracks[t].title);
			}
		}
	}

	@Test
	public void medalAndBestTimeAreKeptAfterARestart() {
		GameSave save = start().getSave();
		// Track 9 is cup 2's second track by that layout, so the final checks also show the loaded
		// cup still shares the loaded track object.
		save.tracks[9].mMedal = 2;
		save.tracks[9].bestLapTime = 83456;
		// Written under the key the game itself uses, so the next start finds this save.
		Resources.save(GameScreens.getSaveKey(), DIR, save);

		GameSave loaded = start().getSave();
		assertEquals(2, loaded.tracks[9].mMedal);
		assertEquals(83456, loaded.tracks[9].bestLapTime);
		assertSame(loaded.tracks[9], loaded.cups[2].tracks[1]);
		assertEquals("Pool Table", loaded.cups[2].tracks[1].title);
	}
}
