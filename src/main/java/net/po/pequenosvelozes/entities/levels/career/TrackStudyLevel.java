package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class TrackStudyLevel extends Racer {

	@Override
	public final void update() {
		// Writes checkpoints indices 0 to 5 and reads phases up to index 2, so those arrays need
		// at least six and three entries.
		checkpoints[0] = GameSave.phases[1];
		checkpoints[1] = GameSave.phases[0];
		checkpoints[2] = GameSave.phases[1];
		checkpoints[3] = GameSave.phases[2];
		checkpoints[4] = GameSave.phases[0];
		checkpoints[5] = GameSave.phases[2];

		endSpeed = 0.95f;
		startSpeed = 0.04f;
		shape = GameSave.defaultTracks[8];
		maxLaps = 3;
		mode = MODE_MEDIUM;
		lapCount = 1;
		priorityA = 0x1;
		priorityB = 0x3;
		priorityC = 0x5;
		label = "Track study";
		tag = "Beat your opponents around the library race track.";
		gearRatio = 600;
		powerLimit = 500;
		grip = 400;
		weight = 300;
		distanceA = 16;
		distanceB = 17;
		distanceC = 18;
	}

}
