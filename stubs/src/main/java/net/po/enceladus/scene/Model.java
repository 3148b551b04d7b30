// Stand-in for the game's engine (net.po.enceladus): a model, or a part of a loaded object.
package net.po.enceladus.scene;

import net.po.enceladus.graphics.mesh.Material;

/**
 * Resources.loadModel makes one part per named mesh of the file: a Model whose parts[0] is the
 * mesh node holding the triangles. For a part, x, y, z is its pivot in the object's coordinates
 * (0 until centerOnOrigin or centerBase moves it); its node turns about that pivot by the node's
 * own x, y, z (degrees), which setRotationX/Y/Z set. A Model standing alone in a layer (a skybox)
 * is an object like any other: x, y, z turn it.
 */
public class Model extends Object3D {
   public String name;
   public Material material;
   /** The material the part was loaded with; material starts as this same one. */
   public Material baseMaterial;
   /** RGB from 0 to 1; the flat colour the object is drawn in, when set. */
   public float[] color;
   public boolean doubleSided;
   public boolean unlit;
   /** The triangles of a mesh node, nine floats each (x, y, z of three corners), in the object's coordinates. */
   public float[] triangles = new float[0];

   public Model() {
   }

   public Model(String name) {
      this.name = name;
   }

   public void setRotationX(float angle) {
      rotationX = angle;
      for(Model node : parts) {
         node.x = angle;
      }
   }

   public void setRotationY(float angle) {
      rotationY = angle;
      for(Model node : parts) {
         node.y = angle;
      }
   }

   public void setRotationZ(float angle) {
      rotationZ = angle;
      for(Model node : parts) {
         node.z = angle;
      }
   }

   public Model[] getModels() {
      return parts;
   }

   /** Moves the model. */
   public void translate(float dx, float dy, float dz) {
      posX += dx;
      posY += dy;
      posZ += dz;
   }

   /** Puts the pivot at the centre of the bounds (computeBounds first). */
   public void centerOnOrigin() {
      x = 0.5F * (minX + maxX);
      y = 0.5F * (minY + maxY);
      z = 0.5F * (minZ + maxZ);
   }

   /** Puts the pivot at the centre of the bottom of the bounds (computeBounds first). */
   public void centerBase() {
      x = 0.5F * (minX + maxX);
      y = minY;
      z = 0.5F * (minZ + maxZ);
   }

   /** The engine's GPU preparations; the stand-in draws on a Canvas and needs none. */
   public void normalize() {
   }

   public void compile() {
   }

   public void setCulling(boolean culling) {
   }

   public void alignAxis() {
   }

   public void buildBuffers() {
   }

   @Override
   void extend(float[] b) {
      for(int i = 0; i + 2 < triangles.length; i += 3) {
         b[0] = Math.min(b[0], triangles[i]);
         b[1] = Math.min(b[1], triangles[i + 1]);
         b[2] = Math.min(b[2], triangles[i + 2]);
         b[3] = Math.max(b[3], triangles[i]);
         b[4] = Math.max(b[4], triangles[i + 1]);
         b[5] = Math.max(b[5], triangles[i + 2]);
      }
      super.extend(b);
   }
}
