/*
 * Sets the Racer fields for a fast-mode career run on defaultTracks[7] that fills goldTime,
 * silverTime and bronzeTime instead of the place fields.
 */
package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class RunwayChallengeLevel extends Racer {

	public RunwayChallengeLevel() {
		super();
	}

	@Override
	public final void configure() {
		// Every opponent slot takes careerCars[2], so careerCars needs at least three entries.
		cars[0] = GameSave.careerCars[2];
		cars[1] = GameSave.careerCars[2];
		cars[2] = GameSave.careerCars[2];
		cars[3] = GameSave.careerCars[2];
		cars[4] = GameSave.careerCars[2];
		cars[5] = GameSave.careerCars[2];
		opponentTopSpeed = 0.93f;
		opponentSpeedStep = 0.04f;
		track = GameSave.defaultTracks[7];
		// maxLaps is 1 here, against 3 in the other career races.
		maxLaps = 1;
		mode = MODE_FAST;
		difficulty = 1;
		// Times ascend, 90000 then 95000 then 104000. goldPlace to bronzePlace are not set here, so Racer's
		// values apply.
		goldTime = 90000L;
		silverTime = 95000L;
		bronzeTime = 104000L;
		title = "Beat our lame racing driver!";
		description = "Can you make 2 laps of the runway in the target time?";
		goldXp = 470;
		silverXp = 300;
		bronzeXp = 270;
		completionXp = 200;
		unlockA = 13;
	}
}
