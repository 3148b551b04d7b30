package net.po.pequenosvelozes.cups;

import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.GameSave;

public final class RoundHillCup extends Cup {
	private static final long serialVersionUID = 1L;

	public RoundHillCup (GameSave save) {
		super(save);
	}
	@Override
	public final void configure(GameSave save) {
		this.cupName = "Round Hill Cup";
		// Takes tracks 4-7, so save.tracks needs at least eight entries or this throws.
		this.tracks = new Track[]{save.tracks[4], save.tracks[5], save.tracks[6], save.tracks[7]};
	}
}
