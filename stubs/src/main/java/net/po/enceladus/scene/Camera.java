// Stand-in for the game's engine (net.po.enceladus): the camera of a 3-D layer, and the plain drawing of that
// layer through it (each object's triangles projected and filled in one flat colour, far ones first).
package net.po.enceladus.scene;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.po.enceladus.math.MathUtils;

/**
 * Following an object, the camera stands at the object's position plus the direction (normalised)
 * times the distance, plus the height upwards; a negative distance puts it behind along the
 * direction. follow takes the direction from the object's facing; setDirection, setDistance and
 * setHeight place it again; setPosition puts it where it is told and stops the following. It looks
 * at the object lookAt names, or while tracking at the followed object (raised by the look height),
 * or else along the direction. x, y, z is its position; posX, posY, posZ are the same values.
 */
public class Camera {
   /** Where the layer's left, right, top and bottom extents lie in front of the camera. */
   private static final float FOCAL = 10.0F;
   /** Nearer than this, triangles are cut off. */
   private static final float NEAR = 0.05F;

   public float x, y, z;
   public float posX, posY, posZ;
   public float dirX, dirY, dirZ = -1.0F;
   private float distance;
   private float height;
   private float lookHeight;
   private float roll;
   private float smoothing = 1.0F;
   private boolean tracking = true;
   private Object3D target;
   private Object3D lookTarget;

   public Camera() {
   }

   public Camera(float distance) {
      this.distance = distance;
   }

   public void reset() {
      x = y = z = 0;
      dirX = dirY = 0;
      dirZ = -1.0F;
      distance = height = lookHeight = roll = 0;
      smoothing = 1.0F;
      tracking = true;
      target = lookTarget = null;
      sync();
   }

   /** Follows object from now on; null stops following. */
   public void follow(Object3D object) {
      target = object;
      lookTarget = null;
      if(object != null) {
         dirX = object.dirX;
         dirY = object.dirY;
         dirZ = object.dirZ;
      }
      place();
   }

   public void lookAt(Object3D object) {
      lookTarget = object;
   }

   public void setPosition(float x, float y, float z) {
      target = null;
      this.x = x;
      this.y = y;
      this.z = z;
      sync();
   }

   public void setDirection(float x, float y, float z) {
      dirX = x;
      dirY = y;
      dirZ = z;
      place();
   }

   public void setDistance(float distance) {
      this.distance = distance;
      place();
   }

   public void setHeight(float height) {
      this.height = height;
      place();
   }

   public void setLookHeight(float lookHeight) {
      this.lookHeight = lookHeight;
   }

   /** Kept only; the view is drawn level. */
   public void setRoll(float roll) {
      this.roll = roll;
   }

   /** Kept only; the camera moves to its place at once. */
   public void setSmoothing(float smoothing) {
      this.smoothing = smoothing;
   }

   public void setTracking(boolean tracking) {
      this.tracking = tracking;
   }

   public void update() {
      place();
      sync();
   }

   public void update(float time) {
      update();
   }

   private void place() {
      if(target != null) {
         float length = (float) Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
         float d = length > 0 ? distance / length : 0;
         x = target.posX + dirX * d;
         y = target.posY + dirY * d + height;
         z = target.posZ + dirZ * d;
      }
      sync();
   }

   private void sync() {
      posX = x;
      posY = y;
      posZ = z;
   }

   /**
    * Draws the visible objects among items: every triangle of every visible part, projected so
    * that the layer's extents (left, right, top, bottom) fill the canvas at FOCAL in front of the
    * camera, in the object's flat colour, in order of their farthest corners, far first (a
    * ground's big triangles then go under what stands on them).
    */
   public void render(Canvas canvas, List<?> items, float left, float right, float top, float bottom) {
      update();
      float w = canvas.getWidth(), h = canvas.getHeight();
      if(right <= left || top <= bottom) {
         top = 8.5F;
         bottom = -8.5F;
         right = 8.5F * w / h;
         left = -right;
      }
      float fx = dirX, fy = dirY, fz = dirZ;
      Object3D seen = lookTarget != null ? lookTarget : tracking ? target : null;
      if(seen != null) {
         fx = seen.posX - x;
         fy = seen.posY + (lookTarget != null ? 0 : lookHeight) - y;
         fz = seen.posZ - z;
      }
      float[] f = unit(fx, fy, fz, 0, 0, -1);
      float[] r = unit(-f[2], 0, f[0], 1, 0, 0);
      float[] u = {r[1] * f[2] - r[2] * f[1], r[2] * f[0] - r[0] * f[2], r[0] * f[1] - r[1] * f[0]};
      float[] view = {left, right, top, bottom, w, h};
      ArrayList<Face> faces = new ArrayList<Face>();
      float[] a = new float[3], b = new float[3];
      for(Object item : items) {
         if(!(item instanceof Object3D) || !((Object3D) item).visible) {
            continue;
         }
         Object3D object = (Object3D) item;
         int colour = colourOf(object);
         for(Model part : object.parts) {
            if(!part.visible) {
               continue;
            }
            for(Model node : part.parts) {
               if(!node.visible) {
                  continue;
               }
               float[] t = node.triangles;
               float[] eye = new float[9];
               for(int i = 0; i + 8 < t.length; i += 9) {
                  for(int k = 0; k < 3; k++) {
                     MathUtils.rotatePoint(node.x, node.y, node.z, t[i + 3 * k] - part.x, t[i + 3 * k + 1] - part.y, t[i + 3 * k + 2] - part.z, a);
                     MathUtils.rotatePoint(object.x, object.y, object.z, a[0] + part.x, a[1] + part.y, a[2] + part.z, b);
                     float dx = b[0] + object.posX - x, dy = b[1] + object.posY - y, dz = b[2] + object.posZ - z;
                     eye[3 * k] = dx * r[0] + dy * r[1] + dz * r[2];
                     eye[3 * k + 1] = dx * u[0] + dy * u[1] + dz * u[2];
                     eye[3 * k + 2] = dx * f[0] + dy * f[1] + dz * f[2];
                  }
                  Face face = project(eye, view, colour, object.alpha);
                  if(face != null) {
                     faces.add(face);
                  }
               }
            }
         }
      }
      Collections.sort(faces, new Comparator<Face>() {
         public int compare(Face p, Face q) {
            return Float.compare(q.depth, p.depth);
         }
      });
      Paint paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      for(Face face : faces) {
         paint.setColor(face.colour);
         paint.setAlpha(face.alpha);
         canvas.drawPath(face.path, paint);
      }
   }

   /** Cuts the triangle (eye coordinates) at NEAR and projects what is left; null when nothing is. */
   private static Face project(float[] eye, float[] view, int colour, float alpha) {
      float[] poly = new float[12];
      int n = 0;
      for(int k = 0; k < 3; k++) {
         int j = (k + 1) % 3;
         float zk = eye[3 * k + 2], zj = eye[3 * j + 2];
         if(zk >= NEAR) {
            System.arraycopy(eye, 3 * k, poly, 3 * n++, 3);
         }
         if((zk >= NEAR) != (zj >= NEAR)) {
            float s = (NEAR - zk) / (zj - zk);
            for(int c = 0; c < 3; c++) {
               poly[3 * n + c] = eye[3 * k + c] + s * (eye[3 * j + c] - eye[3 * k + c]);
            }
            n++;
         }
      }
      if(n < 3) {
         return null;
      }
      Face face = new Face();
      face.colour = colour;
      face.alpha = (int) (255 * Math.max(0, Math.min(1, alpha)));
      float depth = 0;
      for(int k = 0; k < n; k++) {
         float pz = poly[3 * k + 2];
         float sx = (poly[3 * k] / pz * FOCAL - view[0]) / (view[1] - view[0]) * view[4];
         float sy = (view[2] - poly[3 * k + 1] / pz * FOCAL) / (view[2] - view[3]) * view[5];
         if(k == 0) {
            face.path.moveTo(sx, sy);
         } else {
            face.path.lineTo(sx, sy);
         }
         depth = Math.max(depth, pz);
      }
      face.path.close();
      face.depth = depth;
      return face;
   }

   /** The first colour set on a part or its node, else the middle of a part's texture, else grey. */
   private static int colourOf(Object3D object) {
      for(Model part : object.parts) {
         float[] c = part.color != null || part.parts.length == 0 ? part.color : part.parts[0].color;
         if(c != null && c.length >= 3) {
            return android.graphics.Color.rgb(channel(c[0]), channel(c[1]), channel(c[2]));
         }
      }
      for(Model part : object.parts) {
         if(part.material != null && part.material.texture != null && part.material.texture.bitmap != null) {
            android.graphics.Bitmap bitmap = part.material.texture.bitmap;
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) | 0xFF000000;
         }
      }
      return 0xFF808080;
   }

   private static int channel(float value) {
      return (int) (255 * Math.max(0, Math.min(1, value)));
   }

   private static float[] unit(float x, float y, float z, float dx, float dy, float dz) {
      float length = (float) Math.sqrt(x * x + y * y + z * z);
      return length > 1e-6F ? new float[] {x / length, y / length, z / length} : new float[] {dx, dy, dz};
   }

   private static final class Face {
      final Path path = new Path();
      float depth;
      int colour;
      int alpha;
   }
}
