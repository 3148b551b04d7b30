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
		checkpoints[0] = GameSave.phases[3];
		checkpoints[1] = GameSave.phases[3];
		checkpoints[2] = GameSave.phases[9];
		checkpoints[3] = GameSave.phases[9];
		checkpoints[4] = GameSave.phases[4];
		checkpoints[5] = GameSave.phases[4];
		endSpeed = 0.92f;
		startSpeed = 0.04f;
		shape = GameSave.defaultTracks[2];
		maxLaps = 3;
		lapCount = 2;
		mode = MODE_SLOW;
		priorityA = 1;
		priorityB = 2;
		priorityC = 3;
		label = "Going really fast!";
		tag = "Win the race around the Chain race track.";

		// Only distanceA is set; distanceB and distanceC keep their earlier values.
		distanceA = 19;
		

		gearRatio = 1000;
		powerLimit = 800;
		grip = 600;
		weight = 500;
	}
}
