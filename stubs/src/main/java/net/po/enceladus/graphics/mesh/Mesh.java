// Stand-in for the game's engine (net.po.enceladus): a mesh of a track that a MeshFilter picked out by its name
// (ground, checkpoints, spawn places, waypoints, cameras...).
package net.po.enceladus.graphics.mesh;

import net.po.enceladus.scene.Model;
import net.po.enceladus.scene.Node;
import net.po.enceladus.scene.Vector3;

/**
 * name is the mesh's name without the filter's prefix and the '_' after it: the mesh "sector_02"
 * picked by "sector" is named "02", "cam_sta_01" picked by "cam" is named "sta_01". Meshes sort by
 * name. The triangles are in the track's coordinates, which are the world's (tracks stand at the
 * origin, unturned).
 */
public class Mesh implements Comparable<Mesh> {
   public static final int ROLE_CHECKPOINT = 1;

   public String name;
   public int role;
   public int number;
   /** 1 for a static mesh, 0 for a moving one; the race sets it from getType. */
   public int mobility;
   public float minX, minY, minZ, maxX, maxY, maxZ;
   private final Model group;
   private final float[] triangles;

   public Mesh(String name, Model group) {
      this.name = name;
      this.group = group;
      triangles = group.parts.length > 0 ? group.parts[0].triangles : group.triangles;
      minX = minY = minZ = Float.MAX_VALUE;
      maxX = maxY = maxZ = -Float.MAX_VALUE;
      for(int i = 0; i + 2 < triangles.length; i += 3) {
         minX = Math.min(minX, triangles[i]);
         minY = Math.min(minY, triangles[i + 1]);
         minZ = Math.min(minZ, triangles[i + 2]);
         maxX = Math.max(maxX, triangles[i]);
         maxY = Math.max(maxY, triangles[i + 1]);
         maxZ = Math.max(maxZ, triangles[i + 2]);
      }
   }

   /** The text of the name before its first '_' ("sta" in "sta_01"), or null when the name has none. */
   public String getType() {
      int end = name.indexOf('_');
      return end < 0 ? null : name.substring(0, end);
   }

   /** The part of the loaded model this mesh was made from. */
   public Model getGroup() {
      return group;
   }

   /**
    * The height of the mesh's surface above (x, z), the highest where triangles overlap, written
    * into out[0]; out is returned, or null when (x, z) lies outside every triangle.
    */
   public float[] intersect(float x, float z, float[] out) {
      boolean hit = false;
      float best = 0;
      for(int i = 0; i + 8 < triangles.length; i += 9) {
         float ax = triangles[i], ay = triangles[i + 1], az = triangles[i + 2];
         float bx = triangles[i + 3], by = triangles[i + 4], bz = triangles[i + 5];
         float cx = triangles[i + 6], cy = triangles[i + 7], cz = triangles[i + 8];
         float d = (bz - cz) * (ax - cx) + (cx - bx) * (az - cz);
         if(d == 0) {
            continue;
         }
         float l1 = ((bz - cz) * (x - cx) + (cx - bx) * (z - cz)) / d;
         float l2 = ((cz - az) * (x - cx) + (ax - cx) * (z - cz)) / d;
         float l3 = 1 - l1 - l2;
         if(l1 >= 0 && l2 >= 0 && l3 >= 0) {
            float h = l1 * ay + l2 * by + l3 * cy;
            if(!hit || h > best) {
               best = h;
            }
            hit = true;
         }
      }
      if(!hit) {
         return null;
      }
      out[0] = best;
      return out;
   }

   /** The centre of the mesh's bounds. */
   public Node getNode() {
      return new Node(0.5F * (minX + maxX), 0.5F * (minY + maxY), 0.5F * (minZ + maxZ));
   }

   /** The centre of the mesh's bounds. */
   public Vector3 getPosition() {
      return new Vector3(0.5F * (minX + maxX), 0.5F * (minY + maxY), 0.5F * (minZ + maxZ));
   }

   public int compareTo(Mesh other) {
      return name.compareTo(other.name);
   }
}
