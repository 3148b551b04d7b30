// Stand-in for the game's engine (net.po.enceladus): what a mesh is drawn with. The stand-in fills meshes in one
// flat colour, taken from the texture when a part has no colour of its own; shader and params are only kept.
package net.po.enceladus.graphics.mesh;

import net.po.enceladus.core.shaders.Shader;
import net.po.enceladus.errors.EngineException;
import net.po.enceladus.graphics.Texture;

public class Material implements Cloneable {
   public Texture texture;
   /** Two parameters for the shader. */
   public float[] params;
   /** A twin of params that the career screen writes; only kept. */
   public float[] shaderParams;
   public Shader shader;

   public void setShader(Shader shader) {
      this.shader = shader;
   }

   @Override
   public Material clone() {
      try {
         return (Material) super.clone();
      } catch(CloneNotSupportedException e) {
         throw new EngineException(e);
      }
   }
}
