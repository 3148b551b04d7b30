package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A time trial around the library.
 */
public final class LibraryStepTrack extends Racer {

	@Override
	public final void update() {
		checkpoints[0] = GameSave.phases[4];
		checkpoints[1] = GameSave.phases[4];
		checkpoints[2] = GameSave.phases[4];
		checkpoints[3] = GameSave.phases[4];
		checkpoints[4] = GameSave.phases[4];
		checkpoints[5] = GameSave.phases[4];
		endSpeed = 0.93f;
		startSpeed = 0.03f;
		shape = GameSave.defaultTracks[8];
		// No priorities are set, so they keep their earlier values.
		maxLaps = 2;
		lapCount = 2;
		mode = MODE_FAST;
		// The times rise 77000, 82000, 88000, gaps of 5000 then 6000, as in the other two time
		// trials.
		timeStart = 77000;
		timeEnd = 82000;
		timeElapsed = 88000;
		label = "Watch the step";
		tag = "Beat the target time around the library.";

		distanceA = 20;

		gearRatio = 1000;
		powerLimit = 800;
		grip = 600;
		weight = 500;
	}
}
