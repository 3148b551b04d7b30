// Stand-in for the game's engine (net.po.enceladus): a sound that keeps its state and plays nothing.
package net.po.enceladus.core.audio;

public class Sound {
   public final String fileName;

   public Sound(String fileName) {
      this.fileName = fileName;
   }
}
