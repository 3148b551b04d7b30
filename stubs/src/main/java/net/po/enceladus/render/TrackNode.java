// Stand-in for the game's engine (net.po.enceladus): a node of the track's path that tells the turn ahead.
package net.po.enceladus.render;

public class TrackNode {
   /** 1 to 4 for the four turn arrows the race shows; anything else shows none. */
   public int turnSign;
}
