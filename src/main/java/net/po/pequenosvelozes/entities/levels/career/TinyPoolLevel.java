package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class TinyPoolLevel extends Racer {

	public TinyPoolLevel() {
		super();
	}

	@Override
	public final void update() {

		// Cycles phases 2, 1, 0 twice over the six checkpoints, which must hold at least six
		// entries.
		checkpoints[0] = GameSave.phases[2];
		checkpoints[1] = GameSave.phases[1];
		checkpoints[2] = GameSave.phases[0];
		checkpoints[3] = GameSave.phases[2];
		checkpoints[4] = GameSave.phases[1];
		checkpoints[5] = GameSave.phases[0];

		endSpeed = 0.94f;
		startSpeed = 0.04f;
		shape = GameSave.defaultTracks[9];
		maxLaps = 3;
		mode = MODE_MEDIUM;
		lapCount = 1;
		priorityA = 0x1;
		priorityB = 0x3;
		priorityC = 0x5;
		label = "Tiny little pool";
		tag = "Win this race on the pool table circuit.";
		gearRatio = 550;
		powerLimit = 400;
		grip = 350;
		weight = 300;
		// Only distanceA is overridden; B and C keep Racer's values.
		distanceA = 14;
	}
}
