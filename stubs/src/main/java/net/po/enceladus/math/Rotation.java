// Stand-in for the game's engine (net.po.enceladus): MathUtils.rotatePoint under the name the race uses.
package net.po.enceladus.math;

public class Rotation extends MathUtils {
   public static void rotate(float rotX, float rotY, float rotZ, float px, float py, float pz, float[] out) {
      rotatePoint(rotX, rotY, rotZ, px, py, pz, out);
   }
}
