/*
 * Sets the Racer fields for a three-lap, medium-mode career race on defaultTracks[10] against
 * pairs of careerCars, with more XP at each medal than the one-make races.
 */
package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class PlayingOutsideLevel extends Racer {

	public PlayingOutsideLevel() {
		super();
	}

	@Override
	public final void configure() {
		// Pairs careerCars 1, 2 and 0 across the six cars. No unlock field is set here, so
		// Racer's values stay.
		cars[0] = GameSave.careerCars[1];
		cars[1] = GameSave.careerCars[1];
		cars[2] = GameSave.careerCars[2];
		cars[3] = GameSave.careerCars[2];
		cars[4] = GameSave.careerCars[0];
		cars[5] = GameSave.careerCars[0];

		// Top speed 0.94 falls between the 0.92 and 0.95 used by the other career races.
		opponentTopSpeed = 0.94f;
		opponentSpeedStep = 0.04f;
		track = GameSave.defaultTracks[10];
		maxLaps = 3;
		mode = MODE_MEDIUM;
		difficulty = 1;
		goldPlace = 0x1;
		silverPlace = 0x3;
		bronzePlace = 0x5;
		title = "Playing outside";
		description = "Race around the house as fast as you can\nto win.";
		goldXp = 550;
		silverXp = 400;
		bronzeXp = 350;
		completionXp = 300;

	}
}
