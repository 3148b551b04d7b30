/*
 * Opens the race scene on each of the save's tracks in turn. It then lets the last one run past
 * its countdown and checks that all six cars have moved and reached a checkpoint. The HUD's lap,
 * time and place items must also be filled.
 */
package net.po.pequenosvelozes.race;

import static net.po.pequenosvelozes.race.RaceEndTest.field;
import static net.po.pequenosvelozes.race.RaceEndTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.po.enceladus.scene.NumberLabel;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.TimeLabel;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.entities.Driver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The race scene opens on the placeholder tracks and its cars drive. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RaceScreenTest {

	@Test
	public void raceOpensOnEveryTrackAndItsCarsDrive() throws Exception {
		GameScreens game = Robolectric.buildActivity(GameScreens.class).setup().get();
		GameSave save = game.getSave();
		RaceScreen.disableModes();
		RaceScreen.challengeMode = false;
		RaceScreen.cup = save.cups[0];
		for (int i = 0; i < save.tracks.length; i++) {
			RaceScreen.track = save.tracks[i];
			// Cars rotate with i modulo the car count, so every track opens with some car even
			// when there are more tracks than cars.
			RaceScreen.playerCar = GameSave.allCars[i % GameSave.allCars.length];
			game.show("racing");
			frames(1);
			assertTrue(game.getCurrentScreen() instanceof RaceScreen);
		}

		// After the countdown (300 ticks) every car heads for its waypoints.
		RaceScreen race = (RaceScreen) game.getCurrentScreen();
		Driver[] cars = (Driver[]) field(race, "cars");
		float[] startX = new float[6], startZ = new float[6];
		for (int slot = 0; slot < 6; slot++) {
			startX[slot] = cars[slot].posX;
			startZ[slot] = cars[slot].posZ;
		}
		cars[0].playerControlled = false;
		// Fourteen seconds at about 30 frames a second is roughly 420 frames: the 300-tick
		// countdown plus some 4 seconds of driving, which fits the timer's seconds >= 3 below.
		frames(14);
		for (int slot = 0; slot < 6; slot++) {
			assertTrue("car " + slot, Math.hypot(cars[slot].posX - startX[slot], cars[slot].posZ - startZ[slot]) > 5);
			assertTrue("car " + slot, cars[slot].checkpointIndex > 0);
		}
		assertEquals(1, ((NumberLabel) field(race, "cameraTarget")).value);
		TimeLabel time = (TimeLabel) field(race, "cameraPosA");
		assertTrue(time.seconds >= 3);
		Sprite place = (Sprite) field(race, "carNodeFront");
		assertNotNull(place.texture);
		assertTrue(place.texture.fileName.matches("(first|second|third|fourth|fifth|sixth)\\.png"));
	}
}
