/*
 * Configures a three-lap track at rotationY -90, leaving lowerLimit -7 and sky01 as Track sets
 * them.
 */
package net.po.pequenosvelozes.entities.tracks;

public final class PoolTableTrack extends Track {

	private static final long serialVersionUID = 1L;

	@Override
	public final void configure() {
		title = "Pool Table";
		ghostFile = "track10.ghost";
		jetFile = "track01/track10.jet";
		lapCount = 3;
		rotationY = -90;
	}
}
