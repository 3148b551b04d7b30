// Stand-in for the game's engine (net.po.enceladus): a 2-D textured quad, drawn on a Canvas.
package net.po.enceladus.scene;

import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import net.po.enceladus.graphics.Texture;

public class Sprite {
   public float x;
   public float y;
   /** Twins of x and y that some screens write; sync() makes the pairs equal again before drawing. */
   public float posX;
   public float posY;
   /** Rotation in degrees about the quad's centre. */
   public float z;
   public float width;
   public float height;
   public float alpha = 1.0F;
   public float scale = 1.0F;
   public boolean visible = true;
   public Texture texture;
   /** Tint multiplied into the texture; null or Colors.normal draws it as it is. */
   public Color color;
   /** Twin of color that some screens write on release (ButtonState.RELEASED); sync() copies it over. */
   public Color state;
   /** Draws the texture mirrored left to right. */
   public boolean flipped;
   protected float[] uv;
   private float syncedX;
   private float syncedY;
   private Color syncedState;

   public Sprite() {
   }

   public Sprite(Texture texture, float x, float y) {
      this.texture = texture;
      this.x = x;
      this.y = y;
   }

   public void setSize(float width, float height) {
      this.width = width;
      this.height = height;
   }

   /** Six (u, v) pairs: the part of the texture the quad shows. */
   public void setUvs(float[] uv) {
      setTexCoords(uv);
   }

   public void setTexCoords(float[] uv) {
      this.uv = uv;
   }

   public void release() {
   }

   /** Takes what was written to a twin (posX, posY, state) since the last call and sets both names to it. */
   public void sync() {
      if(posX != syncedX) {
         x += posX - syncedX;
      }
      if(posY != syncedY) {
         y += posY - syncedY;
      }
      posX = syncedX = x;
      posY = syncedY = y;
      if(state != syncedState) {
         color = state;
      }
      state = syncedState = color;
   }

   public void draw(Canvas canvas) {
      canvas.save();
      canvas.rotate(z, x + width * 0.5F, y + height * 0.5F);
      canvas.scale(flipped ? -scale : scale, scale, x + width * 0.5F, y + height * 0.5F);
      drawTexture(canvas, texture, uv, x, y, width, height, alpha, color);
      canvas.restore();
   }

   protected static void drawTexture(Canvas canvas, Texture texture, float[] uv, float x, float y, float w, float h, float alpha) {
      drawTexture(canvas, texture, uv, x, y, w, h, alpha, null);
   }

   protected static void drawTexture(Canvas canvas, Texture texture, float[] uv, float x, float y, float w, float h, float alpha, Color tint) {
      if(texture == null || texture.bitmap == null) {
         return;
      }
      int bw = texture.bitmap.getWidth();
      int bh = texture.bitmap.getHeight();
      Rect src = new Rect(0, 0, bw, bh);
      if(uv != null) {
         float u0 = 1, v0 = 1, u1 = 0, v1 = 0;
         for(int i = 0; i + 1 < uv.length; i += 2) {
            u0 = Math.min(u0, uv[i]);
            u1 = Math.max(u1, uv[i]);
            v0 = Math.min(v0, uv[i + 1]);
            v1 = Math.max(v1, uv[i + 1]);
         }
         src.set((int) (u0 * bw), (int) (v0 * bh), Math.max((int) (u1 * bw), (int) (u0 * bw) + 1), Math.max((int) (v1 * bh), (int) (v0 * bh) + 1));
      }
      Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
      paint.setAlpha((int) (255 * Math.max(0, Math.min(1, alpha))));
      if(tint != null) {
         paint.setColorFilter(new LightingColorFilter(tint.toArgb(), 0));
      }
      canvas.drawBitmap(texture.bitmap, src, new RectF(x, y, x + w, y + h), paint);
   }
}
