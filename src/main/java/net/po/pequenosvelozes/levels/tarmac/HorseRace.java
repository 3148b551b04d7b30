package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A one make horse race on the hills.
 */
public final class HorseRace extends Racer {

	@Override
	public final void update() {
		// All six checkpoints take phases[10], the highest index used in these races, so phases
		// needs at least eleven entries.
		checkpoints[0] = GameSave.phases[10];
		checkpoints[1] = GameSave.phases[10];
		checkpoints[2] = GameSave.phases[10];
		checkpoints[3] = GameSave.phases[10];
		checkpoints[4] = GameSave.phases[10];
		checkpoints[5] = GameSave.phases[10];
		endSpeed = 0.94f;
		startSpeed = 0.04f;
		shape = GameSave.defaultTracks[4];
		maxLaps = 3;
		lapCount = 2;
		mode = MODE_MEDIUM;
		priorityA = 1;
		priorityB = 2;
		priorityC = 3;
		label = "The hills";
		tag = "Win this one make horse race.";


	// No distance is set here, so distanceA keeps its earlier value.
	gearRatio = 1500;
	powerLimit = 1000;
	grip = 800;
	weight = 800;

	}
}
