package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class TunnelLightLevel extends Racer {

	public TunnelLightLevel() {
		super();
	}

	@Override
	public final void configure() {
		// Each phase fills two consecutive cars, so cars must hold at least six
		// entries.
		cars[0] = GameSave.careerCars[0];
		cars[1] = GameSave.careerCars[0];
		cars[2] = GameSave.careerCars[2];
		cars[3] = GameSave.careerCars[2];
		cars[4] = GameSave.careerCars[1];
		cars[5] = GameSave.careerCars[1];
		opponentTopSpeed = 0.94f;
		opponentSpeedStep = 0.04f;
		track = GameSave.defaultTracks[4];
		maxLaps = 3;
		mode = MODE_MEDIUM;
		difficulty = 1;
		goldPlace = 0x1;
		silverPlace = 0x3;
		bronzePlace = 0x5;
		title = "The light at the end of the tunnel!";
		description = "Beat the others drivers to the finish";
		goldXp = 550;
		silverXp = 400;
		bronzeXp = 350;
		completionXp = 300;
		// Only unlockA is set here; B and C keep Racer's values.
		unlockA = 15;
	}
}
