package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A race on the pool table track.
 */
public final class PoolTableTrack extends Racer {

	@Override
	public final void update() {
		// Checkpoint pairs take phases 4, 9 and 3; GardenRun uses the same entries as 9, 4, 3.
		checkpoints[0] = GameSave.phases[4];
		checkpoints[1] = GameSave.phases[4];
		checkpoints[2] = GameSave.phases[9];
		checkpoints[3] = GameSave.phases[9];
		checkpoints[4] = GameSave.phases[3];
		checkpoints[5] = GameSave.phases[3];
		endSpeed = 0.95f;
		startSpeed = 0.03f;
		shape = GameSave.defaultTracks[9];
		maxLaps = 3;
		lapCount = 2;
		mode = MODE_MEDIUM;
		priorityA = 1;
		priorityB = 2;
		priorityC = 3;
		label = "Almost there";
		tag = "Win the race on the pool table track";

		// Only distanceA is set; distanceB and distanceC keep their earlier values.
		distanceA = 23;

		gearRatio = 2500;
		powerLimit = 1500;
		grip = 1200;
		weight = 1000;
	}
}
