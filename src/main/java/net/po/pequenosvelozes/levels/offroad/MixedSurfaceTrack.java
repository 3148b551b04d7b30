package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A time trial on a mixed offroad and tarmac track.
 */
public final class MixedSurfaceTrack extends Racer {

	@Override
	public final void configure() {
		// Only cars[0] is assigned; entries 1 to 5 keep the values they held before this
		// call, as do the priorities.
		cars[0] = GameSave.careerCars[7];
		track = GameSave.defaultTracks[15];
		maxLaps = 2;

		goldXp = 400;
		silverXp = 250;
		bronzeXp = 120;
		completionXp = 180;

		mode = MODE_FAST;
		difficulty = 0;
		goldTime = 85000;
		silverTime = 90000;
		bronzeTime = 96000;

		title = "Mixed feelings";
		description = "Can you beat the target time\non this mixed offroad tarmac track?.";

		colorIndex = 0;
	}
}
