// Stand-in for the game's engine (net.po.enceladus): textures and sounds from the app's assets, objects saved with Java serialization under the app's own storage.
package net.po.enceladus.core;

import android.graphics.BitmapFactory;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.po.enceladus.core.audio.Sound;
import net.po.enceladus.errors.EngineException;
import net.po.enceladus.graphics.Texture;
import net.po.enceladus.graphics.mesh.Material;
import net.po.enceladus.graphics.mesh.MeshFilter;
import net.po.enceladus.scene.Model;
import net.po.enceladus.scene.Object3D;

public class Resources {
   private static final HashMap<String, Texture> textures = new HashMap<String, Texture>();

   public static Texture loadTexture(String file) throws IOException {
      Texture texture = textures.get(file);
      if(texture == null) {
         InputStream in = Engine.activity.getAssets().open(file);
         try {
            texture = new Texture(file, BitmapFactory.decodeStream(in));
         } finally {
            in.close();
         }
         textures.put(file, texture);
      }
      return texture;
   }

   public static Sound loadSound(String file) {
      return new Sound(file);
   }

   /** Forgets the texture loaded from file; the next load reads it again. */
   public static void unload(String file) {
      textures.remove(file);
   }

   /** The object saved under key in dir of the app's own storage (Java serialization), or null when none was saved. */
   public static Object loadObject(String key, String dir, Class<?> type) {
      File file = new File(Engine.activity.getFilesDir(), dir + key);
      if(!file.exists()) {
         return null;
      }
      try {
         ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
         try {
            return type.cast(in.readObject());
         } finally {
            in.close();
         }
      } catch(IOException e) {
         throw new EngineException(e);
      } catch(ClassNotFoundException e) {
         throw new EngineException(e);
      }
   }

   /** Saves obj under key in dir of the app's own storage with Java serialization. */
   public static void save(String key, String dir, Object obj) {
      File file = new File(Engine.activity.getFilesDir(), dir + key);
      file.getParentFile().mkdirs();
      try {
         ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
         try {
            out.writeObject(obj);
         } finally {
            out.close();
         }
      } catch(IOException e) {
         throw new EngineException(e);
      }
   }

   /** Writes obj into out with plain Java serialization (not compressed); out stays open. */
   public static void writeObject(OutputStream out, Object obj) {
      try {
         ObjectOutputStream objects = new ObjectOutputStream(out);
         objects.writeObject(obj);
         objects.flush();
      } catch(IOException e) {
         throw new EngineException(e);
      }
   }

   /** Reloads what depends on Engine.detailLevel; textures here have one quality, so nothing. */
   public static void refresh() {
   }

   /*
    * Models (.jet) are the stand-in's own plain text, one statement a line, numbers separated by
    * spaces; '#' starts a comment line:
    *
    *   mesh NAME                              starts the mesh NAME (no spaces); the lines below
    *                                          belong to it
    *   t x1 y1 z1 x2 y2 z2 x3 y3 z3           a triangle
    *   b x1 y1 z1 x2 y2 z2                    a box with these opposite corners (12 triangles)
    *   c r g b                                the mesh's flat colour (0 to 1) where no screen sets one
    *
    * The object faces -z (rotationY 0); coordinates are multiplied by the scale given to loadModel.
    * Each mesh becomes a part of the object (a Model named NAME whose parts[0] holds the triangles).
    * A MeshFilter picks the meshes whose names start with one of its names; a name's rest after
    * an optional '_' is the Mesh's name: "sector_00", "spawn_03", "waypt_11", and "cam_sta_00"
    * (type "sta", static) or "cam_dyn_00".
    */

   /**
    * Loads the model file from the assets into target (a new Object3D when target is null):
    * its parts and bounds. meshFilters, null or a map of MeshFilters, get the meshes they pick
    * (each filter's earlier ones are dropped first).
    */
   @SuppressWarnings("unchecked")
   public static <T extends Object3D> T loadModel(T target, String file, Map meshFilters, float scale) {
      if(target == null) {
         target = (T) new Object3D();
      }
      ArrayList<Model> parts = new ArrayList<Model>();
      try {
         BufferedReader in = new BufferedReader(new InputStreamReader(Engine.activity.getAssets().open(file), "UTF-8"));
         try {
            Model node = null, part = null;
            ArrayList<Float> triangles = new ArrayList<Float>();
            for(String line = in.readLine(); line != null; line = in.readLine()) {
               String[] words = line.trim().split("\\s+");
               if(words[0].equals("mesh")) {
                  node = addPart(parts, words[1], node, triangles);
                  part = parts.get(parts.size() - 1);
               } else if(words[0].equals("c")) {
                  part.color = new float[] {Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3])};
               } else if(words[0].equals("t") || words[0].equals("b")) {
                  float[] v = new float[words.length - 1];
                  for(int i = 0; i < v.length; i++) {
                     v[i] = Float.parseFloat(words[i + 1]) * scale;
                  }
                  if(words[0].equals("t")) {
                     for(float value : v) {
                        triangles.add(value);
                     }
                  } else {
                     addBox(triangles, v);
                  }
               }
            }
            addPart(parts, null, node, triangles);
         } finally {
            in.close();
         }
      } catch(IOException e) {
         throw new EngineException(e);
      }
      target.parts = parts.toArray(new Model[0]);
      target.computeBounds();
      target.resourceNames.add(file);
      if(meshFilters != null) {
         for(Object filter : meshFilters.values()) {
            ((MeshFilter) filter).unload();
         }
         for(Model part : target.parts) {
            for(Object filter : meshFilters.values()) {
               ((MeshFilter) filter).collect(part);
            }
         }
      }
      return target;
   }

   /** Ends the mesh of node with the triangles read for it, and starts the part named name (none when null). */
   private static Model addPart(ArrayList<Model> parts, String name, Model node, ArrayList<Float> triangles) {
      if(node != null) {
         node.triangles = new float[triangles.size()];
         for(int i = 0; i < node.triangles.length; i++) {
            node.triangles[i] = triangles.get(i);
         }
      }
      triangles.clear();
      if(name == null) {
         return null;
      }
      Model part = new Model(name);
      node = new Model(name);
      part.parts = new Model[] {node};
      part.material = part.baseMaterial = node.material = node.baseMaterial = new Material();
      parts.add(part);
      return node;
   }

   private static void addBox(ArrayList<Float> triangles, float[] v) {
      float[][] c = new float[8][];
      for(int i = 0; i < 8; i++) {
         c[i] = new float[] {v[(i & 1) * 3], v[(i >> 1 & 1) * 3 + 1], v[(i >> 2 & 1) * 3 + 2]};
      }
      int[] faces = {0, 1, 3, 2, 4, 5, 7, 6, 0, 1, 5, 4, 2, 3, 7, 6, 0, 2, 6, 4, 1, 3, 7, 5};
      for(int f = 0; f < faces.length; f += 4) {
         for(int k : new int[] {0, 1, 2, 0, 2, 3}) {
            for(float value : c[faces[f + k]]) {
               triangles.add(value);
            }
         }
      }
   }

   /** Forgets what was loaded for the object; the stand-in keeps no model data apart from the object itself. */
   public static void unloadModel(Object3D object) {
      object.resourceNames.clear();
   }

   public static void unloadTexture(String file) {
      textures.remove(file);
   }

   /** Frees a sound, texture or object; the stand-in has nothing to free. */
   public static void release(Object resource) {
   }
}
