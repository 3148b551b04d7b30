// Stand-in for the game's engine (net.po.enceladus): how a screen is rendered; the drawing here has one mode.
package net.po.enceladus.scene;

public class RenderMode {
   public static final int STANDARD = 0;
}
