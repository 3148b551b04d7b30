package net.po.pequenosvelozes.cups;

import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.GameSave;

public final class OffRoadCup extends Cup {
	private static final long serialVersionUID = 1L;

	public OffRoadCup (GameSave gfile) {
		super(gfile);
	}
	@Override
	public final void configure(GameSave gfile) {
		this.cupName = "Off Road Cup";
		// Takes tracks 12-15; fewer than sixteen entries throws ArrayIndexOutOfBoundsException.
		this.tracks = new Track[]{gfile.tracks[12], gfile.tracks[13], gfile.tracks[14], gfile.tracks[15]};
	}
}
