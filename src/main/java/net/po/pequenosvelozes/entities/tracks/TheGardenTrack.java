/*
 * Configures a three-lap track with lowerLimit -7, the same as the default, and rotationY 90.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class TheGardenTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "The Garden";
		ghostFile = "track11.ghost";
		jetFile = "track01/track11.jet";
		lapCount = 3;
		lowerLimit = -7.0f;
		rotationY = 90;
	}
}
