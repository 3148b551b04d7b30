package net.po.pequenosvelozes.cups;

import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.GameSave;

public final class RoundHillCup extends Cup {
	private static final long serialVersionUID = 1L;

	public RoundHillCup (GameSave gfile) {
		super(gfile);
	}
	@Override
	public final void configure(GameSave gfile) {
		this.cupName = "Round Hill Cup";
		// Takes tracks 4-7, so gfile.tracks needs at least eight entries or this throws.
		this.tracks = new Track[]{gfile.tracks[4], gfile.tracks[5], gfile.tracks[6], gfile.tracks[7]};
	}
}
