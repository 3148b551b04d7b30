package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * The time to get serious.
 */
public final class OffroadSeriousRace extends Racer {

	@Override
	public final void update() {
		// Each of phases 5, 6 and 7 appears twice, in a different order from
		// ComplicatedOffroadTrack.
		checkpoints[0] = GameSave.phases[6];
		checkpoints[1] = GameSave.phases[5];
		checkpoints[2] = GameSave.phases[7];
		checkpoints[3] = GameSave.phases[6];
		checkpoints[4] = GameSave.phases[7];
		checkpoints[5] = GameSave.phases[5];
		shape = GameSave.defaultTracks[14];
		maxLaps = 3;
		mode = MODE_SLOW;
		priorityA = 1;
		priorityB = 3;
		priorityC = 5;
		label = "Let's get serious";
		tag = "Can you race against\nproper offroad cars?";

		gearRatio = 400;
		powerLimit = 250;
		grip = 120;
		weight = 180;

		colorIndex = 5;
		// The only race here setting all three distances: 8, 9 and 10.
		distanceA = 8;
		distanceB = 9;
		distanceC = 10;
	}
}
