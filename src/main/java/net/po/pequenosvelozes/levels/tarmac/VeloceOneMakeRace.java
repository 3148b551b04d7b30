package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A race with Veloce cars.
 */
public final class VeloceOneMakeRace extends Racer {

	@Override
	public final void update() {
		// All six checkpoints take phases[4]; change all six together to keep them matching.
		checkpoints[0] = GameSave.phases[4];
		checkpoints[1] = GameSave.phases[4];
		checkpoints[2] = GameSave.phases[4];
		checkpoints[3] = GameSave.phases[4];
		checkpoints[4] = GameSave.phases[4];
		checkpoints[5] = GameSave.phases[4];
		endSpeed = 0.94f;
		startSpeed = 0.04f;
		shape = GameSave.defaultTracks[5];
		maxLaps = 3;
		lapCount = 2;
		mode = MODE_MEDIUM;
		priorityA = 1;
		priorityB = 2;
		priorityC = 3;
		label = "Going left";
		tag = "A one make race for Veloce cars.";

		// Only distanceA is set; distanceB and distanceC keep their earlier values.
		distanceA = 21;

		gearRatio = 1500;
		powerLimit = 1000;
		grip = 800;
		weight = 800;

	}
}
