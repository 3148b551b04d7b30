package net.po.pequenosvelozes.cups;

import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.GameSave;

public final class RockCup extends Cup {
	private static final long serialVersionUID = 1L;

	public RockCup (GameSave save) {
		super(save);
	}
	@Override
	public final void configure(GameSave save) {
		this.cupName = "Rock Cup";
		// Takes tracks 0-3, so save.tracks needs at least four entries or this throws.
		this.tracks = new Track[]{save.tracks[0], save.tracks[1], save.tracks[2], save.tracks[3]};
	}
}
