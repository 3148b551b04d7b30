package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A race around the Chain race track.
 */
public final class ChainRaceTrack extends Racer {

	@Override
	public final void update() {
		// Checkpoints come in pairs: 0 and 1 take phases[3], 2 and 3 phases[9], 4 and 5 phases[4].
		cars[0] = GameSave.phases[3];
		cars[1] = GameSave.phases[3];
		cars[2] = GameSave.phases[9];
		cars[3] = GameSave.phases[9];
		cars[4] = GameSave.phases[4];
		cars[5] = GameSave.phases[4];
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
