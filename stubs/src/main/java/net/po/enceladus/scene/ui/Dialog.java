// Stand-in for the game's engine (net.po.enceladus): a message box with two buttons (No, Yes), hidden until shown;
// a button is shown once a caller has fetched it, so a dialog whose caller takes only its OK button shows that alone.
// It veils its area (x, y, width, height; the screen by default), draws a box with the message and the visible
// buttons, and while shown takes every touch in its area, handing those on the buttons to them.
package net.po.enceladus.scene.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import net.po.enceladus.core.Engine;
import net.po.enceladus.scene.Label;

public class Dialog extends Widget {
   private static final float[] BAND_NORMAL = {0, 0.25F, 1, 0.25F, 1, 0, 0, 0.25F, 1, 0, 0, 0};
   private static final float[] BAND_PRESSED = {0, 0.5F, 1, 0.5F, 1, 0.25F, 0, 0.5F, 1, 0.25F, 0, 0.25F};
   private static final float[] BAND_DISABLED = {0, 0.75F, 1, 0.75F, 1, 0.5F, 0, 0.75F, 1, 0.5F, 0, 0.5F};
   public final Label message;
   private final Button okButton;
   private final Button cancelButton;
   private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

   public Dialog(String text) {
      message = new Label(text, 0, 0, (byte) 0);
      message.align = 2;
      // The game's dialogs ask yes/no questions: the first button answers No, the second Yes
      // (a caller relabels the first, as the calibration dialog does with "OK").
      okButton = new Button("No", Engine.width * 0.15F, Engine.height * 0.1F);
      cancelButton = new Button("Yes", Engine.width * 0.15F, Engine.height * 0.1F);
      for(Button button : new Button[] {okButton, cancelButton}) {
         button.getLabel().align = 2;
         button.setTexCoords(BAND_NORMAL, BAND_PRESSED, BAND_NORMAL, BAND_DISABLED);
         button.visible = false;
      }
      setSize(Engine.width, Engine.height);
      visible = false;
   }

   /** The two buttons under the names the race uses. */
   public Button getFirstButton() {
      return fetched(okButton);
   }

   public Button firstButton() {
      return fetched(okButton);
   }

   public Button getSecondButton() {
      return fetched(cancelButton);
   }

   public Button secondButton() {
      return fetched(cancelButton);
   }

   public Button getOkButton() {
      return fetched(okButton);
   }

   public Button getCancelButton() {
      return fetched(cancelButton);
   }

   private static Button fetched(Button button) {
      button.visible = true;
      return button;
   }

   public void show() {
      visible = true;
   }

   public void hide() {
      visible = false;
   }

   /** The listener hears the clicks on the dialog's buttons. */
   @Override
   public void setListener(WidgetListener listener) {
      super.setListener(listener);
      okButton.setListener(listener);
      cancelButton.setListener(listener);
   }

   @Override
   public boolean touch(int action, float px, float py) {
      if(!visible) {
         return false;
      }
      boolean taken = cancelButton.touch(action, px, py) || okButton.touch(action, px, py);
      return taken || contains(px, py);
   }

   @Override
   public void draw(Canvas canvas) {
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Color.argb((int) (128 * alpha), 0, 0, 0));
      canvas.drawRect(x, y, x + width, y + height, paint);
      float boxW = width * 0.7F;
      float boxH = height * 0.6F;
      float left = x + (width - boxW) * 0.5F;
      float top = y + (height - boxH) * 0.5F;
      paint.setColor(Color.argb((int) (235 * alpha), 30, 34, 44));
      canvas.drawRect(left, top, left + boxW, top + boxH, paint);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(Math.max(2, boxH * 0.01F));
      paint.setColor(Color.argb((int) (255 * alpha), 200, 200, 210));
      canvas.drawRect(left, top, left + boxW, top + boxH, paint);

      // The message fills the upper two thirds of the box, its size fitted to its lines.
      String[] lines = message.getText().trim().split("\n");
      int longest = 1;
      for(String line : lines) {
         longest = Math.max(longest, line.length());
      }
      message.setTextSize(Math.min(boxH * 0.6F / (lines.length * 1.2F), boxW * 0.9F / (longest * 0.55F)));
      message.x = left + boxW * 0.5F;
      message.y = top + boxH * 0.06F;
      message.alpha = alpha;
      message.draw(canvas);

      // The visible buttons share the bottom of the box.
      Button[] buttons = okButton.visible && cancelButton.visible ? new Button[] {okButton, cancelButton}
            : okButton.visible ? new Button[] {okButton} : cancelButton.visible ? new Button[] {cancelButton} : new Button[0];
      for(int i = 0; i < buttons.length; i++) {
         Button button = buttons[i];
         button.x = left + boxW * (i + 1) / (buttons.length + 1) - button.width * 0.5F;
         button.y = top + boxH * 0.95F - button.height;
         button.setTextSize(Math.min(button.height * 0.5F, button.width * 0.9F / (button.getLabel().getText().length() * 0.55F)));
         button.alpha = alpha;
         button.draw(canvas);
      }
   }
}
