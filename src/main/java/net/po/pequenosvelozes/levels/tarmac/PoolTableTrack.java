package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A race on the pool table track.
 */
public final class PoolTableTrack extends Racer {

	@Override
	public final void configure() {
		// Car pairs take careerCars 4, 9 and 3; GardenRun uses the same entries as 9, 4, 3.
		cars[0] = GameSave.careerCars[4];
		cars[1] = GameSave.careerCars[4];
		cars[2] = GameSave.careerCars[9];
		cars[3] = GameSave.careerCars[9];
		cars[4] = GameSave.careerCars[3];
		cars[5] = GameSave.careerCars[3];
		opponentTopSpeed = 0.95f;
		opponentSpeedStep = 0.03f;
		track = GameSave.defaultTracks[9];
		maxLaps = 3;
		difficulty = 2;
		mode = MODE_MEDIUM;
		goldPlace = 1;
		silverPlace = 2;
		bronzePlace = 3;
		title = "Almost there";
		description = "Win the race on the pool table track";

		// Only unlockA is set; unlockB and unlockC keep their earlier values.
		unlockA = 23;

		goldXp = 2500;
		silverXp = 1500;
		bronzeXp = 1200;
		completionXp = 1000;
	}
}
