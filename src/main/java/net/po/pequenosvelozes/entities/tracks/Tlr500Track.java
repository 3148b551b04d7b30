/*
 * Sets only the title, files and three laps, so rotationY, lowerLimit and sky keep Track's
 * defaults.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class Tlr500Track extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "TLR 500";
		ghostFile = "track06.ghost";
		jetFile = "track01/track06.jet";
		lapCount = 3;
	}
}
