// Stand-in for the game's engine (net.po.enceladus): textures and sounds from the app's assets.
package net.po.enceladus.core;

import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import net.po.enceladus.core.audio.Sound;
import net.po.enceladus.graphics.Texture;

public class Resources {
   private static final HashMap<String, Texture> textures = new HashMap<String, Texture>();

   public static Texture loadTexture(String file) throws IOException {
      Texture texture = textures.get(file);
      if(texture == null) {
         InputStream in = Engine.activity.getAssets().open(file);
         try {
            texture = new Texture(file, BitmapFactory.decodeStream(in));
         } finally {
            in.close();
         }
         textures.put(file, texture);
      }
      return texture;
   }

   public static Sound loadSound(String file) {
      return new Sound(file);
   }
}
