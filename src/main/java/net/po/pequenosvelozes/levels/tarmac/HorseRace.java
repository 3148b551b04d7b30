package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A one make horse race on the hills.
 */
public final class HorseRace extends Racer {

	@Override
	public final void configure() {
		// All six cars take careerCars[10], the highest index used in these races, so careerCars
		// needs at least eleven entries.
		cars[0] = GameSave.careerCars[10];
		cars[1] = GameSave.careerCars[10];
		cars[2] = GameSave.careerCars[10];
		cars[3] = GameSave.careerCars[10];
		cars[4] = GameSave.careerCars[10];
		cars[5] = GameSave.careerCars[10];
		opponentTopSpeed = 0.94f;
		opponentSpeedStep = 0.04f;
		track = GameSave.defaultTracks[4];
		maxLaps = 3;
		difficulty = 2;
		mode = MODE_MEDIUM;
		goldPlace = 1;
		silverPlace = 2;
		bronzePlace = 3;
		title = "The hills";
		description = "Win this one make horse race.";


		// No unlock is set here, so unlockA keeps its earlier value.
		goldXp = 1500;
		silverXp = 1000;
		bronzeXp = 800;
		completionXp = 800;

	}
}
