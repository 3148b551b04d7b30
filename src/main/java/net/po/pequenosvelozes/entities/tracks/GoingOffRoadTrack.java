/*
 * Sets the title, files and three laps, with rotationY -90 and lowerLimit -8, while sky stays
 * sky01.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class GoingOffRoadTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "Going Off Road";
		ghostFile = "track13.ghost";
		jetFile = "track01/track13.jet";
		lapCount = 3;
		rotationY = -90;
		lowerLimit = -8.0f;
	}

}
