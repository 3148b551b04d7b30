package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class NewKidLevel extends Racer {

	public NewKidLevel() {
		super();
	}

	@Override
	public final void update() {
		// Reads phases up to index 8, so phases needs nine entries. No distance field is set, so
		// Racer's values stand.
		checkpoints[0] = GameSave.phases[8];
		checkpoints[1] = GameSave.phases[6];
		checkpoints[2] = GameSave.phases[5];
		checkpoints[3] = GameSave.phases[7];
		checkpoints[4] = GameSave.phases[6];
		checkpoints[5] = GameSave.phases[5];

		endSpeed = 0.95f;
		startSpeed = 0.04f;
		shape = GameSave.defaultTracks[14];
		maxLaps = 3;
		mode = MODE_MEDIUM;
		lapCount = 1;
		priorityA = 0x1;
		priorityB = 0x3;
		priorityC = 0x5;

		label = "New kid on the block";
		tag = "Beat the tiny little offroad masters.";

		gearRatio = 600;
		powerLimit = 500;
		grip = 400;
		weight = 300;

	}
}
