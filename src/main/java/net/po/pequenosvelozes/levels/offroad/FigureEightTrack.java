package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * An offroad race on the Chain track.
 */
public final class FigureEightTrack extends Racer {

	@Override
	public final void update() {
		// Checkpoints alternate phases[6] and phases[5]; RetroRace alternates the same two,
		// starting from 5.
		checkpoints[0] = GameSave.phases[6];
		checkpoints[1] = GameSave.phases[5];
		checkpoints[2] = GameSave.phases[6];
		checkpoints[3] = GameSave.phases[5];
		checkpoints[4] = GameSave.phases[6];
		checkpoints[5] = GameSave.phases[5];
		// Uses defaultTracks[2], the shape ChainRaceTrack also uses.
		shape = GameSave.defaultTracks[2];
		gearRatio = 80;
		powerLimit = 50;
		grip = 20;
		weight = 40;
		maxLaps = 3;
		distanceA = 4;

		colorIndex = 1;
		mode = MODE_MEDIUM;
		priorityA = 1;
		priorityB = 3;
		priorityC = 5;
		label = "Is that an eight?";
		tag = "The Chain can get tricky,\nTry to keep it on the route.";
	}
}
