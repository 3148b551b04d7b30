package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * The race for the Champions.
 */
public final class ChampionsRace extends Racer {

	/**
	 * Each call reassigns every field below, so values changed elsewhere last only until the next
	 * update().
	 */
	@Override
	public final void update() {
		checkpoints[0] = GameSave.phases[9];
		checkpoints[1] = GameSave.phases[9];
		checkpoints[2] = GameSave.phases[9];
		checkpoints[3] = GameSave.phases[9];
		checkpoints[4] = GameSave.phases[9];
		checkpoints[5] = GameSave.phases[9];
		endSpeed = 0.88f;
		startSpeed = 0.04f;
		shape = GameSave.defaultTracks[12];
		maxLaps = 3;
		mode = MODE_MEDIUM;
		lapCount = 2;
		priorityA = 1;
		priorityB = 2;
		priorityC = 3;
		label = "Are you a champion?";
		tag = "Beat your opponents on this champions only race.";

		// distanceA is not set here and keeps its earlier value.
		gearRatio = 1000;
		powerLimit = 800;
		grip = 600;
		weight = 500;

	}
}
