/*
 * Holds one serializable lap sample, an int state plus six float fields, kept in
 * SaveRecord.lapData arrays.
 */
package net.po.pequenosvelozes.entities.tracks;

import java.io.Serializable;

public final class LapSample implements Serializable {

	private static final long serialVersionUID = 1L;
	public int state;
	public float px, py, pz;
	public float rx, ry, rz;
}
