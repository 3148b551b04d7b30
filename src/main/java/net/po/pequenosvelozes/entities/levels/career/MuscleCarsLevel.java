package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class MuscleCarsLevel extends Racer {

	public MuscleCarsLevel() {
		super();
	}

	@Override
	public final void update() {
		// All six checkpoints take phases[0]. endSpeed 0.92 is the lowest of these career levels,
		// while startSpeed stays at 0.04.
		checkpoints[0] = GameSave.phases[0];
		checkpoints[1] = GameSave.phases[0];
		checkpoints[2] = GameSave.phases[0];
		checkpoints[3] = GameSave.phases[0];
		checkpoints[4] = GameSave.phases[0];
		checkpoints[5] = GameSave.phases[0];
		endSpeed = 0.92f;
		startSpeed = 0.04f;
		shape = GameSave.defaultTracks[5];
		maxLaps = 3;
		mode = MODE_MEDIUM;
		lapCount = 1;
		priorityA = 0x1;
		priorityB = 0x3;
		priorityC = 0x5;
		label = "Muscle cars!";
		tag = "Muscle cars and an oval track.\nIt can't get better than this.";
		gearRatio = 470;
		powerLimit = 300;
		grip = 270;
		weight = 200;
		distanceA = 11;
	}
}
