/*
 * Sets only the title, files and three laps, so rotationY, lowerLimit and sky keep Track's
 * defaults.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class NapoliGpTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "Napoli GP";
		ghostFile = "track05.ghost";
		jetFile = "track01/track05.jet";
		lapCount = 3;
	}

}
