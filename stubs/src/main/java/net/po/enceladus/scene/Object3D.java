// Stand-in for the game's engine (net.po.enceladus): an object of the 3-D scene, with its position, rotation,
// parts and bounds.
package net.po.enceladus.scene;

import java.util.HashSet;

import net.po.enceladus.errors.EngineException;
import net.po.enceladus.graphics.mesh.Mesh;

/**
 * An object is drawn at posX, posY, posZ, turned by x, y, z (degrees, in the order of
 * MathUtils.rotatePoint). updateTransform copies rotationX, rotationY, rotationZ into x, y, z and
 * sets the facing dirX, dirZ from rotationY. Resources.loadModel fills parts (one Model per named
 * mesh of the file) and the bounds. A part uses x, y, z otherwise: see Model.
 */
public class Object3D implements Cloneable {
   /** The light's direction, normalised; screens set it from their light's position. */
   public static float[] lightDirection = {0.0F, 1.0F, 0.0F};

   public float x, y, z;
   public float posX, posY, posZ;
   public float prevX, prevY, prevZ;
   public float velX, velY, velZ;
   public float motionX, motionY, motionZ;
   public float rotationX, rotationY, rotationZ;
   /** The facing: (-sin rotationY, 0, -cos rotationY) after updateTransform. */
   public float dirX, dirY, dirZ = -1.0F;
   public boolean visible = true;
   public float alpha = 1.0F;
   public boolean translucent;
   public boolean active = true;
   /** Bounds of the loaded meshes, in the object's own coordinates. */
   public float minX, minY, minZ, maxX, maxY, maxZ;
   /** Half the diagonal of the bounds. */
   public float radius;
   /** maxY - minY. */
   public float height;
   /** The files loaded for this object. */
   public HashSet<String> resourceNames = new HashSet<String>();
   /** The light this object stands for, when it is one; the stand-in draws without lighting. */
   public float[] lightPosition, lightDiffuse, lightAmbient;
   /** Twins of lightDiffuse and lightAmbient, and of radius, that the career screen writes; only kept. */
   public float[] diffuseColor, ambientColor;
   public float bodyScale;
   public Model[] parts = new Model[0];
   protected Mesh[] shadowReceivers;
   protected String[] shadowReceiverNames;

   public Object3D() {
   }

   public Object3D(float x, float y, float z) {
      posX = x;
      posY = y;
      posZ = z;
   }

   public void setPosition(float x, float y, float z) {
      posX = x;
      posY = y;
      posZ = z;
   }

   public void update(int time) {
      updateTransform(time);
   }

   public void updateTransform(int time) {
      x = rotationX;
      y = rotationY;
      z = rotationZ;
      double r = Math.toRadians(rotationY);
      dirX = (float) -Math.sin(r);
      dirZ = (float) -Math.cos(r);
   }

   public Model[] getParts() {
      return parts;
   }

   /** The part loaded from the mesh of that name, or null. */
   public Model findPart(String name) {
      return getPart(name);
   }

   public Model getPart(String name) {
      for(Model part : parts) {
         if(name.equals(part.name)) {
            return part;
         }
      }
      return null;
   }

   /** The mesh node of the part of that name (its parts[0]), which holds the triangles; or null. */
   public Model getGroup(String name) {
      return getMesh(name);
   }

   public Model getMesh(String name) {
      Model part = getPart(name);
      return part == null || part.parts.length == 0 ? part : part.parts[0];
   }

   /** Prepares the loaded parts for drawing; the stand-in needs nothing. */
   public void initModel() {
      init();
   }

   public void init() {
   }

   public void setShadowReceivers(Mesh[] meshes, String[] names) {
      shadowReceivers = meshes;
      shadowReceiverNames = names;
   }

   /** Sets the bounds, radius and height from the triangles of this object and its parts. */
   public void computeBounds() {
      float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
      extend(b);
      if(b[0] > b[3]) {
         b = new float[6];
      }
      minX = b[0];
      minY = b[1];
      minZ = b[2];
      maxX = b[3];
      maxY = b[4];
      maxZ = b[5];
      height = maxY - minY;
      radius = 0.5F * (float) Math.sqrt((maxX - minX) * (maxX - minX) + height * height + (maxZ - minZ) * (maxZ - minZ));
   }

   void extend(float[] bounds) {
      for(Model part : parts) {
         part.extend(bounds);
      }
   }

   @Override
   public Object3D clone() {
      try {
         return (Object3D) super.clone();
      } catch(CloneNotSupportedException e) {
         throw new EngineException(e);
      }
   }
}
