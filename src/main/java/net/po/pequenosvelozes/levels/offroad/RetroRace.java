package net.po.pequenosvelozes.levels.offroad;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

/**
 * A retro race.
 */
public final class RetroRace extends Racer {

	@Override
	public final void configure() {
		// Cars alternate careerCars[5] and careerCars[6], the reverse start of FigureEightTrack.
		cars[0] = GameSave.careerCars[5];
		cars[1] = GameSave.careerCars[6];
		cars[2] = GameSave.careerCars[5];
		cars[3] = GameSave.careerCars[6];
		cars[4] = GameSave.careerCars[5];
		cars[5] = GameSave.careerCars[6];
		track = GameSave.defaultTracks[1];
		maxLaps = 3;
		// The smallest XP rewards, shared with FigureEightTrack and FirstAppointmentRace: 80,
		// 50, 20, 40.
		goldXp = 80;
		silverXp = 50;
		bronzeXp = 20;
		completionXp = 40;
		unlockA = 3;
		mode = MODE_SLOW;
		goldPlace = 1;
		silverPlace = 3;
		bronzePlace = 5;
		title = "For old times' sake";
		description = "LET THE CAR RACE BEGIN! Wait... what?";
	}
}
