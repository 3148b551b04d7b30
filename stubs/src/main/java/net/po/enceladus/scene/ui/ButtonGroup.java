// Stand-in for the game's engine (net.po.enceladus): buttons of which one is selected; pressing one selects it.
package net.po.enceladus.scene.ui;

import android.graphics.Canvas;
import java.util.ArrayList;

public class ButtonGroup extends Widget {
   private final ArrayList<Button> buttons = new ArrayList<Button>();
   private Button selected;

   public void add(Button button) {
      buttons.add(button);
      button.group = this;
   }

   public void select(Button button) {
      if(selected != null) {
         selected.selected = false;
      }
      selected = button;
      if(button != null) {
         button.selected = true;
      }
   }

   public Widget getSelected() {
      return selected;
   }

   /** Hands the touch to the group's buttons, the last added first. */
   @Override
   public boolean touch(int action, float px, float py) {
      for(int i = buttons.size() - 1; i >= 0; i--) {
         if(buttons.get(i).touch(action, px, py)) {
            return true;
         }
      }
      return false;
   }

   @Override
   public void draw(Canvas canvas) {
      for(Button button : buttons) {
         if(button.visible) {
            button.sync();
            button.draw(canvas);
         }
      }
   }
}
