// Stand-in for the game's engine (net.po.enceladus): an ordered list of items drawn on a Canvas.
package net.po.enceladus.scene.ui;

import android.graphics.Canvas;
import android.view.MotionEvent;
import java.util.ArrayList;

import net.po.enceladus.scene.Sprite;

public class Layer {
   protected final ArrayList<Object> items = new ArrayList<Object>();
   public final int mode;

   public Layer(int mode) {
      this.mode = mode;
   }

   public void add(Sprite sprite) {
      items.add(sprite);
   }

   public void draw(Canvas canvas) {
      for(Object item : items) {
         if(item instanceof Sprite && ((Sprite) item).visible) {
            ((Sprite) item).draw(canvas);
         }
      }
   }

   /** Hands a touch to the topmost widget under it; true when one took it. */
   public boolean touch(MotionEvent event) {
      int action = event.getActionMasked();
      for(int i = items.size() - 1; i >= 0; i--) {
         if(items.get(i) instanceof Widget && ((Widget) items.get(i)).touch(action, event.getX(), event.getY())) {
            return true;
         }
      }
      return false;
   }
}
