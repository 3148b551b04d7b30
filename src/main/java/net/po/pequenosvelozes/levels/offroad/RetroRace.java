package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A retro race.
 */
public final class RetroRace extends Racer {

	@Override
	public final void update() {
		// Checkpoints alternate phases[5] and phases[6], the reverse start of FigureEightTrack.
		checkpoints[0] = GameSave.phases[5];
		checkpoints[1] = GameSave.phases[6];
		checkpoints[2] = GameSave.phases[5];
		checkpoints[3] = GameSave.phases[6];
		checkpoints[4] = GameSave.phases[5];
		checkpoints[5] = GameSave.phases[6];
		shape = GameSave.defaultTracks[1];
		maxLaps = 3;
		// The smallest tuning values, shared with FigureEightTrack and FirstAppointmentRace: 80,
		// 50, 20, 40.
		gearRatio = 80;
		powerLimit = 50;
		grip = 20;
		weight = 40;
		distanceA = 3;
		mode = MODE_SLOW;
		priorityA = 1;
		priorityB = 3;
		priorityC = 5;
		label = "For old times' sake";
		tag = "LET THE CAR RACE BEGIN! Wait... what?";
	}
}
