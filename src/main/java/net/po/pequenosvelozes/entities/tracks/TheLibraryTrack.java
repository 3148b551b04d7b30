/*
 * Sets the title, files and three laps plus lowerLimit -8, leaving rotationY 0 and sky01 from
 * Track.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class TheLibraryTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "The Library";
		ghostFile = "track09.ghost";
		jetFile = "track01/track09.jet";
		lapCount = 3;
		lowerLimit = -8.0f;
	}
}
