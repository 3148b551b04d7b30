// Stand-in for the game's engine (net.po.enceladus): receives the keys a screen lets go of.
package net.po.enceladus.core.input;

import android.view.KeyEvent;

public interface InputListener {
   void handleKeyUp(KeyEvent event);
}
