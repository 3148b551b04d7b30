/*
 * Sets the title, files and three laps, plus rotationY -90 and lowerLimit -8, keeping Track's
 * default sky.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class DirtCrossingTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {

		title = "Dirt Crossing";
		ghostFile = "track15.ghost";
		jetFile = "track01/track15.jet";
		lapCount = 3;
		rotationY = -90;
		lowerLimit = -8.0f;
	}

}
