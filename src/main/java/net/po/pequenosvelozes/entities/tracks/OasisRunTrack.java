/*
 * Configures a three-lap track on sky04 with lowerLimit -1 and rotationY -90, replacing all three
 * of Track's defaults.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class OasisRunTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "Oasis Run";
		ghostFile = "track19.ghost";
		jetFile = "track01/track020.jet";
		lapCount = 3;
		lowerLimit = -1.0f;
		sky = "sky04.jpg";
		rotationY = -90;
	}
}
