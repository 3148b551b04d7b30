// Stand-in for the game's engine (net.po.enceladus): told how an upload or download goes and what the server answered.
package net.po.enceladus.core.http;

public interface ResponseListener {
   default void onProgress(float percent) {
   }

   default void onResponse(String response, int status) {
   }
}
