/*
 * Sets the Racer fields for one career race: six copies of careerCars[1] on defaultTracks[1],
 * three laps in slow mode, with place and XP values for each medal.
 */
package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class AroundCirclesLevel extends Racer {

	public AroundCirclesLevel() {
		super();
	}

	@Override
	public final void configure() {
		// All six cars take careerCars[1], so cars needs at least six entries and careerCars
		// at least two.
		cars[0] = GameSave.careerCars[1];
		cars[1] = GameSave.careerCars[1];
		cars[2] = GameSave.careerCars[1];
		cars[3] = GameSave.careerCars[1];
		cars[4] = GameSave.careerCars[1];
		cars[5] = GameSave.careerCars[1];

		opponentTopSpeed = 0.93f;
		opponentSpeedStep = 0.04f;
		track = GameSave.defaultTracks[1];
		maxLaps = 3;
		mode = MODE_SLOW;
		difficulty = 1;
		// Places 1, 3 and 5 go with gold, silver and bronze, and XP falls from 470 down to 200.
		goldPlace = 0x1;
		silverPlace = 0x3;
		bronzePlace = 0x5;
		title = "Around circles";
		description = "Win this one make race.";
		goldXp = 470;
		silverXp = 300;
		bronzeXp = 270;
		completionXp = 200;
		unlockA = 12;
	}
}
