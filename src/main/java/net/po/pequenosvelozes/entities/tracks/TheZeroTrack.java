/*
 * Configures a three-lap track with lowerLimit -4, sets sky01 explicitly and keeps rotationY 0.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class TheZeroTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "The Zero";
		ghostFile = "track01.ghost";
		jetFile = "track01/track01.jet";
		lapCount = 3;
		lowerLimit = -4.0f;
		sky = "sky01.jpg";
	}

}
