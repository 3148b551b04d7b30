// Stand-in for the game's engine (net.po.enceladus): the colours the screens tint with.
package net.po.enceladus.scene;

public class Colors {
   /** No tint. */
   public static final Color normal = new Color(1, 1, 1);
   /** A touched control: darker. */
   public static final Color pressed = new Color(0.55F, 0.55F, 0.55F);
   /** The dark veil over a screen that is loading. */
   public static final Color OVERLAY = new Color(0, 0, 0);
}
