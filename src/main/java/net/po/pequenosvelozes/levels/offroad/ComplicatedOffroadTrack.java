package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A more complicated offroad track.
 */
public final class ComplicatedOffroadTrack extends Racer {

	@Override
	public final void update() {
		checkpoints[0] = GameSave.phases[6];
		checkpoints[1] = GameSave.phases[5];
		checkpoints[2] = GameSave.phases[6];
		checkpoints[3] = GameSave.phases[7];
		checkpoints[4] = GameSave.phases[7];
		checkpoints[5] = GameSave.phases[5];
		shape = GameSave.defaultTracks[3];
		// These tuning values fall between those of CircularOffroadRace and OffroadSeriousRace.
		gearRatio = 200;
		powerLimit = 130;
		grip = 60;
		weight = 100;
		maxLaps = 3;
		distanceA = 7;
		mode = MODE_MEDIUM;
		// Every offroad race spaces its priorities by two, 1, 3, 5, against 1, 2, 3 on tarmac.
		priorityA = 1;
		priorityB = 3;
		priorityC = 5;

		colorIndex = 5;
		label = "Time for a real challenge";
		tag = "Let's try a more\ncomplicated track this time.";
	}
}
