package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A race around the garden.
 */
public final class GardenRun extends Racer {

	@Override
	public final void configure() {
		// Cars come in pairs: careerCars[9], then careerCars[4], then careerCars[3].
		cars[0] = GameSave.careerCars[9];
		cars[1] = GameSave.careerCars[9];
		cars[2] = GameSave.careerCars[4];
		cars[3] = GameSave.careerCars[4];
		cars[4] = GameSave.careerCars[3];
		cars[5] = GameSave.careerCars[3];
		opponentTopSpeed = 0.95f;
		opponentSpeedStep = 0.03f;
		track = GameSave.defaultTracks[10];
		maxLaps = 3;
		difficulty = 2;
		mode = MODE_MEDIUM;
		goldPlace = 1;
		silverPlace = 2;
		bronzePlace = 3;
		title = "Garden run";
		description = "Beat your opponents around the garden and win the tiny Cup.";
		

		// The largest XP rewards here, shared only with PoolTableTrack: 2500, 1500, 1200, 1000.
		goldXp = 2500;
		silverXp = 1500;
		bronzeXp = 1200;
		completionXp = 1000;
	}
}
