/*
 * Screen-level key listener that resets per-key float input fields to zero on release; the static
 * SaveRecord and paused flag are not touched here.
 */
package net.po.pequenosvelozes.race;

import android.view.KeyEvent;
import net.po.pequenosvelozes.entities.tracks.SaveRecord;

// Handles key releases by clearing the matching input values; other events are ignored.
public final class RaceScreen extends net.po.enceladus.core.GameScreen implements net.po.enceladus.input.events.KeyEventListener, net.po.enceladus.core.callbacks.EventCallback {
	/**
	 * Static, so every RaceScreen instance shares one SaveRecord.
	 */
	protected static SaveRecord sharedState = new SaveRecord();
	public static boolean paused = false;
	private float horizontalInput, actionInput, leftPressed, boostLevel, heightTarget;
	@Override
	public final void handleKeyUp(KeyEvent keyEvent) {
		int keyCode = keyEvent.getKeyCode();
		// Events whose action is not ACTION_UP return early, so a key-down routed here changes
		// nothing.
		if(keyEvent.getAction() != KeyEvent.ACTION_UP) return;
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Releasing either left or right zeroes horizontalInput, even if the opposite
			// direction key is still held.
			horizontalInput = heightTarget = 0;
		} else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			horizontalInput = boostLevel = 0;
		} else if(keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// Either key clears leftPressed, regardless of which one was pressed.
			leftPressed = 0;
		} else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_BUTTON_X) {
			actionInput = 0;
		}
	}
	@Override
	public final void handleEvent(net.po.enceladus.input.events.InputEvent event) {
	}
}
