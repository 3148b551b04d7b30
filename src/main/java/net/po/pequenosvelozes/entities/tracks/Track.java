/*
 * Base for every track: the constructor calls the abstract configure(), which runs after Track's
 * field initializers, so subclass values replace the rotationY, lowerLimit and sky defaults. Best
 * times, medals and player data are serialized with it.
 */
package net.po.pequenosvelozes.entities.tracks;

import java.io.Serializable;

public abstract class Track implements Serializable {

	private static final long serialVersionUID = 1L;

	public Track() {
		configure();
	}

	public abstract void configure();

	public long bestLapTime;
	public long bestTime;
	public String carName;
	public long bestLapTimeTTSN;
	public long bestLapTimeTTAN;
	public long bestLapTimeTTBN;
	public long bestLapTimeTTSI;
	public long bestLapTimeTTAI;
	public long bestLapTimeTTBI;
	public long bestLapTimeTT;

	public int eMedal = 0;
	public int mMedal = 0;
	public int hMedal = 0;
	/**
	 * These four are transient: deserializing a Track runs no Track constructor, so they read back
	 * null or 0 unless configure() is called again.
	 */
	public transient String title;
	public transient int lapCount;
	public transient String jetFile;
	public transient String ghostFile;

	public float rotationY = 0;
	public float lowerLimit = -7.0f;
	public String sky = "sky01.jpg";

	public String player;
	public String version = "1.0";

}
