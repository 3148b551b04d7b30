package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class TinyPoolLevel extends Racer {

	public TinyPoolLevel() {
		super();
	}

	@Override
	public final void configure() {

		// Cycles careerCars 2, 1, 0 twice over the six cars, which must hold at least six
		// entries.
		cars[0] = GameSave.careerCars[2];
		cars[1] = GameSave.careerCars[1];
		cars[2] = GameSave.careerCars[0];
		cars[3] = GameSave.careerCars[2];
		cars[4] = GameSave.careerCars[1];
		cars[5] = GameSave.careerCars[0];

		opponentTopSpeed = 0.94f;
		opponentSpeedStep = 0.04f;
		track = GameSave.defaultTracks[9];
		maxLaps = 3;
		mode = MODE_MEDIUM;
		difficulty = 1;
		goldPlace = 0x1;
		silverPlace = 0x3;
		bronzePlace = 0x5;
		title = "Tiny little pool";
		description = "Win this race on the pool table circuit.";
		goldXp = 550;
		silverXp = 400;
		bronzeXp = 350;
		completionXp = 300;
		// Only unlockA is overridden; B and C keep Racer's values.
		unlockA = 14;
	}
}
