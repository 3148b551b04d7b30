// Stand-in for the game's engine (net.po.enceladus): a small textured quad in the 3-D scene (smoke, sparks),
// driven by a ParticleSystem. The stand-in does not draw particles.
package net.po.enceladus.scene;

import net.po.enceladus.graphics.Texture;

public class Particle extends Object3D {
   public Texture texture;
   public Color color;
   /** Blended by adding its colour. */
   public boolean additive;
   public float life;
   public float riseSpeed;
   public float scale = 1.0F;
   /** Distance from the camera; the lowest float once the particle is spent. */
   public float depth;
   public float width;

   public Particle(Texture texture, float x, float y, float z, float width, float height) {
      super(x, y, z);
      this.texture = texture;
      this.width = width;
      this.height = height;
      active = false;
   }

   /** Moves the particle one frame on. */
   public void update() {
   }

   /** Starts the particle with the look and motion of type. */
   public void setType(int type) {
      active = true;
   }
}
