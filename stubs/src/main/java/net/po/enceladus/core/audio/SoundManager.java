// Stand-in for the game's engine (net.po.enceladus): the sound switch; it keeps its state and plays nothing.
package net.po.enceladus.core.audio;

public class SoundManager {
   private static final SoundManager instance = new SoundManager();
   private boolean enabled = true;

   public static SoundManager getInstance() {
      return instance;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
}
