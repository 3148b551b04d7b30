package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A race off the road.
 */
public final class OffTheRoadRace extends Racer {

	@Override
	public final void update() {
		// The only race here drawing all six checkpoints from different phases entries, 0 to 5, in
		// mixed order.
		checkpoints[0] = GameSave.phases[5];
		checkpoints[1] = GameSave.phases[0];
		checkpoints[2] = GameSave.phases[3];
		checkpoints[3] = GameSave.phases[2];
		checkpoints[4] = GameSave.phases[1];
		checkpoints[5] = GameSave.phases[4];
		shape = GameSave.defaultTracks[13];
		maxLaps = 3;
		distanceA = 6;
		mode = MODE_SLOW;
		priorityA = 1;
		priorityB = 3;
		priorityC = 5;

		colorIndex = 4;
		label = "Going off the road";
		tag = "Who is the fast car now?";

		// Same tuning as CircularOffroadRace.
		gearRatio = 150;
		powerLimit = 100;
		grip = 40;
		weight = 80;
	}
}
