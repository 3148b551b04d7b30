/*
 * Configures a three-lap track with rotationY 110, the only non-right angle here, and lowerLimit
 * -8.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class TheRunwayTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "The Runway";
		ghostFile = "track08.ghost";
		jetFile = "track01/track08.jet";
		lapCount = 3;
		rotationY = 110;
		lowerLimit = -8.0f;
	}

}
