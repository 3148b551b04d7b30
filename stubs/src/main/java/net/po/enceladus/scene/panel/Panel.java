// Stand-in for the game's engine (net.po.enceladus): a page of 2-D items (nodes) shown, hidden and turned together.
// The items are drawn by the layers they were added to; a panel only moves them and switches them on and off.
// Pages lie side by side, a display width apart. The race's stages count a panel's scroll y in display heights, so a
// scroll of one display height turns one page: every item moves a display width to the left.
package net.po.enceladus.scene.panel;

import net.po.enceladus.core.Engine;
import net.po.enceladus.scene.Sprite;

public class Panel {
   public Sprite[] nodes = new Sprite[0];
   public boolean shown = true;
   /** How far the panel has been scrolled (negative: towards the pages on the right). */
   public float y;
   /** The scroll that start() and stop() set back, once the screen has laid the items out afresh. */
   public int progress;

   public void show() {
      shown = true;
      for(Sprite node : nodes) {
         node.visible = true;
      }
   }

   public void hide() {
      shown = false;
      for(Sprite node : nodes) {
         node.visible = false;
      }
   }

   /** Scrolls by dy (turning pages to the right when negative). */
   public void scrollBy(float dy) {
      y += dy;
      for(Sprite node : nodes) {
         node.sync();
         node.x += dy * Engine.width / Engine.height;
      }
   }

   /** Readies the panel for its entrance: back at progress and hidden until shown. */
   public void start() {
      y = progress;
      hide();
   }

   /** Puts the panel at rest: back at progress and shown. */
   public void stop() {
      y = progress;
      show();
   }
}
