// Stand-in for the game's engine (net.po.enceladus): MathUtils under the name Driver uses.
package net.po.enceladus.math;

public class MathUtil extends MathUtils {
   public static float angleOf(float dx, float dy) {
      return angle(dx, dy);
   }
}
