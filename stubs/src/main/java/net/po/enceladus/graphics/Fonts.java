// Stand-in for the game's engine (net.po.enceladus): the fonts a selector can be given; one font draws here.
package net.po.enceladus.graphics;

public class Fonts {
   public static final int DEFAULT = 0;
}
