/*
 * Configures a one make tarmac race: configure() sets all six cars to careerCars[3] on
 * defaultTracks[1], the track RetroRace also uses.
 */
package net.po.pequenosvelozes.levels.tarmac;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A one make race on the Isometric dream track.
 */
public final class IsometricDreamRace extends Racer {

	@Override
	public final void configure() {
		// All six cars share careerCars[3].
		cars[0] = GameSave.careerCars[3];
		cars[1] = GameSave.careerCars[3];
		cars[2] = GameSave.careerCars[3];
		cars[3] = GameSave.careerCars[3];
		cars[4] = GameSave.careerCars[3];
		cars[5] = GameSave.careerCars[3];
		// These opponent speeds, 0.94 and 0.04, match HorseRace and VeloceOneMakeRace.
		opponentTopSpeed = 0.94f;
		opponentSpeedStep = 0.04f;
		track = GameSave.defaultTracks[1];
		maxLaps = 3;
		difficulty = 2;
		mode = MODE_SLOW;
		// Places 1, 2 and 3 match every tarmac race here but the LibraryStepTrack time trial.
		goldPlace = 1;
		silverPlace = 2;
		bronzePlace = 3;
		title = "Isometric dream";
		description = "Yet another one make race.";

		unlockA = 22;

		// Same XP rewards as HorseRace and VeloceOneMakeRace.
		goldXp = 1500;
		silverXp = 1000;
		bronzeXp = 800;
		completionXp = 800;
	}
}
