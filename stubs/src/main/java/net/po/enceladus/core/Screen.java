// Stand-in for the game's engine (net.po.enceladus): one screen of the game and its lifecycle.
package net.po.enceladus.core;

import android.hardware.SensorEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.net.InetAddress;

import net.po.enceladus.core.network.Peer;
import net.po.enceladus.scene.ui.Layer;

public abstract class Screen {
   public Game screenRouter;
   public int mode;
   final Layer[] layers = new Layer[3];
   boolean loaded;

   public Screen(Game game) {
      this.screenRouter = game;
   }

   /** Builds the screen's layers; runs when the screen is first shown. */
   protected void load() {
   }

   /** Loads what the screen shows; runs each time it is shown. */
   public void reload() {
   }

   /** Frees what reload loaded; runs each time the screen is left. */
   public void unload() {
   }

   protected void onShow() {
   }

   public void onHide() {
   }

   public void layout() {
   }

   public void update() {
   }

   public void onKey(KeyEvent event) {
   }

   public void onTouch(MotionEvent event) {
   }

   public void onPause() {
   }

   public void onSensorChanged(SensorEvent event) {
   }

   /** A message from another player of a network race; the stand-in sends none. */
   public void onMessage(byte[] data) {
   }

   public void onMessage(byte[] data, InetAddress sender) {
   }

   public void onMessage(byte[] data, Peer sender) {
   }

   /** Goes back to the game's menu. */
   public void showMenu() {
   }

   protected void setLayer(int index, Layer layer) {
      layers[index] = layer;
   }

   protected void prepareLayers() {
   }

   protected void finishLoading() {
   }

   /** Called after finishLoading when a screen is ready to start; nothing to do here. */
   protected void prepareStart() {
   }

   /** Asks for a redraw; the stand-in redraws every frame, so nothing. */
   protected void refresh() {
   }
}
