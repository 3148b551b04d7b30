package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * Another one make race.
 */
public final class CircularOffroadRace extends Racer {

	@Override
	public final void configure() {
		// All six cars take careerCars[7], the entry both offroad time trials use for
		// cars[0].
		cars[0] = GameSave.careerCars[7];
		cars[1] = GameSave.careerCars[7];
		cars[2] = GameSave.careerCars[7];
		cars[3] = GameSave.careerCars[7];
		cars[4] = GameSave.careerCars[7];
		cars[5] = GameSave.careerCars[7];
		track = GameSave.defaultTracks[0];
		goldXp = 150;
		silverXp = 100;
		bronzeXp = 40;
		completionXp = 80;
		maxLaps = 3;
		mode = MODE_MEDIUM;
		goldPlace = 1;
		silverPlace = 3;
		bronzePlace = 5;
		// difficulty and the unlocks are not set and keep their earlier values.
		colorIndex = 3;
		title = "Around circles";
		description = "Take your 4wd car to\nvictory on this one make race.";
	}
}
