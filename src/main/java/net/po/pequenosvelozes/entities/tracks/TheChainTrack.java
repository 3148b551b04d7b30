/*
 * Configures a three-lap track on sky03 with lowerLimit -4 and a positive rotationY of 90.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class TheChainTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "The Chain";
		ghostFile = "track03.ghost";
		jetFile = "track01/track03.jet";
		lapCount = 3;
		lowerLimit = -4.0f;
		sky = "sky03.jpg";
		rotationY = 90;
	}

}
