/*
 * Shows a timed splash of two fading images and a caption, then hands off to the screen named by
 * targetScreen. onShow resets the frame counter, the alphas and the scale and forces landscape,
 * and only then does layout size everything from the screen dimensions. update drives a
 * three-second timeline counted in frames of Engine.fps. The end of that timeline, a touch or any
 * key other than back all route to targetScreen, while back exits.
 */
package net.po.pequenosvelozes.race;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;

import net.po.enceladus.core.Resources;
import net.po.enceladus.core.Engine;
import net.po.enceladus.core.Game;
import net.po.enceladus.core.Screen;
import net.po.enceladus.errors.EngineException;
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.ui.Layer;

public final class CreditsScreen extends Screen {
   private Layer layer;
   private Sprite publisherSprite;
   private Sprite logoSprite;
   private Label creditsText;
   /**
    * Counts update calls since the last onShow; the whole timeline is measured in these frames,
    * not in wall-clock time.
    */
   private int frameCount;
   private String targetScreen;

   public CreditsScreen(Game game, String targetScreen) {
      super(game);
      this.publisherSprite = new Sprite(null, 0.0F, 0.0F);
      this.logoSprite = new Sprite(null, 0.0F, 0.0F);
      this.creditsText = new Label("A Game by:", 0.0F, 0.0F, (byte)0);
      this.frameCount = 0;
      this.targetScreen = targetScreen;
   }

   @Override
   protected final void onShow() {
      // Resetting the counter, alphas and scale here restarts the whole fade each time the screen
      // is shown again.
      this.frameCount = 0;
      this.publisherSprite.scale = 1.0F;
      Engine.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      this.publisherSprite.alpha = 0.0F;
      this.logoSprite.alpha = 0.0F;
      this.layout();
   }

   @Override
   public final void onKey(KeyEvent event) {
      // Back leaves through screenRouter.exit; every other key, like a touch, skips the rest of
      // the timeline.
      if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
         this.screenRouter.exit();
      } else {
         this.screenRouter.show(this.targetScreen);
      }

   }

   @Override
   public final void onTouch(MotionEvent event) {
      this.screenRouter.show(this.targetScreen);
   }

   @Override
   public final void layout() {
      this.publisherSprite.setSize(Engine.screenWidth * 0.5F, Engine.screenWidth * 0.5F);
      this.logoSprite.setSize(Engine.screenWidth * 0.2F, Engine.screenWidth * 0.2F);
      this.creditsText.x = Engine.screenWidth * 0.1F;
      this.creditsText.y = Engine.screenHeight * 0.05F;
      this.creditsText.setTextSize(Engine.screenHeight * 0.1F);
      // Centres the publisher image at 40% of the width; e.g. on an 800-wide screen it is 400 wide
      // and x = 320 - 200 = 120.
      this.publisherSprite.x = Engine.screenWidth * 0.4F - this.publisherSprite.width * 0.5F;
      this.logoSprite.x = Engine.screenWidth * 0.8F - this.logoSprite.width * 0.5F;
      // Both sprites are square and sized from the width only, so subtracting half the width also
      // centres them vertically.
      this.publisherSprite.y = Engine.screenHeight * 0.55F - this.publisherSprite.width * 0.5F;
      this.logoSprite.y = Engine.screenHeight * 0.85F - this.logoSprite.width * 0.5F;
   }

   @Override
   public final void update() {
      ++this.frameCount;
      // The >= test stays true on every later update, and the rest of this method still runs in
      // the same pass.
      if(this.frameCount >= Engine.fps * 3) {
         this.screenRouter.show(this.targetScreen);
      }

      // fade in during the first second, fade out after the second one
      if(this.frameCount < Engine.fps) {
         // Each += on a float with a double literal narrows back to float; at 0.08 per frame the
         // images are fully opaque after 13 frames (13 * 0.08 = 1.04, clamped below).
         this.publisherSprite.alpha += 0.08D;
         this.logoSprite.alpha += 0.08D;
      }

      if(this.frameCount > Engine.fps * 2) {
         // The fade-out rates differ: at 30 fps the window from frame 61 to the switch at frame 90
         // is 30 frames, enough for the logo at 0.05 per frame to reach 0 while the publisher
         // image only falls to about 0.4.
         this.publisherSprite.alpha -= 0.02D;
         this.logoSprite.alpha -= 0.05D;
      }

      // Clamping keeps alpha within 0..1, because the fixed steps overshoot in both directions.
      if(this.publisherSprite.alpha > 1.0F) {
         this.publisherSprite.alpha = 1.0F;
      }

      if(this.logoSprite.alpha > 1.0F) {
         this.logoSprite.alpha = 1.0F;
      }

      if(this.publisherSprite.alpha < 0.0F) {
         this.publisherSprite.alpha = 0.0F;
      }

      if(this.logoSprite.alpha < 0.0F) {
         this.logoSprite.alpha = 0.0F;
      }

      // Scale grows without limit while the screen is shown, to about 1.09 after 90 frames; only
      // onShow puts it back to 1.
      this.publisherSprite.scale += 0.001D;
   }

   @Override
   protected final void load() {
      this.layer = new Layer(0);

      // All assets share one try, so any failing load aborts the screen with an EngineException.
      try {
         this.publisherSprite.texture = Resources.loadTexture("public.png");
         this.logoSprite.texture = Resources.loadTexture("logo.png");
         Resources.loadSound("horn.ogg");
         Resources.loadSound("bump.ogg");
         Resources.loadSound("ground.ogg");
         Resources.loadSound("skid1.ogg");
         Resources.loadSound("skid2.ogg");
         Resources.loadSound("skid3.ogg");
         Resources.loadSound("skid4.ogg");
      } catch (Exception e) {
         e.printStackTrace();
         throw new EngineException(e);
      }

      this.layer.add(this.logoSprite);
      this.layer.add(this.publisherSprite);
      this.layer.add(this.creditsText);
      // The layer is filled and registered before prepareLayers and finishLoading run, the same
      // order GhostSelectScreen.load uses.
      this.setLayer(0, this.layer);
      this.prepareLayers();
      this.finishLoading();
   }

   @Override
   public final void reload() {
   }

   @Override
   public final void unload() {
   }
}
