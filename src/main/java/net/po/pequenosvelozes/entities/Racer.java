/*
 * Abstract, serializable description of one race event: its cars, track, lap count, speed mode,
 * medal times and places, experience rewards and unlock values. Nearly every field is transient,
 * so only medal, available and colorIndex are written when an instance is serialized. Filling in
 * the event is left to each subclass's configure().
 */
package net.po.pequenosvelozes.entities;

import java.io.Serializable;

import net.po.pequenosvelozes.cars.CarData;
import net.po.pequenosvelozes.entities.tracks.Track;

public abstract class Racer implements Serializable {

	private static final long serialVersionUID = 1L;
	public static transient int MODE_SLOW = 1;
	public static transient int MODE_MEDIUM = 2;
	public static transient int MODE_FAST = 3;
	public transient CarData cars[];
	public transient Track track;
	public transient long silverTime;
	public transient long bronzeTime;

	public abstract void configure();

	public int medal = 0;

	public transient float opponentSpeedStep = -1, opponentTopSpeed = -1;
	public transient int difficulty = 0, maxLaps = 3;
	/**
	 * mode starts at MODE_SLOW (1). The three mode constants run from 1 to 3.
	 */
	public transient int mode = MODE_SLOW;
	public transient int goldXp = 80;

	public transient int silverXp = 50;
	public transient int bronzeXp = 20;
	public transient int completionXp = 20;

	public transient int unlockA = 0;
	public transient int unlockB = 0;
	public transient int unlockC = 0;

	public boolean available = false;

	public transient String title = "";
	public transient String description = "";
	public int colorIndex = 0;

	public transient long goldTime = 1;
	public transient long goldPlace = 3;
	public transient long silverPlace = 5;
	public transient long bronzePlace = 0;

}
