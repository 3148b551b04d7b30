// Stand-in for the game's engine (net.po.enceladus): another player of a network race; nothing is sent here.
package net.po.enceladus.core.network;

public class Peer {
   /** The player's race state as the game numbers it (2 once its data came in). */
   public int state;
   public boolean connected;
}
