// Stand-in for the game's engine (net.po.enceladus): a row of options cycled by its two arrows.
package net.po.enceladus.gui.widget;

import android.graphics.Canvas;

import net.po.enceladus.graphics.Texture;
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.ui.Widget;

public class Selector extends Widget {
   public float arrowWidth;
   public float arrowHeight;
   public float optionTextSize;
   public float itemMargin;
   public int selectedIndex;
   private final String[] options;
   private final Label label = new Label("", 0, 0, (byte) 0);
   private Texture leftArrow;
   private Texture rightArrow;

   public Selector(int optionCount) {
      options = new String[optionCount];
      label.align = 2;
   }

   public void setOption(int index, String text) {
      options[index] = text;
   }

   public void select(int index) {
      if(index >= 0 && index < options.length && options[index] != null) {
         selectedIndex = index;
      }
   }

   /** Selects the option whose text matches, ignoring case. */
   public void select(String text) {
      for(int i = 0; i < options.length; i++) {
         if(options[i] != null && options[i].equalsIgnoreCase(text)) {
            selectedIndex = i;
         }
      }
   }

   public String getSelected() {
      return options[selectedIndex];
   }

   public void setFont(Object font) {
   }

   public void setLeftArrow(Texture texture) {
      leftArrow = texture;
   }

   public void setRightArrow(Texture texture) {
      rightArrow = texture;
   }

   @Override
   protected void press(float px, float py) {
      int step = px <= x + arrowWidth ? -1 : px >= x + width - arrowWidth ? 1 : 0;
      if(step == 0) {
         return;
      }
      int index = selectedIndex;
      do {
         index = (index + step + options.length) % options.length;
      } while(options[index] == null && index != selectedIndex);
      selectedIndex = index;
      if(listener != null) {
         listener.onValueChanged(this);
      }
   }

   @Override
   public void draw(Canvas canvas) {
      float h = arrowHeight > 0 ? arrowHeight : height;
      drawTexture(canvas, leftArrow, null, x, y + (height - h) * 0.5F, arrowWidth, h, alpha);
      drawTexture(canvas, rightArrow, null, x + width - arrowWidth, y + (height - h) * 0.5F, arrowWidth, h, alpha);
      label.setTextSize(optionTextSize > 0 ? optionTextSize : height * 0.6F);
      label.setText(options[selectedIndex]);
      label.x = x + width * 0.5F;
      label.y = y + (height - label.getTextHeight()) * 0.5F;
      label.alpha = alpha;
      label.draw(canvas);
   }
}
