// Stand-in for the game's engine (net.po.enceladus): 2-D items added to a layer together and drawn in order.
package net.po.enceladus.scene;

import android.graphics.Canvas;

public class Group extends Sprite {
   /** Set when the items do not move; the drawing here is the same either way. */
   public boolean fixed;
   private final Sprite[] items;

   public Group(Sprite[] items) {
      this.items = items;
   }

   @Override
   public void draw(Canvas canvas) {
      for(Sprite item : items) {
         if(item != null && item.visible) {
            item.sync();
            item.draw(canvas);
         }
      }
   }
}
