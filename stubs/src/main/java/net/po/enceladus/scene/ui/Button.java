// Stand-in for the game's engine (net.po.enceladus): a button drawn from its texture band and label.
package net.po.enceladus.scene.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import net.po.enceladus.graphics.Texture;
import net.po.enceladus.scene.Colors;
import net.po.enceladus.scene.Label;

public class Button extends Widget {
   /** Set by screens that copy uvNormal and uvPressed from another button; the drawing uses them whenever set. */
   public boolean customUv;
   /** Six (u, v) pairs each: the texture bands for the normal and the pressed look. */
   public float[] uvNormal;
   public float[] uvPressed;
   private float[] uvDisabled;
   private final Label label;
   private Texture pressedTexture;
   private boolean active = true;
   /** The group the button was added to, told when the button is pressed. */
   ButtonGroup group;
   /** Drawn pressed while it is its group's selected button. */
   boolean selected;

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

   /** A button size in pixels wide, half as high. */
   public void setSize(float size) {
      setSize(size, size * 0.5F);
   }

   /** An inactive button is drawn with its disabled band (or faded) and takes no touches. */
   public void setActive(boolean active) {
      this.active = active;
   }

   public void setSkin(Texture texture) {
      setTexture(texture);
   }

   public void setTexture(Texture texture) {
      this.texture = texture;
   }

   public void setNormalTexture(Texture texture) {
      this.texture = texture;
   }

   public void setPressedTexture(Texture texture) {
      this.pressedTexture = texture;
   }

   /** setTexCoords under the name the race uses. */
   public void setStateUvs(float[] normal, float[] pressed, float[] focus, float[] disabled) {
      setTexCoords(normal, pressed, focus, disabled);
   }

   /** The texture bands for each look, normal, pressed, focused and disabled (the focus look is not drawn here). */
   public void setTexCoords(float[] normal, float[] pressed, float[] focus, float[] disabled) {
      this.uvNormal = normal;
      this.uvPressed = pressed;
      this.uvDisabled = disabled;
   }

   /** One texture band for both looks; pressed is then drawn darker. */
   public void setUv(float[] uv) {
      this.uvNormal = uv;
      this.uvPressed = uv;
   }

   @Override
   public boolean touch(int action, float px, float py) {
      return (active || pressed) && super.touch(action, px, py);
   }

   @Override
   protected void press(float px, float py) {
      if(group != null) {
         group.select(this);
      }
   }

   @Override
   public void draw(Canvas canvas) {
      boolean down = pressed || selected;
      if(texture == null) {
         Paint paint = new Paint();
         paint.setColor(down ? Color.rgb(200, 120, 0) : Color.rgb(40, 60, 160));
         paint.setAlpha((int) (255 * Math.max(0, Math.min(1, active ? alpha : alpha * 0.5F))));
         canvas.drawRect(x, y, x + width, y + height, paint);
      } else {
         Texture look = down && pressedTexture != null ? pressedTexture : texture;
         float[] band = !active && uvDisabled != null ? uvDisabled : down ? uvPressed : uvNormal;
         // Where the pressed look is the normal one, pressed is told apart by a darker tint.
         boolean same = look == texture && band == uvNormal;
         float a = !active && uvDisabled == null ? alpha * 0.5F : alpha;
         drawTexture(canvas, look, band, x, y, width, height, a, down && same ? Colors.pressed : color);
      }
      int lines = label.getText().split("\n").length;
      label.width = width * 0.9F;
      label.x = label.align == 2 ? x + width * 0.5F : x + width * 0.05F;
      label.y = y + (height - label.getTextHeight() * (1 + 1.15F * (lines - 1))) * 0.5F;
      label.alpha = active ? alpha : alpha * 0.5F;
      label.draw(canvas);
   }
}
