package net.po.pequenosvelozes.cups;

import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.GameSave;

public final class TimeToRockCup extends Cup {
	private static final long serialVersionUID = 1L;

	public TimeToRockCup (GameSave gfile) {
		super(gfile);
	}
	@Override
	public final void configure(GameSave gfile) {
		this.cupName = "Time to Rock Cup";
		// Takes tracks 16-19, so gfile.tracks must hold at least twenty entries.
		this.tracks = new Track[]{gfile.tracks[16], gfile.tracks[17], gfile.tracks[18], gfile.tracks[19]};
	}
}
