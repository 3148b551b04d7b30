// Stand-in for the game's engine (net.po.enceladus): a pool of particles cloned from one prototype; emit
// starts the next one, update moves the live ones.
package net.po.enceladus.scene;

public class ParticleSystem {
   private final Particle[] particles = new Particle[64];
   private int next;

   public ParticleSystem(Particle prototype) {
      for(int i = 0; i < particles.length; i++) {
         particles[i] = (Particle) prototype.clone();
      }
   }

   /** Starts a particle of type at (x, y, z), reusing the oldest when all are live. */
   public void emit(int type, float x, float y, float z) {
      Particle particle = particles[next];
      next = (next + 1) % particles.length;
      particle.setPosition(x, y, z);
      particle.setType(type);
   }

   public void update(Camera camera) {
      for(Particle particle : particles) {
         if(particle.active) {
            particle.update();
         }
      }
   }
}
