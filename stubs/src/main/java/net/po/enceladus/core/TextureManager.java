// Stand-in for the game's engine (net.po.enceladus): Resources' textures under the names the mode menu uses.
package net.po.enceladus.core;

import java.io.IOException;

import net.po.enceladus.graphics.Texture;

public class TextureManager extends Resources {
   public static Texture load(String file) throws IOException {
      return loadTexture(file);
   }
}
