// Stand-in for the game's engine (net.po.enceladus): a colour of three parts from 0 to 1.
package net.po.enceladus.scene;

public class Color {
   public float red;
   public float green;
   public float blue;

   public Color(float red, float green, float blue) {
      this.red = red;
      this.green = green;
      this.blue = blue;
   }

   /** As an Android colour int, opaque. */
   public int toArgb() {
      return android.graphics.Color.rgb(part(red), part(green), part(blue));
   }

   private static int part(float value) {
      return (int) (255 * Math.max(0, Math.min(1, value)));
   }
}
