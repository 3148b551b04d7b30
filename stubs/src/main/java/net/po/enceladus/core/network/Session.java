// Stand-in for the game's engine (net.po.enceladus): a network race between players; nothing is sent here.
package net.po.enceladus.core.network;

public class Session {
   public int playerIndex;
   public boolean mirrored;
   public Peer[] players = new Peer[0];
   public Connection channel = new Connection();

   public void broadcast(byte[] data) {
   }

   public void broadcastState(byte[] data) {
   }

   public void sendState(byte[] data) {
   }
}
