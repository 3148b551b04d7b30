package net.po.pequenosvelozes.cups;

import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.GameSave;

public final class TinyCup extends Cup {
	private static final long serialVersionUID = 1L;

	public TinyCup (GameSave save) {
		super(save);
	}
	@Override
	public final void configure(GameSave save) {
		this.cupName = "Tiny Cup";
		// Takes tracks 8-11; the new array shares the same Track objects held by save.
		this.tracks = new Track[]{save.tracks[8], save.tracks[9], save.tracks[10], save.tracks[11]};
	}
}
