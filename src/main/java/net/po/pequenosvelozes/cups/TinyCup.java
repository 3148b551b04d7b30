package net.po.pequenosvelozes.cups;

import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.GameSave;

public final class TinyCup extends Cup {
	private static final long serialVersionUID = 1L;

	public TinyCup (GameSave gfile) {
		super(gfile);
	}
	@Override
	public final void configure(GameSave gfile) {
		this.cupName = "Tiny Cup";
		// Takes tracks 8-11; the new array shares the same Track objects held by gfile.
		this.tracks = new Track[]{gfile.tracks[8], gfile.tracks[9], gfile.tracks[10], gfile.tracks[11]};
	}
}
