// Stand-in for the game's engine (net.po.enceladus): a 2-D textured quad, drawn on a Canvas.
package net.po.enceladus.scene;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import net.po.enceladus.graphics.Texture;

public class Sprite {
   public float x;
   public float y;
   /** Rotation in degrees about the quad's centre. */
   public float z;
   public float width;
   public float height;
   public float alpha = 1.0F;
   public float scale = 1.0F;
   public boolean visible = true;
   public Texture texture;
   protected float[] uv;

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
   public void setTexCoords(float[] uv) {
      this.uv = uv;
   }

   public void release() {
   }

   public void draw(Canvas canvas) {
      canvas.save();
      canvas.rotate(z, x + width * 0.5F, y + height * 0.5F);
      canvas.scale(scale, scale, x + width * 0.5F, y + height * 0.5F);
      drawTexture(canvas, texture, uv, x, y, width, height, alpha);
      canvas.restore();
   }

   protected static void drawTexture(Canvas canvas, Texture texture, float[] uv, float x, float y, float w, float h, float alpha) {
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
      canvas.drawBitmap(texture.bitmap, src, new RectF(x, y, x + w, y + h), paint);
   }
}
