// Stand-in for the game's engine (net.po.enceladus): a whole number shown as text; setSize(float) sets its text size.
package net.po.enceladus.scene;

import android.graphics.Canvas;

public class NumberLabel extends Label {
   public int value;

   public NumberLabel() {
      super("", 0, 0, (byte) 0);
   }

   @Override
   public void draw(Canvas canvas) {
      setText(Integer.toString(value));
      super.draw(canvas);
   }
}
