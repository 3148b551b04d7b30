package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A race around the Chain race track.
 */
public final class ChainRaceTrack extends Racer {

	@Override
	public final void configure() {
		// Cars come in pairs: 0 and 1 take careerCars[3], 2 and 3 careerCars[9], 4 and 5 careerCars[4].
		cars[0] = GameSave.careerCars[3];
		cars[1] = GameSave.careerCars[3];
		cars[2] = GameSave.careerCars[9];
		cars[3] = GameSave.careerCars[9];
		cars[4] = GameSave.careerCars[4];
		cars[5] = GameSave.careerCars[4];
		opponentTopSpeed = 0.92f;
		opponentSpeedStep = 0.04f;
		track = GameSave.defaultTracks[2];
		maxLaps = 3;
		difficulty = 2;
		mode = MODE_SLOW;
		goldPlace = 1;
		silverPlace = 2;
		bronzePlace = 3;
		title = "Going really fast!";
		description = "Win the race around the Chain race track.";

		// Only unlockA is set; unlockB and unlockC keep their earlier values.
		unlockA = 19;
		

		goldXp = 1000;
		silverXp = 800;
		bronzeXp = 600;
		completionXp = 500;
	}
}
