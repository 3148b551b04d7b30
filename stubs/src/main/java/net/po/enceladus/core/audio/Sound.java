// Stand-in for the game's engine (net.po.enceladus): a sound that keeps its state and plays nothing.
package net.po.enceladus.core.audio;

public class Sound {
   public final String fileName;
   public float pitch = 1.0F;
   /** How the engine feeds the sound (2 for the music stream); kept, not used here. */
   public int playMode;
   private float volume = 1.0F;
   /** Started and not stopped; a paused sound still counts as playing. */
   private boolean playing;
   private boolean paused;
   private boolean looping;

   public Sound(String fileName) {
      this.fileName = fileName;
   }

   public boolean isPlaying() {
      return playing;
   }

   public void play() {
      playing = true;
      paused = false;
      looping = false;
   }

   public void playLoop() {
      play();
      looping = true;
   }

   public void pause() {
      paused = playing;
   }

   public void resume() {
      paused = false;
   }

   public void stop() {
      playing = false;
      paused = false;
   }

   public void setPitch(float pitch) {
      this.pitch = pitch;
   }

   public void setVolume(float volume) {
      this.volume = volume;
   }
}
