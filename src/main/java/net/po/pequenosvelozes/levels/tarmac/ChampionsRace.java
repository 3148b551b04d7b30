package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * The race for the Champions.
 */
public final class ChampionsRace extends Racer {

	/**
	 * Each call reassigns every field below, so values changed elsewhere last only until the next
	 * configure().
	 */
	@Override
	public final void configure() {
		cars[0] = GameSave.careerCars[9];
		cars[1] = GameSave.careerCars[9];
		cars[2] = GameSave.careerCars[9];
		cars[3] = GameSave.careerCars[9];
		cars[4] = GameSave.careerCars[9];
		cars[5] = GameSave.careerCars[9];
		opponentTopSpeed = 0.88f;
		opponentSpeedStep = 0.04f;
		track = GameSave.defaultTracks[12];
		maxLaps = 3;
		mode = MODE_MEDIUM;
		difficulty = 2;
		goldPlace = 1;
		silverPlace = 2;
		bronzePlace = 3;
		title = "Are you a champion?";
		description = "Beat your opponents on this champions only race.";

		// unlockA is not set here and keeps its earlier value.
		goldXp = 1000;
		silverXp = 800;
		bronzeXp = 600;
		completionXp = 500;

	}
}
