// Stand-in for the game's engine (net.po.enceladus): a point or direction in 3-D.
package net.po.enceladus.scene;

public class Vector3 {
   public float x;
   public float y;
   public float z;

   public Vector3(float x, float y, float z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }
}
