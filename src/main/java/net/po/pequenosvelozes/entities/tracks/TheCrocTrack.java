/*
 * Configures a three-lap track on sky03 with lowerLimit -4 and rotationY 90, replacing all three
 * Track defaults.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class TheCrocTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {

		title = "The Croc";
		ghostFile = "track04.ghost";
		jetFile = "track01/track04.jet";
		lapCount = 3;
		lowerLimit = -4.0f;
		rotationY = 90.0f;
		sky = "sky03.jpg";
	}
}
