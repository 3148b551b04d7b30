/*
 * Configures Beach Ride from the Track constructor: three laps, sky01, lowerLimit -1 and rotationY
 * -90 in place of Track's defaults.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class BeachRideTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "Beach Ride";
		ghostFile = "track17.ghost";
		jetFile = "track01/track013.jet";
		lapCount = 3;
		lowerLimit = -1.0f;
		sky = "sky01.jpg";
		rotationY = -90.0f;
	}

}
