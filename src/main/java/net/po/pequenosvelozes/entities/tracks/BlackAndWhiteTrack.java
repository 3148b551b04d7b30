/*
 * Configures a three-lap track at rotationY -90 and lowerLimit -8, keeping Track's default sky01.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class BlackAndWhiteTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "Black and White";
		ghostFile = "track16.ghost";
		jetFile = "track01/track16.jet";
		lapCount = 3;
		rotationY = -90;
		lowerLimit = -8.0f;
	}

}
