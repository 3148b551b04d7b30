/*
 * Sets up an offroad race by overwriting fields inherited from Racer in configure(). It picks six
 * cars from careerCars entries 5 to 7, track defaultTracks[3], three laps, medium mode and
 * finishing places 1, 3 and 5.
 */
package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A more complicated offroad track.
 */
public final class ComplicatedOffroadTrack extends Racer {

	@Override
	public final void configure() {
		cars[0] = GameSave.careerCars[6];
		cars[1] = GameSave.careerCars[5];
		cars[2] = GameSave.careerCars[6];
		cars[3] = GameSave.careerCars[7];
		cars[4] = GameSave.careerCars[7];
		cars[5] = GameSave.careerCars[5];
		track = GameSave.defaultTracks[3];
		// These XP rewards fall between those of CircularOffroadRace and OffroadSeriousRace.
		goldXp = 200;
		silverXp = 130;
		bronzeXp = 60;
		completionXp = 100;
		maxLaps = 3;
		// Only unlockA is set; difficulty, unlockB and unlockC keep their earlier values.
		unlockA = 7;
		mode = MODE_MEDIUM;
		goldPlace = 1;
		silverPlace = 3;
		bronzePlace = 5;

		colorIndex = 5;
		title = "Time for a real challenge";
		description = "Let's try a more\ncomplicated track this time.";
	}
}
