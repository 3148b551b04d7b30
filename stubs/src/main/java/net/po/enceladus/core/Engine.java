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
   /** 0 (low) to 4 (ultra); the drawing here has one quality. */
   public static int detailLevel;
   /** Bytes per second sent over the network; nothing is sent here. */
   public static int bps;
   /** The device roll, in degrees, that counts as level; 360 or more turns tilt steering off. */
   public static float tiltCalibration;
   /** Whether a screen frees its models when it is left. */
   public static boolean freeModelsOnRelease = true;
   /** The score server: this machine unless the system property pequenosvelozes.server says otherwise. */
   public static String serverUrl = System.getProperty("pequenosvelozes.server", "http://localhost:8080");

   static void setSize(float w, float h) {
      screenWidth = width = w;
      screenHeight = height = h;
   }

   public static String getString(int resId) {
      return activity.getString(resId);
   }
}
