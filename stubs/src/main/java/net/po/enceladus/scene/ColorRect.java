// Stand-in for the game's engine (net.po.enceladus): a rectangle of one colour (color, alpha).
package net.po.enceladus.scene;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorRect extends Sprite {
   private final Paint paint = new Paint();

   public ColorRect(int width, int height) {
      setSize(width, height);
      color = Colors.OVERLAY;
   }

   @Override
   public void draw(Canvas canvas) {
      paint.setColor(color == null ? android.graphics.Color.BLACK : color.toArgb());
      paint.setAlpha((int) (255 * Math.max(0, Math.min(1, alpha))));
      canvas.drawRect(x, y, x + width, y + height, paint);
   }
}
