package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class NewKidLevel extends Racer {

	public NewKidLevel() {
		super();
	}

	@Override
	public final void configure() {
		// Reads careerCars up to index 8, so careerCars needs nine entries. No unlock field is set, so
		// Racer's values stand.
		cars[0] = GameSave.careerCars[8];
		cars[1] = GameSave.careerCars[6];
		cars[2] = GameSave.careerCars[5];
		cars[3] = GameSave.careerCars[7];
		cars[4] = GameSave.careerCars[6];
		cars[5] = GameSave.careerCars[5];

		opponentTopSpeed = 0.95f;
		opponentSpeedStep = 0.04f;
		track = GameSave.defaultTracks[14];
		maxLaps = 3;
		mode = MODE_MEDIUM;
		difficulty = 1;
		goldPlace = 0x1;
		silverPlace = 0x3;
		bronzePlace = 0x5;

		title = "New kid on the block";
		description = "Beat the tiny little offroad masters.";

		goldXp = 600;
		silverXp = 500;
		bronzeXp = 400;
		completionXp = 300;

	}
}
