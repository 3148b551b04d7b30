/*
 * Configures a three-lap track with a positive rotationY of 90 and lowerLimit -8, keeping Track's
 * default sky.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class DustTrapTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "Dust Trap";
		ghostFile = "track14.ghost";
		jetFile = "track01/track14.jet";
		lapCount = 3;
		rotationY = 90;
		lowerLimit = -8.0f;
	}
}
