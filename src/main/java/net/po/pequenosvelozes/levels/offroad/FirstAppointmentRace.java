package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A time trial for the gold trophy.
 */
public final class FirstAppointmentRace extends Racer {

	@Override
	public final void update() {
		// Only checkpoints[0] is assigned; entries 1 to 5 and the priorities keep their earlier
		// values.
		checkpoints[0] = GameSave.phases[7];
		shape = GameSave.defaultTracks[0];
		maxLaps = 2;
		gearRatio = 80;
		powerLimit = 50;
		grip = 20;
		weight = 40;
		distanceA = 5;

		mode = MODE_FAST;
		lapCount = 0;
		timeStart = 78000;
		timeEnd = 83000;
		timeElapsed = 89000;

		colorIndex = 2;
		label = "First Appointment";
		tag = "Try to beat the target time and\nwin the gold throphy.";
	}
}
