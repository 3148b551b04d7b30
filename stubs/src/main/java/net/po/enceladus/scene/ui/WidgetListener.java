// Stand-in for the game's engine (net.po.enceladus): told when a widget is clicked, let go or changed.
package net.po.enceladus.scene.ui;

public interface WidgetListener {
   default void onClick(Widget widget) {
   }

   default void onRelease(Widget widget) {
   }

   default void onValueChanged(Widget widget) {
   }
}
