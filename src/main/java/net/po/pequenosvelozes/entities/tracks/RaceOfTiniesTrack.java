/*
 * Sets the title, files and three laps, with rotationY -90 and lowerLimit -8, while sky stays
 * sky01.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class RaceOfTiniesTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "Race of Tinies";
		ghostFile = "track07.ghost";
		jetFile = "track01/track07.jet";
		lapCount = 3;
		rotationY = -90;
		lowerLimit = -8.0f;
	}

}
