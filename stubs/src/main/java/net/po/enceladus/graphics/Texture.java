// Stand-in for the game's engine (net.po.enceladus): an image loaded from the assets.
package net.po.enceladus.graphics;

import android.graphics.Bitmap;

public class Texture {
   public final String fileName;
   public final Bitmap bitmap;

   public Texture(String fileName, Bitmap bitmap) {
      this.fileName = fileName;
      this.bitmap = bitmap;
   }
}
