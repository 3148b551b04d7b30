/*
 * Names the cup and, when the Cup constructor calls configure(), builds a new four-element array
 * that references the same Track objects the save holds, not copies of them.
 */
package net.po.pequenosvelozes.cups;

import net.po.pequenosvelozes.entities.tracks.Track;
import net.po.pequenosvelozes.GameSave;

public final class TimeToRockCup extends Cup {
	private static final long serialVersionUID = 1L;

	public TimeToRockCup (GameSave save) {
		super(save);
	}
	@Override
	public final void configure(GameSave save) {
		this.cupName = "Time to Rock Cup";
		// Takes tracks 16-19, so save.tracks must hold at least twenty entries.
		this.tracks = new Track[]{save.tracks[16], save.tracks[17], save.tracks[18], save.tracks[19]};
	}
}
