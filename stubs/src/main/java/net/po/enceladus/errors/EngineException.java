// Stand-in for the game's engine (net.po.enceladus): an engine failure.
package net.po.enceladus.errors;

public class EngineException extends RuntimeException {
   public EngineException(Throwable cause) {
      super(cause);
   }

   public EngineException(String message) {
      super(message);
   }
}
