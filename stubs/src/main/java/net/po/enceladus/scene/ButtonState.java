// Stand-in for the game's engine (net.po.enceladus): the look of a HUD control, written to Sprite.state.
package net.po.enceladus.scene;

public class ButtonState {
   /** Let go: drawn as it is (the twin of Colors.normal in Sprite.color). */
   public static final Color RELEASED = Colors.normal;
}
