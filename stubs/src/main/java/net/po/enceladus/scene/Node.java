// Stand-in for the game's engine (net.po.enceladus): a place in the world, such as a track mesh's centre.
package net.po.enceladus.scene;

public class Node {
   public float worldX;
   public float worldY;
   public float worldZ;

   public Node(float worldX, float worldY, float worldZ) {
      this.worldX = worldX;
      this.worldY = worldY;
      this.worldZ = worldZ;
   }
}
