package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class AroundCirclesLevel extends Racer {

	public AroundCirclesLevel() {
		super();
	}

	@Override
	public final void update() {
		// All six checkpoints take phases[1], so checkpoints needs at least six entries and phases
		// at least two.
		checkpoints[0] = GameSave.phases[1];
		checkpoints[1] = GameSave.phases[1];
		checkpoints[2] = GameSave.phases[1];
		checkpoints[3] = GameSave.phases[1];
		checkpoints[4] = GameSave.phases[1];
		checkpoints[5] = GameSave.phases[1];

		endSpeed = 0.93f;
		startSpeed = 0.04f;
		shape = GameSave.defaultTracks[1];
		maxLaps = 3;
		mode = MODE_SLOW;
		lapCount = 1;
		priorityA = 0x1;
		priorityB = 0x3;
		priorityC = 0x5;
		label = "Around circles";
		tag = "Win this one make race.";
		gearRatio = 470;
		powerLimit = 300;
		grip = 270;
		weight = 200;
		distanceA = 12;
	}
}
