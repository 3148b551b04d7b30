package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class TrackStudyLevel extends Racer {

	@Override
	public final void configure() {
		// Writes cars indices 0 to 5 and reads careerCars up to index 2, so those arrays need
		// at least six and three entries.
		cars[0] = GameSave.careerCars[1];
		cars[1] = GameSave.careerCars[0];
		cars[2] = GameSave.careerCars[1];
		cars[3] = GameSave.careerCars[2];
		cars[4] = GameSave.careerCars[0];
		cars[5] = GameSave.careerCars[2];

		opponentTopSpeed = 0.95f;
		opponentSpeedStep = 0.04f;
		track = GameSave.defaultTracks[8];
		maxLaps = 3;
		mode = MODE_MEDIUM;
		difficulty = 1;
		goldPlace = 0x1;
		silverPlace = 0x3;
		bronzePlace = 0x5;
		title = "Track study";
		description = "Beat your opponents around the library race track.";
		goldXp = 600;
		silverXp = 500;
		bronzeXp = 400;
		completionXp = 300;
		unlockA = 16;
		unlockB = 17;
		unlockC = 18;
	}

}
