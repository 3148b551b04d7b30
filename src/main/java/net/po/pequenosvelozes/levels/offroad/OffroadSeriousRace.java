package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * The time to get serious.
 */
public final class OffroadSeriousRace extends Racer {

	@Override
	public final void configure() {
		// Each of careerCars 5, 6 and 7 appears twice, in a different order from
		// ComplicatedOffroadTrack.
		cars[0] = GameSave.careerCars[6];
		cars[1] = GameSave.careerCars[5];
		cars[2] = GameSave.careerCars[7];
		cars[3] = GameSave.careerCars[6];
		cars[4] = GameSave.careerCars[7];
		cars[5] = GameSave.careerCars[5];
		track = GameSave.defaultTracks[14];
		maxLaps = 3;
		mode = MODE_SLOW;
		goldPlace = 1;
		silverPlace = 3;
		bronzePlace = 5;
		title = "Let's get serious";
		description = "Can you race against\nproper offroad cars?";

		goldXp = 400;
		silverXp = 250;
		bronzeXp = 120;
		completionXp = 180;

		colorIndex = 5;
		// The only race here setting all three unlocks: 8, 9 and 10.
		unlockA = 8;
		unlockB = 9;
		unlockC = 10;
	}
}
