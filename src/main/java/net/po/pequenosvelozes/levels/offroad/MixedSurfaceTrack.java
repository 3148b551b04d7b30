package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A time trial on a mixed offroad and tarmac track.
 */
public final class MixedSurfaceTrack extends Racer {

	@Override
	public final void update() {
		// Only checkpoints[0] is assigned; entries 1 to 5 keep the values they held before this
		// call, as do the priorities.
		checkpoints[0] = GameSave.phases[7];
		shape = GameSave.defaultTracks[15];
		maxLaps = 2;

		gearRatio = 400;
		powerLimit = 250;
		grip = 120;
		weight = 180;

		mode = MODE_FAST;
		lapCount = 0;
		timeStart = 85000;
		timeEnd = 90000;
		timeElapsed = 96000;

		label = "Mixed feelings";
		tag = "Can you beat the target time\non this mixed offroad tarmac track?.";

		colorIndex = 0;
	}
}
