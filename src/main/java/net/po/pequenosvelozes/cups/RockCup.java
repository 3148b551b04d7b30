package net.po.pequenosvelozes.cups;

import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.GameSave;

public final class RockCup extends Cup {
	private static final long serialVersionUID = 1L;

	public RockCup (GameSave gfile) {
		super(gfile);
	}
	@Override
	public final void configure(GameSave gfile) {
		this.cupName = "Rock Cup";
		// Takes tracks 0-3, so gfile.tracks needs at least four entries or this throws.
		this.tracks = new Track[]{gfile.tracks[0], gfile.tracks[1], gfile.tracks[2], gfile.tracks[3]};
	}
}
