package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class TunnelLightLevel extends Racer {

	public TunnelLightLevel() {
		super();
	}

	@Override
	public final void update() {
		// Each phase fills two consecutive checkpoints, so checkpoints must hold at least six
		// entries.
		checkpoints[0] = GameSave.phases[0];
		checkpoints[1] = GameSave.phases[0];
		checkpoints[2] = GameSave.phases[2];
		checkpoints[3] = GameSave.phases[2];
		checkpoints[4] = GameSave.phases[1];
		checkpoints[5] = GameSave.phases[1];
		endSpeed = 0.94f;
		startSpeed = 0.04f;
		shape = GameSave.defaultTracks[4];
		maxLaps = 3;
		mode = MODE_MEDIUM;
		lapCount = 1;
		priorityA = 0x1;
		priorityB = 0x3;
		priorityC = 0x5;
		label = "The light at the end of the tunnel!";
		tag = "Beat the others drivers to the finish";
		gearRatio = 550;
		powerLimit = 400;
		grip = 350;
		weight = 300;
		// Only distanceA is set here; B and C keep Racer's values.
		distanceA = 15;
	}
}
