// Stand-in for the game's engine (net.po.enceladus): a 2-D item that takes touches.
package net.po.enceladus.scene.ui;

import android.view.MotionEvent;

import net.po.enceladus.scene.Sprite;

public abstract class Widget extends Sprite {
   protected WidgetListener listener;
   protected boolean pressed;

   public void setListener(WidgetListener listener) {
      this.listener = listener;
   }

   public boolean contains(float px, float py) {
      sync();
      return visible && px >= x && px <= x + width && py >= y && py <= y + height;
   }

   /** Handles a touch at (px, py); true when the widget took it. */
   public boolean touch(int action, float px, float py) {
      boolean inside = contains(px, py);
      if(action == MotionEvent.ACTION_DOWN && inside) {
         pressed = true;
         press(px, py);
         return true;
      }
      if(action == MotionEvent.ACTION_UP && pressed) {
         pressed = false;
         if(inside && listener != null) {
            listener.onClick(this);
         }
         if(listener != null) {
            listener.onRelease(this);
         }
         return true;
      }
      return false;
   }

   protected void press(float px, float py) {
   }
}
