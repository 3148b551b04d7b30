package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * An offroad race on the Chain track.
 */
public final class FigureEightTrack extends Racer {

	@Override
	public final void configure() {
		// Cars alternate careerCars[6] and careerCars[5]; RetroRace alternates the same two,
		// starting from 5.
		cars[0] = GameSave.careerCars[6];
		cars[1] = GameSave.careerCars[5];
		cars[2] = GameSave.careerCars[6];
		cars[3] = GameSave.careerCars[5];
		cars[4] = GameSave.careerCars[6];
		cars[5] = GameSave.careerCars[5];
		// Uses defaultTracks[2], the track ChainRaceTrack also uses.
		track = GameSave.defaultTracks[2];
		goldXp = 80;
		silverXp = 50;
		bronzeXp = 20;
		completionXp = 40;
		maxLaps = 3;
		unlockA = 4;

		colorIndex = 1;
		mode = MODE_MEDIUM;
		goldPlace = 1;
		silverPlace = 3;
		bronzePlace = 5;
		title = "Is that an eight?";
		description = "The Chain can get tricky,\nTry to keep it on the route.";
	}
}
