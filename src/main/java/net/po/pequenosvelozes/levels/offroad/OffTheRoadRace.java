package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A race off the road.
 */
public final class OffTheRoadRace extends Racer {

	@Override
	public final void configure() {
		// The only race here drawing all six cars from different careerCars entries, 0 to 5, in
		// mixed order.
		cars[0] = GameSave.careerCars[5];
		cars[1] = GameSave.careerCars[0];
		cars[2] = GameSave.careerCars[3];
		cars[3] = GameSave.careerCars[2];
		cars[4] = GameSave.careerCars[1];
		cars[5] = GameSave.careerCars[4];
		track = GameSave.defaultTracks[13];
		maxLaps = 3;
		unlockA = 6;
		mode = MODE_SLOW;
		goldPlace = 1;
		silverPlace = 3;
		bronzePlace = 5;

		colorIndex = 4;
		title = "Going off the road";
		description = "Who is the fast car now?";

		// Same XP rewards as CircularOffroadRace.
		goldXp = 150;
		silverXp = 100;
		bronzeXp = 40;
		completionXp = 80;
	}
}
