// Stand-in for the game's engine (net.po.enceladus): a line of text; (x, y) is its top left, or its top centre with align 2.
package net.po.enceladus.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Label extends Sprite {
   /** 2 centres the text on x. */
   public int align;
   private String text;
   private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

   public Label(String text, float x, float y, byte style) {
      this.x = x;
      this.y = y;
      setTextSize(20);
      setText(text);
   }

   public void setText(String text) {
      this.text = text == null ? "" : text;
      width = paint.measureText(this.text);
   }

   public String getText() {
      return text;
   }

   public void setTextSize(float size) {
      paint.setTextSize(Math.max(1, size));
      height = size;
      if(text != null) {
         width = paint.measureText(text);
      }
   }

   public float getTextHeight() {
      return height;
   }

   @Override
   public void draw(Canvas canvas) {
      float left = align == 2 ? x - width * 0.5F : x;
      int a = (int) (255 * Math.max(0, Math.min(1, alpha)));
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(Math.max(2, height / 8));
      paint.setColor(Color.argb(a, 0, 0, 0));
      float baseline = y - paint.ascent();
      canvas.drawText(text, left, baseline, paint);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Color.argb(a, 255, 255, 255));
      canvas.drawText(text, left, baseline, paint);
   }
}
