package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A time trial for the gold trophy.
 */
public final class FirstAppointmentRace extends Racer {

	@Override
	public final void configure() {
		// Only cars[0] is assigned; entries 1 to 5 and the places keep their earlier
		// values.
		cars[0] = GameSave.careerCars[7];
		track = GameSave.defaultTracks[0];
		maxLaps = 2;
		goldXp = 80;
		silverXp = 50;
		bronzeXp = 20;
		completionXp = 40;
		unlockA = 5;

		mode = MODE_FAST;
		difficulty = 0;
		goldTime = 78000;
		silverTime = 83000;
		bronzeTime = 89000;

		colorIndex = 2;
		title = "First Appointment";
		description = "Try to beat the target time and\nwin the gold throphy.";
	}
}
