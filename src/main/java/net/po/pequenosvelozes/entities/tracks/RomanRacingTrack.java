/*
 * Configures a three-lap track that sets sky01 explicitly, with lowerLimit -1 and rotationY -90 in
 * place of the defaults.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class RomanRacingTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "Roman Racing";
		ghostFile = "track18.ghost";
		jetFile = "track01/track014.jet";
		lapCount = 3;
		lowerLimit = -1.0f;
		sky = "sky01.jpg";
		rotationY = -90;
	}

}
