package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A race around the garden.
 */
public final class GardenRun extends Racer {

	@Override
	public final void update() {
		// Checkpoints come in pairs: phases[9], then phases[4], then phases[3].
		checkpoints[0] = GameSave.phases[9];
		checkpoints[1] = GameSave.phases[9];
		checkpoints[2] = GameSave.phases[4];
		checkpoints[3] = GameSave.phases[4];
		checkpoints[4] = GameSave.phases[3];
		checkpoints[5] = GameSave.phases[3];
		endSpeed = 0.95f;
		startSpeed = 0.03f;
		shape = GameSave.defaultTracks[10];
		maxLaps = 3;
		lapCount = 2;
		mode = MODE_MEDIUM;
		priorityA = 1;
		priorityB = 2;
		priorityC = 3;
		label = "Garden run";
		tag = "Beat your opponents around the garden and win the tiny Cup.";
		

		// The largest tuning values here, shared only with PoolTableTrack: 2500, 1500, 1200, 1000.
		gearRatio = 2500;
		powerLimit = 1500;
		grip = 1200;
		weight = 1000;
	}
}
