// Stand-in for the game's engine (net.po.enceladus), which is not part of this project: a plain
// Activity that holds the screens by route, runs the frame loop and draws the screen's layers.
package net.po.enceladus.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.util.HashMap;

import net.po.enceladus.core.input.InputListener;
import net.po.enceladus.scene.ui.Layer;

public class Game extends Activity implements SensorEventListener {
   private final HashMap<String, Screen> screens = new HashMap<String, Screen>();
   private final Handler handler = new Handler(Looper.getMainLooper());
   private Screen current;
   /** A switch asked for while the current screen runs its update(); it is made once that update() returns. */
   private Screen pending;
   private boolean updating;
   private View view;
   private boolean running;

   private final Runnable frame = new Runnable() {
      public void run() {
         if(!running) {
            return;
         }
         if(current != null) {
            updating = true;
            current.update();
            updating = false;
         }
         if(pending != null) {
            Screen next = pending;
            pending = null;
            show(next);
         }
         view.invalidate();
         handler.postDelayed(this, 1000 / Engine.fps);
      }
   };

   @Override
   protected void onCreate(Bundle state) {
      super.onCreate(state);
      Engine.activity = this;
      Engine.setSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
      view = new GameView(this);
      view.setFocusable(true);
      setContentView(view);
   }

   @Override
   protected void onResume() {
      super.onResume();
      running = true;
      handler.post(frame);
   }

   @Override
   protected void onPause() {
      super.onPause();
      running = false;
      handler.removeCallbacks(frame);
      if(current != null) {
         current.onPause();
      }
   }

   public void addScreen(String route, Screen screen) {
      screens.put(route, screen);
   }

   public void show(String route) {
      show(screens.get(route));
   }

   /** Switches screens; asked for from inside update(), the switch waits until that update() has run its frame. */
   public void show(Screen screen) {
      if(screen == null) {
         return;
      }
      if(updating) {
         pending = screen;
         return;
      }
      if(current != null) {
         current.onHide();
         current.unload();
      }
      current = screen;
      if(!screen.loaded) {
         screen.loaded = true;
         screen.load();
      }
      screen.reload();
      screen.onShow();
   }

   public Screen getCurrentScreen() {
      return current;
   }

   public void exit() {
      finish();
   }

   public void setSensorEnabled(boolean enabled) {
      SensorManager manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
      manager.unregisterListener(this);
      if(enabled) {
         manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
         manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
      }
   }

   public void onSensorChanged(SensorEvent event) {
      if(current != null) {
         current.onSensorChanged(event);
      }
   }

   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if(current != null) {
         current.onKey(event);
      }
      return true;
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      if(current instanceof InputListener) {
         ((InputListener) current).handleKeyUp(event);
      }
      return true;
   }

   private final class GameView extends View {
      GameView(Context context) {
         super(context);
      }

      @Override
      protected void onSizeChanged(int w, int h, int oldW, int oldH) {
         Engine.setSize(w, h);
         if(current != null) {
            current.layout();
         }
      }

      @Override
      protected void onDraw(Canvas canvas) {
         canvas.drawColor(Color.BLACK);
         if(current != null) {
            for(Layer layer : current.layers) {
               if(layer != null) {
                  layer.draw(canvas);
               }
            }
         }
      }

      @Override
      public boolean onTouchEvent(MotionEvent event) {
         Screen screen = current;
         if(screen == null) {
            return true;
         }
         for(int i = screen.layers.length - 1; i >= 0; i--) {
            if(screen.layers[i] != null && screen.layers[i].touch(event)) {
               return true;
            }
         }
         if(screen == current) {
            screen.onTouch(event);
         }
         return true;
      }
   }
}
