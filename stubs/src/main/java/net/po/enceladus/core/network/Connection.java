// Stand-in for the game's engine (net.po.enceladus): a link to another player; it is never connected and sends nothing.
package net.po.enceladus.core.network;

public class Connection {
   public boolean isConnected() {
      return false;
   }

   public void send(byte[] data) {
   }
}
