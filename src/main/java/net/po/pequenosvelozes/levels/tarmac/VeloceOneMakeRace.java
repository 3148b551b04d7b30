package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A race with Veloce cars.
 */
public final class VeloceOneMakeRace extends Racer {

	@Override
	public final void configure() {
		// All six cars take careerCars[4]; change all six together to keep them matching.
		cars[0] = GameSave.careerCars[4];
		cars[1] = GameSave.careerCars[4];
		cars[2] = GameSave.careerCars[4];
		cars[3] = GameSave.careerCars[4];
		cars[4] = GameSave.careerCars[4];
		cars[5] = GameSave.careerCars[4];
		opponentTopSpeed = 0.94f;
		opponentSpeedStep = 0.04f;
		track = GameSave.defaultTracks[5];
		maxLaps = 3;
		difficulty = 2;
		mode = MODE_MEDIUM;
		goldPlace = 1;
		silverPlace = 2;
		bronzePlace = 3;
		title = "Going left";
		description = "A one make race for Veloce cars.";

		// Only unlockA is set; unlockB and unlockC keep their earlier values.
		unlockA = 21;

		goldXp = 1500;
		silverXp = 1000;
		bronzeXp = 800;
		completionXp = 800;

	}
}
