// Stand-in for the game's engine (net.po.enceladus): the engine's static settings.
package net.po.enceladus.core;

import android.app.Activity;

public class Engine {
   public static Activity activity;
   public static float screenWidth;
   public static float screenHeight;
   /** Twins of screenWidth and screenHeight, set together with them. */
   public static float width;
   public static float height;
   public static int fps = 30;

   static void setSize(float w, float h) {
      screenWidth = width = w;
      screenHeight = height = h;
   }

   public static String getString(int resId) {
      return activity.getString(resId);
   }
}
