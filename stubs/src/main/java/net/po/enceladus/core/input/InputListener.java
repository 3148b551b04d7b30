// Stand-in for the game's engine (net.po.enceladus): receives the keys a screen lets go of.
package net.po.enceladus.core.input;

import android.view.KeyEvent;

import net.po.enceladus.input.events.InputEvent;

public interface InputListener {
   void handleKeyUp(KeyEvent event);

   default void handleEvent(InputEvent event) {
   }
}
