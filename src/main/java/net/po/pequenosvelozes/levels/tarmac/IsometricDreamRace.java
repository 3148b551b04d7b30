package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A one make race on the Isometric dream track.
 */
public final class IsometricDreamRace extends Racer {

	@Override
	public final void update() {
		// All six checkpoints share phases[3].
		checkpoints[0] = GameSave.phases[3];
		checkpoints[1] = GameSave.phases[3];
		checkpoints[2] = GameSave.phases[3];
		checkpoints[3] = GameSave.phases[3];
		checkpoints[4] = GameSave.phases[3];
		checkpoints[5] = GameSave.phases[3];
		endSpeed = 0.94f;
		startSpeed = 0.04f;
		shape = GameSave.defaultTracks[1];
		maxLaps = 3;
		lapCount = 2;
		// MODE_SLOW with priorities 1, 2, 3; the offroad races pair their modes with 1, 3, 5
		// instead.
		mode = MODE_SLOW;
		priorityA = 1;
		priorityB = 2;
		priorityC = 3;
		label = "Isometric dream";
		tag = "Yet another one make race.";

		distanceA = 22;

		gearRatio = 1500;
		powerLimit = 1000;
		grip = 800;
		weight = 800;
	}
}
