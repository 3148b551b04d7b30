// Stand-in for the game's engine (net.po.enceladus): a textured decal of two triangles, the car shadow. The
// stand-in draws no shadows; the decal only keeps its state.
package net.po.enceladus.graphics;

public class Effect {
   public Texture texture;
   /** Two triangles, x, y, z of each corner. */
   public float[] vertices = new float[18];
   public boolean visible = true;
   /** Tilt angles in degrees, copied from the car. */
   public float x;
   public float y;
   public float z;

   public void init() {
   }
}
