// Stand-in for the game's engine (net.po.enceladus): a time shown as mm:ss:hh; setSize(float) sets its text size.
package net.po.enceladus.scene;

import android.graphics.Canvas;

public class TimeLabel extends Label {
   public long minutes;
   public long seconds;
   public long hundredths;

   public TimeLabel() {
      super("", 0, 0, (byte) 0);
   }

   @Override
   public void draw(Canvas canvas) {
      setText(String.format("%02d:%02d:%02d", minutes, seconds, hundredths));
      super.draw(canvas);
   }
}
