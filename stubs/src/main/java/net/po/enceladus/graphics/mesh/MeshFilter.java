// Stand-in for the game's engine (net.po.enceladus): picks a track's meshes by the start of their names while
// the track loads (Resources.loadModel), and keeps them in groups.
package net.po.enceladus.graphics.mesh;

import java.util.ArrayList;
import java.util.HashMap;

import net.po.enceladus.scene.Model;

public class MeshFilter {
   /** Kept for the race; the stand-in picks meshes whether or not it is set. */
   public boolean enabled;
   private final String[] names;
   private final boolean visible;
   private final HashMap<String, ArrayList<Mesh>> groups = new HashMap<String, ArrayList<Mesh>>();

   /**
    * names: the starts of the mesh names to pick. visible: whether the picked meshes are drawn;
    * false for marks the race reads but nobody sees (spawn places, sectors, waypoints, cameras).
    */
   public MeshFilter(String[] names, boolean visible) {
      this.names = names;
      this.visible = visible;
   }

   public MeshFilter(String name, boolean visible) {
      this(new String[] {name}, visible);
   }

   /** The picked meshes, listed under the name start that picked them. */
   public HashMap<String, ArrayList<Mesh>> getMeshGroups() {
      return groups;
   }

   /** Picks the part when its name starts with one of the names; true when it did. */
   public boolean collect(Model part) {
      for(String start : names) {
         if(part.name != null && part.name.startsWith(start)) {
            String rest = part.name.substring(start.length());
            if(rest.startsWith("_")) {
               rest = rest.substring(1);
            }
            ArrayList<Mesh> group = groups.get(start);
            if(group == null) {
               group = new ArrayList<Mesh>();
               groups.put(start, group);
            }
            group.add(new Mesh(rest, part));
            if(!visible) {
               part.visible = false;
            }
            return true;
         }
      }
      return false;
   }

   /** Forgets the picked meshes. */
   public void unload() {
      groups.clear();
   }

   public void release() {
      unload();
   }
}
