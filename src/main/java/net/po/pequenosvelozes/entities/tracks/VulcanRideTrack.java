/*
 * Configures a three-lap track with lowerLimit -4, sets sky01 explicitly and keeps rotationY 0.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class VulcanRideTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "Vulcan Ride";
		ghostFile = "track02.ghost";
		jetFile = "track01/track02.jet";
		lapCount = 3;
		lowerLimit = -4.0f;
		sky = "sky01.jpg";
	}

}
