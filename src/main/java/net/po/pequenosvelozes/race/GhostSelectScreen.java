/*
 * Lets the player choose which ghost to race against on the current track: their own best lap, or
 * one of up to three online entries, before switching to the racing screen. layout reads the
 * static RaceScreen fields track, playerCar and isoMode to fill the title, the track name and the
 * own best-lap label, and it resets the selection to the player's own ghost. onResponse turns a
 * text reply from the server into labels on the three slot buttons. Pressing Accept only shows a
 * loading overlay. update then waits a few ticks, fetches the chosen online ghost if one is
 * selected, stores the result or null in RaceScreen.sharedState and shows the racing screen.
 */
package net.po.pequenosvelozes.race;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import net.po.enceladus.core.Resources;
import net.po.enceladus.core.Engine;
import net.po.enceladus.core.Game;
import net.po.enceladus.core.Screen;
import net.po.enceladus.core.http.ResponseListener;
import net.po.enceladus.errors.EngineException;
import net.po.enceladus.graphics.Texture;
import net.po.enceladus.scene.ColorRect;
import net.po.enceladus.scene.Colors;
import net.po.enceladus.scene.Http;
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.ui.Button;
import net.po.enceladus.scene.ui.ButtonGroup;
import net.po.enceladus.scene.ui.Layer;
import net.po.enceladus.scene.ui.Widget;
import net.po.enceladus.scene.ui.WidgetListener;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.entities.tracks.LapSample;
import net.po.pequenosvelozes.entities.tracks.SaveRecord;

public final class GhostSelectScreen extends Screen implements WidgetListener, ResponseListener {
   /**
    * Each array holds six u,v pairs, two triangles of a quad, and is passed to setTexCoords for
    * one button state; the normal, focus and pressed arrays share the v range 1.0 to 0.75, while
    * the disabled one uses 0.75 to 0.5.
    */
   private static float[] buttonUvsNormal = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.75F, 0.0F, 1.0F, 1.0F, 0.75F, 0.0F, 0.75F};
   private static float[] buttonUvsFocus = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.75F, 0.0F, 1.0F, 1.0F, 0.75F, 0.0F, 0.75F};
   private static float[] buttonUvsPressed = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.75F, 0.0F, 1.0F, 1.0F, 0.75F, 0.0F, 0.75F};
   private static float[] buttonUvsDisabled = new float[]{0.0F, 0.75F, 1.0F, 0.75F, 1.0F, 0.5F, 0.0F, 0.75F, 1.0F, 0.5F, 0.0F, 0.5F};
   /**
    * Save data read once in the constructor; reload shows its player name and level.
    */
   private GameSave profile;
   private Layer backLayer;
   private Layer frontLayer;
   private Sprite backgroundSprite = new Sprite(null, 0.0F, 0.0F);
   /**
    * Pads each part of a time to two digits, so 1 minute 5 seconds 7 hundredths renders as
    * 01:05:07.
    */
   private DecimalFormat timeFormat = new DecimalFormat("00");
   private Label playerNameText;
   private Label levelText;
   private Sprite panelSprite;
   /**
    * Update passes counted since the loading overlay was shown; onShow resets it.
    */
   private int loadingTicks;
   private ColorRect loadingOverlay;
   private Label loadingText;
   private Button backButton;
   private Button acceptButton;
   private Label titleText;
   private Label trackText;
   /**
    * Holds the own-ghost button and the three slot buttons; update reads the current choice
    * through getSelected, and layout resets it to yourGhostButton.
    */
   private ButtonGroup ghostSelector;
   private Button onlineGhostsButton;
   private Button yourGhostButton;
   private Button slotOneButton;
   private Button slotTwoButton;
   private Button slotThreeButton;
   private Sprite frameSprite;

   public GhostSelectScreen(Game game) {
      super(game);
      this.playerNameText = new Label("", 0.0F, 0.0F, (byte)0);
      this.levelText = new Label("", 0.0F, 0.0F, (byte)0);
      this.panelSprite = new Sprite();
      this.loadingTicks = 0;
      this.loadingOverlay = new ColorRect(1, 1);
      this.loadingText = new Label("Loading...\nPlease wait", 0.0F, 0.0F, (byte)0);
      this.backButton = new Button("Back", 200.0F, 30.0F);
      this.acceptButton = new Button("Accept", 200.0F, 30.0F);
      this.titleText = new Label("Ghost Selection", 0.0F, 0.0F, (byte)0);
      this.trackText = new Label("Track", 0.0F, 0.0F, (byte)0);
      this.ghostSelector = new ButtonGroup();
      this.onlineGhostsButton = new Button("Online Ghosts", 0.0F, 0.0F);
      this.yourGhostButton = new Button("Your Ghost", 0.0F, 0.0F);
      this.slotOneButton = new Button("-", 0.0F, 0.0F);
      this.slotTwoButton = new Button("-", 0.0F, 0.0F);
      this.slotThreeButton = new Button("-", 0.0F, 0.0F);
      this.frameSprite = new Sprite();
      // The cast requires the Game passed in to be a GameScreens instance; any other Game fails
      // here with a ClassCastException.
      this.profile = ((GameScreens)game).getSave();
   }

   private void returnToCarMenu() {
      this.screenRouter.show("carMenu");
   }

   @Override
   public final void onShow() {
      // Hiding the overlay and zeroing the counter here keeps update from starting a fetch left
      // over from an earlier visit.
      this.loadingTicks = 0;
      this.loadingText.visible = false;
      this.loadingOverlay.visible = false;
      this.loadingOverlay.color = Colors.OVERLAY;
      this.layout();
   }

   @Override
   public final void onProgress(float progress) {
   }

   @Override
   public final void onKey(KeyEvent event) {
      if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
         this.returnToCarMenu();
      }

   }

   @Override
   public final void onTouch(MotionEvent event) {
   }

   /**
    * Rows are separated by <BR> and each row is split on ::, with field 1 a name and field 2 a lap
    * time in milliseconds; e.g. a first row x::Player::83456 sets slotOneButton to "1. Player"
    * over 01:23:45.
    */
   @Override
   public final void onResponse(String response, int status) {
      System.out.println(status + " " + response);
      if(response != null) {
         String trimmed = response.trim();
         try {
            // A reply not ending in ok is ignored, leaving the slot buttons as they were.
            if(trimmed.endsWith("ok")) {
               String[] lines = trimmed.split("<BR>");
               int slot = 0;
               for(String line : lines) {
                  // The first row equal to ok ends the list; rows past the third still advance
                  // slot but change no button.
                  if("ok".equals(line)) {
                     break;
                  }

                  // A row with fewer than three fields or a non-numeric time throws, and the catch
                  // below drops the rest of the reply, while rows already applied stay on their
                  // buttons.
                  String[] fields = line.split("::");
                  // lap time in milliseconds, shown as minutes:seconds:hundredths
                  long time = Long.parseLong(fields[2]);
                  // Traced for 83456 ms: minutes = 1, minutesMillis = 60000, seconds = 23456 /
                  // 1000 = 23, hundredths = (83456 - 23000 - 60000) / 10 = 45.
                  long minutes = time / 60000L;
                  long minutesMillis = 60000L * minutes;
                  long seconds = (time - minutesMillis) / 1000L;
                  long hundredths = (time - 1000L * seconds - minutesMillis) / 10L;
                  String minutesText = this.timeFormat.format(minutes);
                  String secondsText = this.timeFormat.format(seconds);
                  String hundredthsText = this.timeFormat.format(hundredths);
                  if(slot == 0) {
                     this.slotOneButton.setText("1. " + fields[1] + "\n    " + minutesText + ":" + secondsText + ":" + hundredthsText);
                     this.slotOneButton.setActive(true);
                  }

                  if(slot == 1) {
                     this.slotTwoButton.setText("2. " + fields[1] + "\n    " + minutesText + ":" + secondsText + ":" + hundredthsText);
                     this.slotTwoButton.setActive(true);
                  }

                  if(slot == 2) {
                     this.slotThreeButton.setText("3. " + fields[1] + "\n    " + minutesText + ":" + secondsText + ":" + hundredthsText);
                     this.slotThreeButton.setActive(true);
                  }

                  ++slot;
               }

               // Runs only when every row up to ok parsed, since an exception jumps past it.
               this.onlineGhostsButton.visible = false;
            }
         } catch (Exception e) {
         }
      }

   }

   @Override
   public final void onClick(Widget widget) {
      if(widget == this.backButton) {
         this.returnToCarMenu();
      }

      // Accept only raises the overlay; the network fetch and the screen switch happen later in
      // update.
      if(widget == this.acceptButton) {
         this.loadingText.visible = true;
         this.loadingOverlay.visible = true;
      }

   }

   @Override
   public final void layout() {
      this.backgroundSprite.setSize(Engine.screenWidth, Engine.screenHeight);
      this.backgroundSprite.x = 0.0F;
      this.backgroundSprite.y = 0.0F;
      this.panelSprite.setSize(Engine.screenWidth * 0.36F, Engine.screenHeight * 0.55F);
      this.panelSprite.x = Engine.screenWidth * 0.32F;
      this.panelSprite.y = Engine.screenHeight * 0.7F;
      this.playerNameText.setTextSize(Engine.screenHeight * 0.07F);
      this.playerNameText.x = Engine.screenWidth * 0.5F;
      this.playerNameText.y = Engine.screenHeight * 0.95F;
      this.playerNameText.align = 2;
      this.levelText.setTextSize(Engine.screenHeight * 0.06F);
      this.levelText.x = Engine.screenWidth * 0.5F;
      this.levelText.y = Engine.screenHeight * 0.85F;
      this.levelText.align = 2;
      // Every layout pass hides the slot buttons and selects yourGhostButton, so each showing
      // starts from the player's own ghost.
      this.onlineGhostsButton.visible = false;
      this.ghostSelector.select(this.yourGhostButton);
      this.yourGhostButton.visible = true;
      this.slotOneButton.visible = false;
      this.slotTwoButton.visible = false;
      this.slotThreeButton.visible = false;
      this.titleText.setTextSize(Engine.screenHeight * 0.12F);
      this.titleText.x = Engine.screenWidth * 0.5F;
      this.titleText.y = this.titleText.getTextHeight();
      this.titleText.align = 2;
      // isoMode adds an (Iso) suffix to the title and also chooses which set of best-lap fields is
      // read below.
      String steeringSuffix = RaceScreen.isoMode?"(Iso)":"";
      this.titleText.setText("Ghost Selection " + steeringSuffix);
      this.loadingText.setTextSize(Engine.screenHeight * 0.12F);
      this.loadingText.x = Engine.screenWidth * 0.5F;
      this.loadingText.y = Engine.screenHeight * 0.5F;
      this.loadingText.align = 2;
      this.loadingOverlay.width = Engine.screenWidth;
      this.loadingOverlay.height = Engine.screenHeight;
      this.loadingOverlay.alpha = 0.6F;
      // top sits at twice the title's text height, and the remaining height is split into eight
      // rows; e.g. with a 480-high screen and top at 120, row = 45, so each ghost button is 58.5
      // high and the own-ghost button starts at 178.5.
      float top = this.titleText.y + this.titleText.getTextHeight();
      float row = (Engine.screenHeight - top) / 8.0F;
      this.frameSprite.x = 0.0F;
      this.frameSprite.y = top - Engine.screenHeight * 0.05F;
      this.frameSprite.width = Engine.screenWidth;
      this.frameSprite.height = Engine.screenHeight - top + Engine.screenHeight * 0.05F;
      this.trackText.x = Engine.screenWidth * 0.05F;
      this.trackText.y = top;
      this.trackText.height = row * 0.9F;
      this.trackText.width = Engine.screenWidth * 0.95F;
      this.trackText.setText(RaceScreen.track.title);
      this.trackText.setTextSize(Engine.screenHeight * 0.09F);
      this.onlineGhostsButton.x = Engine.screenWidth * 0.5F;
      this.onlineGhostsButton.y = top;
      this.onlineGhostsButton.height = Engine.screenHeight * 0.12F;
      this.onlineGhostsButton.width = Engine.screenWidth * 0.4F;
      this.onlineGhostsButton.setTextSize(Engine.screenHeight * 0.07F);
      this.ghostSelector.x = Engine.screenWidth * 0.1F;
      this.ghostSelector.y = top + row * 2.0F;
      this.ghostSelector.width = Engine.screenWidth * 0.8F;
      this.ghostSelector.height = row * 4.0F;
      // The four ghost buttons form a 2 by 2 grid: columns at 10% and 60% of the width, rows at
      // top + 1.3 and top + 2.6 row heights, with yourGhostButton above slotOneButton and
      // slotTwoButton above slotThreeButton.
      this.yourGhostButton.x = Engine.screenWidth * 0.1F;
      this.yourGhostButton.y = top + row * 1.3F;
      this.yourGhostButton.setSize(Engine.screenWidth * 0.3F, row * 1.3F);
      this.yourGhostButton.getLabel().enableWrap();
      this.yourGhostButton.getLabel().setTextSize(row * 0.6F);
      this.slotOneButton.x = Engine.screenWidth * 0.1F;
      this.slotOneButton.y = top + row * 2.6F;
      this.slotOneButton.setSize(Engine.screenWidth * 0.3F, row * 1.3F);
      this.slotOneButton.getLabel().enableWrap();
      this.slotOneButton.getLabel().setTextSize(row * 0.6F);
      this.slotTwoButton.x = Engine.screenWidth * 0.6F;
      this.slotTwoButton.y = top + row * 1.3F;
      this.slotTwoButton.setSize(Engine.screenWidth * 0.3F, row * 1.3F);
      this.slotTwoButton.getLabel().enableWrap();
      this.slotTwoButton.getLabel().setTextSize(row * 0.6F);
      this.slotThreeButton.x = Engine.screenWidth * 0.6F;
      this.slotThreeButton.y = top + row * 2.6F;
      this.slotThreeButton.setSize(Engine.screenWidth * 0.3F, row * 1.3F);
      this.slotThreeButton.getLabel().enableWrap();
      this.slotThreeButton.getLabel().setTextSize(row * 0.6F);
      this.backButton.x = Engine.screenWidth * 0.02F;
      this.backButton.y = Engine.screenHeight - Engine.screenHeight * 0.15F;
      this.backButton.height = Engine.screenHeight * 0.12F;
      this.backButton.width = Engine.screenWidth * 0.3F;
      this.backButton.setTextSize(Engine.screenHeight * 0.07F);
      this.acceptButton.x = Engine.screenWidth * 0.68F;
      this.acceptButton.y = Engine.screenHeight - Engine.screenHeight * 0.15F;
      this.acceptButton.height = Engine.screenHeight * 0.12F;
      this.acceptButton.width = Engine.screenWidth * 0.3F;
      this.acceptButton.setTextSize(Engine.screenHeight * 0.07F);
      this.onlineGhostsButton.getLabel().align = 2;
      this.backButton.getLabel().align = 2;
      this.acceptButton.getLabel().align = 2;
      String carClass = RaceScreen.playerCar.speedRating;
      String carName = RaceScreen.playerCar.carName;
      // Stays 0 when the speed rating is none of B, A or S, which then shows the dashed
      // placeholder.
      long bestLap = 0L;
      if(RaceScreen.isoMode) {
         if("B".equals(carClass)) {
            bestLap = RaceScreen.track.bestLapTimeTTBI;
         }

         if("A".equals(carClass)) {
            bestLap = RaceScreen.track.bestLapTimeTTAI;
         }

         if("S".equals(carClass)) {
            bestLap = RaceScreen.track.bestLapTimeTTSI;
         }
      } else {
         if("B".equals(carClass)) {
            bestLap = RaceScreen.track.bestLapTimeTTBN;
         }

         if("A".equals(carClass)) {
            bestLap = RaceScreen.track.bestLapTimeTTAN;
         }

         if("S".equals(carClass)) {
            bestLap = RaceScreen.track.bestLapTimeTTSN;
         }
      }

      long minutes = bestLap / 60000L;
      long minutesMillis = 60000L * minutes;
      long seconds = (bestLap - minutesMillis) / 1000L;
      long hundredths = (bestLap - 1000L * seconds - minutesMillis) / 10L;
      // A zero time counts as no recorded lap, and so does any time under 10 ms, because every
      // part then rounds down to 0.
      if(minutes == 0L && seconds == 0L && hundredths == 0L) {
         this.yourGhostButton.setText("Your Ghost(" + carName + ")\n   --:--:--");
      } else {
         String minutesText = this.timeFormat.format(minutes);
         String secondsText = this.timeFormat.format(seconds);
         String hundredthsText = this.timeFormat.format(hundredths);
         this.yourGhostButton.setText("Your Ghost(" + carName + ")\n    " + minutesText + ":" + secondsText + ":" + hundredthsText);
      }
   }

   @Override
   public final void onRelease(Widget widget) {
   }

   @Override
   public final void update() {
      // The overlay is visible only after Accept; counting to more than 10 keeps it on screen for
      // at least 11 update passes before the blocking request below runs.
      if(this.loadingOverlay.visible && this.loadingTicks > 10) {
         // Cleared first, so every failing path below leaves no ghost from an earlier race.
         RaceScreen.sharedState = null;

         try {
            SaveRecord request = new SaveRecord();
            Widget selected = this.ghostSelector.getSelected();
            // Any selection other than yourGhostButton sends a request; the own ghost goes to
            // racing with sharedState null.
            if(selected != this.yourGhostButton) {
               if(selected == this.slotOneButton) {
                  request.ghostPosition = 0;
               }

               if(selected == this.slotTwoButton) {
                  request.ghostPosition = 1;
               }

               if(selected == this.slotThreeButton) {
                  request.ghostPosition = 2;
               }

               // fetch the chosen online ghost from the server
               ByteArrayOutputStream output = new ByteArrayOutputStream();
               // The request carries the object loaded from config2, the track's ghost file id and
               // the player car index, and it is serialized into memory so it can be posted as the
               // body.
               request.licenseData = (com.android.vending.licensing.b)Resources.loadObject("config2", "/Android/data/net.po.pequenosvelozes/files/", com.android.vending.licensing.b.class);
               request.trackId = RaceScreen.track.ghostFile;
               request.carModel = RaceScreen.playerCarIndex;
               Resources.writeObject(output, request);
               ByteArrayInputStream body = new ByteArrayInputStream(output.toByteArray());
               // ghostPosition is sent both in the query string and inside the serialized body.
               InputStream response = Http.post(Engine.serverUrl + "/tl_getscore.do?pos=" + request.ghostPosition, body);
               // A missing or empty response leaves sharedState null, and the racing screen still
               // opens.
               if(response != null && response.available() > 0) {
                  ObjectInputStream objectInput = new ObjectInputStream(new GZIPInputStream(response)) {
                     // only a ghost record and the types it holds are read from the server
                     @Override
                     protected Class<?> resolveClass(ObjectStreamClass type) throws IOException, ClassNotFoundException {
                        // Any other class name in the stream raises InvalidClassException before
                        // that class is loaded, and the outer catch turns this into a null
                        // sharedState.
                        if(!Arrays.asList(SaveRecord.class.getName(), LapSample[].class.getName(), LapSample.class.getName(),
                              com.android.vending.licensing.b.class.getName()).contains(type.getName())) {
                           throw new InvalidClassException(type.getName(), "not part of a ghost record");
                        }
                        return super.resolveClass(type);
                     }
                  };
                  // The cast fails if the top object in the stream is another allowed type, which
                  // also lands in the catch.
                  RaceScreen.sharedState = (SaveRecord)objectInput.readObject();
               }
            } else {
               RaceScreen.sharedState = null;
            }
         } catch (Exception e) {
            // Network, decode and cast errors all fall back to racing without a ghost instead of
            // staying on this screen.
            RaceScreen.sharedState = null;
         }

         // Reached on every path once the count passes 10, so Accept always ends on the racing
         // screen.
         this.screenRouter.show("racing");
      } else if(this.loadingOverlay.visible) {
         ++this.loadingTicks;
      }

   }

   @Override
   protected final void load() {
      // Layer 0 holds the full-screen background; layer 1 holds the frame, the labels, the buttons
      // and the loading overlay.
      this.backLayer = new Layer(0);
      this.frontLayer = new Layer(0);
      Texture buttonSheet;
      try {
         this.backgroundSprite.texture = Resources.loadTexture("back.jpg");
         Resources.loadTexture("right.png");
         Resources.loadTexture("left.png");
         this.frameSprite.texture = Resources.loadTexture("frame.jpg");
         buttonSheet = Resources.loadTexture("bts.png");
         Texture ghostButton = Resources.loadTexture("bt2.png");
         Texture ghostButtonPressed = Resources.loadTexture("bt2p.png");
         this.yourGhostButton.setPressedTexture(ghostButtonPressed);
         this.yourGhostButton.setNormalTexture(ghostButton);
         this.slotOneButton.setPressedTexture(ghostButtonPressed);
         this.slotOneButton.setNormalTexture(ghostButton);
         this.slotTwoButton.setPressedTexture(ghostButtonPressed);
         this.slotTwoButton.setNormalTexture(ghostButton);
         this.slotThreeButton.setPressedTexture(ghostButtonPressed);
         this.slotThreeButton.setNormalTexture(ghostButton);
         // Only the group, not yourGhostButton itself, is added to the front layer below, while
         // the three slot buttons are added to both.
         this.ghostSelector.add(this.yourGhostButton);
         this.ghostSelector.add(this.slotOneButton);
         this.ghostSelector.add(this.slotTwoButton);
         this.ghostSelector.add(this.slotThreeButton);
      } catch (IOException e) {
         e.printStackTrace();
         throw new EngineException(e);
      }

      this.backLayer.add(this.backgroundSprite);
      this.frontLayer.add(this.frameSprite);
      this.frontLayer.add(this.panelSprite);
      this.frontLayer.add(this.titleText);
      this.frontLayer.add(this.playerNameText);
      this.frontLayer.add(this.trackText);
      this.frontLayer.add(this.ghostSelector);
      this.frontLayer.add(this.slotOneButton);
      this.frontLayer.add(this.slotTwoButton);
      this.frontLayer.add(this.slotThreeButton);
      this.frontLayer.add(this.backButton);
      this.frontLayer.add(this.acceptButton);
      this.frontLayer.add(this.loadingOverlay);
      this.frontLayer.add(this.loadingText);
      this.backButton.setTexture(buttonSheet);
      this.acceptButton.setTexture(buttonSheet);
      this.onlineGhostsButton.setTexture(buttonSheet);
      // This screen receives clicks from all seven buttons, but onClick acts only on Back and
      // Accept.
      this.backButton.setListener(this);
      this.acceptButton.setListener(this);
      this.onlineGhostsButton.setListener(this);
      this.yourGhostButton.setListener(this);
      this.slotOneButton.setListener(this);
      this.slotTwoButton.setListener(this);
      this.slotThreeButton.setListener(this);
      this.setLayer(0, this.backLayer);
      this.setLayer(1, this.frontLayer);
      this.prepareLayers();
      this.finishLoading();
   }

   @Override
   public final void reload() {
      // reload refreshes the texts from the save and reassigns textures; panelSprite gets its
      // texture only here.
      this.playerNameText.setText(this.profile.playerName);
      this.levelText.setText("Lvl " + this.profile.level);

      // Failures here are swallowed, so a texture that fails to load leaves the sprite's earlier
      // texture in place.
      try {
         this.backButton.setTexCoords(buttonUvsNormal, buttonUvsPressed, buttonUvsFocus, buttonUvsDisabled);
         this.acceptButton.setTexCoords(buttonUvsNormal, buttonUvsPressed, buttonUvsFocus, buttonUvsDisabled);
         this.onlineGhostsButton.setTexCoords(buttonUvsNormal, buttonUvsPressed, buttonUvsFocus, buttonUvsDisabled);
         this.backgroundSprite.texture = Resources.loadTexture("back.jpg");
         this.frameSprite.texture = Resources.loadTexture("frame.jpg");
         this.panelSprite.texture = Resources.loadTexture("cpanel.png");
      } catch (Exception e) {
      }

   }

   @Override
   public final void unload() {
      // Releases the three buttons that take buttonSheet through setTexture; the ghost buttons are
      // not released here.
      this.backButton.release();
      this.acceptButton.release();
      this.onlineGhostsButton.release();
   }
}
