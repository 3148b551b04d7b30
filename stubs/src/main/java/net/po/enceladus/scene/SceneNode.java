// Stand-in for the game's engine (net.po.enceladus): Object3D under the name the race uses.
package net.po.enceladus.scene;

public class SceneNode extends Object3D {
   public SceneNode(float x, float y, float z) {
      super(x, y, z);
   }
}
