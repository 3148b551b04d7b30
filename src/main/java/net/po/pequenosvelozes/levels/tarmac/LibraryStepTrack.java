/*
 * Configures a two-lap tarmac time trial on defaultTracks[8], with all six cars set to
 * careerCars[4] and fast mode.
 */
package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A time trial around the library.
 */
public final class LibraryStepTrack extends Racer {

	@Override
	public final void configure() {
		cars[0] = GameSave.careerCars[4];
		cars[1] = GameSave.careerCars[4];
		cars[2] = GameSave.careerCars[4];
		cars[3] = GameSave.careerCars[4];
		cars[4] = GameSave.careerCars[4];
		cars[5] = GameSave.careerCars[4];
		opponentTopSpeed = 0.93f;
		opponentSpeedStep = 0.03f;
		track = GameSave.defaultTracks[8];
		maxLaps = 2;
		difficulty = 2;
		mode = MODE_FAST;
		// Target times rise from gold to bronze; places are not set here and keep their earlier
		// values.
		goldTime = 77000;
		silverTime = 82000;
		bronzeTime = 88000;
		title = "Watch the step";
		description = "Beat the target time around the library.";

		unlockA = 20;

		// Same XP rewards as ChainRaceTrack and ChampionsRace.
		goldXp = 1000;
		silverXp = 800;
		bronzeXp = 600;
		completionXp = 500;
	}
}
