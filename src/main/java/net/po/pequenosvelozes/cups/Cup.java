/*
 * Base for a cup: its constructor calls configure() so that each subclass fills in the name and
 * track list.
 */
package net.po.pequenosvelozes.cups;

import java.io.Serializable;

import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.GameSave;

public abstract class Cup implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so default serialization keeps only the int fields below, and these two come back
	 * null after deserialization.
	 */
	public transient String cupName;
	public transient Track[] tracks;

	public int star = 0, eMedal = 0, mMedal = 0, hMedal = 0, mostPts = 0, diffIndicator = 0;

	public Cup (GameSave save) {
		configure(save);
	}
	
	public abstract void configure (GameSave save);
}
