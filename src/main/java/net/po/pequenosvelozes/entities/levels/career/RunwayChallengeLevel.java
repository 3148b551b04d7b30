package net.po.pequenosvelozes.entities.levels.career;

import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.Racer;

public final class RunwayChallengeLevel extends Racer {

	public RunwayChallengeLevel() {
		super();
	}

	@Override
	public final void update() {
		checkpoints[0] = GameSave.phases[2];
		checkpoints[1] = GameSave.phases[2];
		checkpoints[2] = GameSave.phases[2];
		checkpoints[3] = GameSave.phases[2];
		checkpoints[4] = GameSave.phases[2];
		checkpoints[5] = GameSave.phases[2];
		endSpeed = 0.93f;
		startSpeed = 0.04f;
		shape = GameSave.defaultTracks[7];
		maxLaps = 1;
		mode = MODE_FAST;
		lapCount = 1;
		// Times ascend, 90000 then 95000 then 104000. priorityA to C are not set here, so Racer's
		// values apply.
		timeStart = 90000L;
		timeEnd = 95000L;
		timeElapsed = 104000L;
		label = "Beat our lame racing driver!";
		tag = "Can you make 2 laps of the runway in the target time?";
		gearRatio = 470;
		powerLimit = 300;
		grip = 270;
		weight = 200;
		distanceA = 13;
	}
}
