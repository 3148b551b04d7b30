/*
 * Groups one saved run's data for Java serialization: car model, player, track id, best time,
 * version, flags and a LapSample array. ghostPosition is transient, so it is not written and reads
 * back as 0.
 */
package net.po.pequenosvelozes.entities.tracks;

import java.io.Serializable;

public class SaveRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	public int carModel;
	public String playerName;
	public long crc;
	public String trackId;
	public long bestTime;
	public String version;
	public long lapDataSize = 0;
	public transient int ghostPosition;
	public LapSample[] lapData;
	public boolean uploaded;
	public boolean cellplayer;
	public com.android.vending.licensing.b licenseData = null;
}
