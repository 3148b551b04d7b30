/*
 * Names the cup and takes tracks 12 to 15 from the save, so save.tracks needs at least sixteen
 * entries; the Track objects are shared, not copied.
 */
package net.po.pequenosvelozes.cups;

import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.GameSave;

public final class OffRoadCup extends Cup {
	private static final long serialVersionUID = 1L;

	public OffRoadCup (GameSave save) {
		super(save);
	}
	@Override
	public final void configure(GameSave save) {
		this.cupName = "Off Road Cup";
		this.tracks = new Track[]{save.tracks[12], save.tracks[13], save.tracks[14], save.tracks[15]};
	}
}
