// Stand-in for the game's engine (net.po.enceladus): a page of 2-D items (nodes) shown, hidden and scrolled together.
// The items are drawn by the layers they were added to; a panel only moves them and switches them on and off.
package net.po.enceladus.scene.panel;

import net.po.enceladus.scene.Sprite;

public class Panel {
   public Sprite[] nodes = new Sprite[0];
   public boolean shown = true;
   /** How far the panel has been scrolled down (negative: up). */
   public float y;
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

   /** Moves every item down by dy (up when negative). */
   public void scrollBy(float dy) {
      y += dy;
      for(Sprite node : nodes) {
         node.sync();
         node.y += dy;
      }
   }

   /** Starts the panel: it is shown. */
   public void start() {
      show();
   }

   /** Stops the panel: it is hidden. */
   public void stop() {
      hide();
   }
}
