package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class PlayingOutsideLevel extends Racer {

	public PlayingOutsideLevel() {
		super();
	}

	@Override
	public final void update() {
		// Pairs phases 1, 2 and 0 across the six checkpoints. No distance field is set here, so
		// Racer's values stay.
		checkpoints[0] = GameSave.phases[1];
		checkpoints[1] = GameSave.phases[1];
		checkpoints[2] = GameSave.phases[2];
		checkpoints[3] = GameSave.phases[2];
		checkpoints[4] = GameSave.phases[0];
		checkpoints[5] = GameSave.phases[0];

		endSpeed = 0.94f;
		startSpeed = 0.04f;
		shape = GameSave.defaultTracks[10];
		maxLaps = 3;
		mode = MODE_MEDIUM;
		lapCount = 1;
		priorityA = 0x1;
		priorityB = 0x3;
		priorityC = 0x5;
		label = "Playing outside";
		tag = "Race around the house as fast as you can\nto win.";
		gearRatio = 550;
		powerLimit = 400;
		grip = 350;
		weight = 300;

	}
}
