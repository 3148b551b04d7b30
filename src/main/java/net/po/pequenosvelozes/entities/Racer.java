package net.po.pequenosvelozes.entities;

import java.io.Serializable;

import net.po.pequenosvelozes.cars.CarData;
import net.po.pequenosvelozes.entities.tracks.Track;

/**
 * Only medal, available and colorIndex are serialized. Every other instance field is transient, so
 * after deserialization it holds the Java default (0, null or false), not the initializer value
 * shown here.
 */
public abstract class Racer implements Serializable {

	private static final long serialVersionUID = 1L;
	public static transient int MODE_SLOW = 1;
	public static transient int MODE_MEDIUM = 2;
	public static transient int MODE_FAST = 3;
	public transient CarData checkpoints[];
	public transient Track shape;
	public transient long timeEnd;
	public transient long timeElapsed;

	public abstract void update();

	public int medal = 0;

	public transient float startSpeed = -1, endSpeed = -1;
	public transient int lapCount = 0, maxLaps = 3;
	public transient int mode = MODE_SLOW;
	public transient int gearRatio = 80;

	public transient int powerLimit = 50;
	public transient int grip = 20;
	public transient int weight = 20;

	public transient int distanceA = 0;
	public transient int distanceB = 0;
	public transient int distanceC = 0;

	public boolean available = false;

	public transient String label = "";
	public transient String tag = "";
	public int colorIndex = 0;

	public transient long timeStart = 1;
	public transient long priorityA = 3;
	public transient long priorityB = 5;
	public transient long priorityC = 0;

}
