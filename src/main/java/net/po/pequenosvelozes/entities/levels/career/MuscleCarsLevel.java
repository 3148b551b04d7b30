/*
 * Sets the Racer fields for a one-make career race: six copies of careerCars[0] on
 * defaultTracks[5], three laps in medium mode, with the same place and XP values as the slow-mode
 * circle race.
 */
package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class MuscleCarsLevel extends Racer {

	public MuscleCarsLevel() {
		super();
	}

	@Override
	public final void configure() {
		// All six cars take careerCars[0]. opponentTopSpeed 0.92 is the lowest of these career levels,
		// while opponentSpeedStep stays at 0.04.
		cars[0] = GameSave.careerCars[0];
		cars[1] = GameSave.careerCars[0];
		cars[2] = GameSave.careerCars[0];
		cars[3] = GameSave.careerCars[0];
		cars[4] = GameSave.careerCars[0];
		cars[5] = GameSave.careerCars[0];
		opponentTopSpeed = 0.92f;
		opponentSpeedStep = 0.04f;
		track = GameSave.defaultTracks[5];
		maxLaps = 3;
		mode = MODE_MEDIUM;
		difficulty = 1;
		goldPlace = 0x1;
		silverPlace = 0x3;
		bronzePlace = 0x5;
		title = "Muscle cars!";
		// The \n splits the description over two lines of text.
		description = "Muscle cars and an oval track.\nIt can't get better than this.";
		goldXp = 470;
		silverXp = 300;
		bronzeXp = 270;
		completionXp = 200;
		unlockA = 11;
	}
}
