// Stand-in for the game's engine (net.po.enceladus): a button drawn from its texture band and label.
package net.po.enceladus.scene.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import net.po.enceladus.graphics.Texture;
import net.po.enceladus.scene.Label;

public class Button extends Widget {
   private final Label label;
   private float[] uvNormal;
   private float[] uvPressed;

   public Button(String text, float width, float height) {
      this.label = new Label(text, 0, 0, (byte) 0);
      setSize(width, height);
   }

   public Button(String text, byte style) {
      this(text, 200, 30);
   }

   public Label getLabel() {
      return label;
   }

   public void setText(String text) {
      label.setText(text);
   }

   public void setTextSize(float size) {
      label.setTextSize(size);
   }

   public void setTexture(Texture texture) {
      this.texture = texture;
   }

   public void setTexCoords(float[] normal, float[] pressed, float[] focus, float[] disabled) {
      this.uvNormal = normal;
      this.uvPressed = pressed;
   }

   @Override
   public void draw(Canvas canvas) {
      if(texture == null) {
         Paint paint = new Paint();
         paint.setColor(pressed ? Color.rgb(200, 120, 0) : Color.rgb(40, 60, 160));
         canvas.drawRect(x, y, x + width, y + height, paint);
      } else {
         drawTexture(canvas, texture, pressed ? uvPressed : uvNormal, x, y, width, height, alpha);
      }
      label.x = label.align == 2 ? x + width * 0.5F : x + width * 0.05F;
      label.y = y + (height - label.getTextHeight()) * 0.5F;
      label.alpha = alpha;
      label.draw(canvas);
   }
}
