// Stand-in for the game's engine (net.po.enceladus): an ordered list of items drawn on a Canvas; a PERSPECTIVE
// layer draws its 3-D objects through its camera first (Camera.render).
package net.po.enceladus.scene.ui;

import android.graphics.Canvas;
import android.view.MotionEvent;
import java.util.ArrayList;

import net.po.enceladus.graphics.Effect;
import net.po.enceladus.graphics.Texture;
import net.po.enceladus.scene.Camera;
import net.po.enceladus.scene.Object3D;
import net.po.enceladus.scene.ParticleSystem;
import net.po.enceladus.scene.Sprite;

public class Layer {
   protected final ArrayList<Object> items = new ArrayList<Object>();
   public final int mode;
   /** The 3-D mode; 0 is 2-D. */
   public static final int PERSPECTIVE = 1;
   /** The view's extents at the camera's focal distance; left unset, the view is 17 high and as wide as the screen's shape. */
   public float left, right, top, bottom;
   /** Kept only: the stand-in draws neither sky nor reflections. */
   public Texture skyTexture, environmentTexture;
   private Camera camera;

   public Layer(int mode) {
      this.mode = mode;
   }

   public void addNode(Object3D object) {
      add(object);
   }

   public void add(Object3D object) {
      items.add(object);
   }

   /** Shadows (Effect) and particles are kept in the layer but not drawn. */
   public void add(Effect effect) {
      items.add(effect);
   }

   public void addShadow(Effect effect) {
      items.add(effect);
   }

   public void addOverlay(ParticleSystem particles) {
      items.add(particles);
   }

   public void remove(Object item) {
      items.remove(item);
   }

   public Camera getCamera() {
      if(camera == null) {
         camera = new Camera();
      }
      return camera;
   }

   /** The engine's GL set-up of the layer; the stand-in needs none. */
   public void prepare() {
   }

   public void activate() {
   }

   public void enableDepthTest() {
   }

   public void enableLighting() {
   }

   /** Asks for a redraw; the stand-in redraws every frame. */
   public void refresh() {
   }

   public void add(Sprite sprite) {
      items.add(sprite);
   }

   public void draw(Canvas canvas) {
      if(mode == PERSPECTIVE) {
         getCamera().render(canvas, items, left, right, top, bottom);
      }
      for(Object item : items) {
         if(item instanceof Sprite && ((Sprite) item).visible) {
            ((Sprite) item).sync();
            ((Sprite) item).draw(canvas);
         }
      }
   }

   /** Hands a touch to the topmost widget under it; true when one took it. */
   public boolean touch(MotionEvent event) {
      int action = event.getActionMasked();
      for(int i = items.size() - 1; i >= 0; i--) {
         if(items.get(i) instanceof Widget && ((Widget) items.get(i)).touch(action, event.getX(), event.getY())) {
            return true;
         }
      }
      return false;
   }
}
