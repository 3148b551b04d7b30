package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * Another one make race.
 */
public final class CircularOffroadRace extends Racer {

	@Override
	public final void update() {
		// All six checkpoints take phases[7], the entry both offroad time trials use for
		// checkpoints[0].
		checkpoints[0] = GameSave.phases[7];
		checkpoints[1] = GameSave.phases[7];
		checkpoints[2] = GameSave.phases[7];
		checkpoints[3] = GameSave.phases[7];
		checkpoints[4] = GameSave.phases[7];
		checkpoints[5] = GameSave.phases[7];
		shape = GameSave.defaultTracks[0];
		gearRatio = 150;
		powerLimit = 100;
		grip = 40;
		weight = 80;
		maxLaps = 3;
		mode = MODE_MEDIUM;
		priorityA = 1;
		priorityB = 3;
		priorityC = 5;
		// lapCount and the distances are not set and keep their earlier values.
		colorIndex = 3;
		label = "Around circles";
		tag = "Take your 4wd car to\nvictory on this one make race.";
	}
}
