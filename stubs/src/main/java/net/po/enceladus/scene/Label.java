// Stand-in for the game's engine (net.po.enceladus): a line of text; (x, y) is its top left, or its top centre with align 2.
package net.po.enceladus.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import java.util.ArrayList;

public class Label extends Sprite {
   /** 2 centres the text on x. */
   public int align;
   /** 2 centres the text on x, as align does (the HUD texts set this one). */
   public int mode;
   public boolean active;
   private boolean wrap;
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
      if(!wrap) {
         width = paint.measureText(this.text);
      }
   }

   public String getText() {
      return text;
   }

   public void setTextSize(float size) {
      paint.setTextSize(Math.max(1, size));
      height = size;
      if(text != null && !wrap) {
         width = paint.measureText(text);
      }
   }

   /** The text size, as setTextSize (the HUD texts use this name). */
   public void setSize(float size) {
      setTextSize(size);
   }

   public float getTextHeight() {
      return height;
   }

   /** Breaks the text into lines no wider than the label's width, which then stays as set. */
   public void enableWrap() {
      wrap = true;
   }

   public void alignCenter() {
      align = 2;
   }

   @Override
   public void draw(Canvas canvas) {
      boolean centred = align == 2 || mode == 2;
      ArrayList<String> lines = new ArrayList<String>();
      for(String line : text.split("\n")) {
         while(wrap && line.length() > 1 && paint.measureText(line) > width) {
            int cut = paint.breakText(line, true, Math.max(1, width), null);
            int space = line.lastIndexOf(' ', Math.max(0, cut - 1));
            cut = space > 0 ? space : Math.max(1, cut);
            lines.add(line.substring(0, cut));
            line = line.substring(cut).trim();
         }
         lines.add(line);
      }
      int a = (int) (255 * Math.max(0, Math.min(1, alpha)));
      float baseline = y - paint.ascent();
      for(String line : lines) {
         float w = paint.measureText(line);
         float left = centred ? x - w * 0.5F : x;
         paint.setStyle(Paint.Style.STROKE);
         paint.setStrokeWidth(Math.max(2, height / 8));
         paint.setColor(Color.argb(a, 0, 0, 0));
         canvas.drawText(line, left, baseline, paint);
         paint.setStyle(Paint.Style.FILL);
         paint.setColor(Color.argb(a, 255, 255, 255));
         canvas.drawText(line, left, baseline, paint);
         baseline += paint.getFontSpacing();
      }
   }
}
