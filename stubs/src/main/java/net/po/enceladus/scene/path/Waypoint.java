// Stand-in for the game's engine (net.po.enceladus): a point of the path the cars follow, made from a track mesh.
package net.po.enceladus.scene.path;

import net.po.enceladus.graphics.mesh.Mesh;
import net.po.enceladus.scene.Vector3;

public class Waypoint {
   private final Mesh mesh;

   public Waypoint(Mesh mesh) {
      this.mesh = mesh;
   }

   /** The centre of the mesh. */
   public Vector3 getPosition() {
      return mesh.getPosition();
   }

   public Mesh getMesh() {
      return mesh;
   }
}
