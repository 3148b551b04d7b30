// Stand-in for the game's engine (net.po.enceladus): angles and rotations, in degrees.
package net.po.enceladus.math;

public class MathUtils {
   /** The angle of (dx, dy) from the x axis, counter-clockwise, in (-180, 180]. */
   public static float angle(float dx, float dy) {
      return (float) Math.toDegrees(Math.atan2(dy, dx));
   }

   /** a - b, brought into (-180, 180]. */
   public static float angleDiff(float a, float b) {
      float d = (a - b) % 360;
      if(d > 180) {
         d -= 360;
      } else if(d <= -180) {
         d += 360;
      }
      return d;
   }

   /**
    * Rotates (px, py, pz) about the z axis by rotZ, then the x axis by rotX, then the y axis by
    * rotY, and writes the result into out[0..2]. The order and signs are those the 3-D layer draws
    * objects with, so a point given in an object's own coordinates comes out turned as drawn; an
    * object with rotY r faces (-sin r, 0, -cos r).
    */
   public static void rotatePoint(float rotX, float rotY, float rotZ, float px, float py, float pz, float[] out) {
      double a = Math.toRadians(rotZ);
      float c = (float) Math.cos(a), s = (float) Math.sin(a);
      float x = px * c - py * s;
      float y = px * s + py * c;
      float z = pz;
      a = Math.toRadians(rotX);
      c = (float) Math.cos(a);
      s = (float) Math.sin(a);
      float y2 = y * c - z * s;
      z = y * s + z * c;
      y = y2;
      a = Math.toRadians(rotY);
      c = (float) Math.cos(a);
      s = (float) Math.sin(a);
      out[0] = x * c + z * s;
      out[1] = y;
      out[2] = -x * s + z * c;
   }
}
