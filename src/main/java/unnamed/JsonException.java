package unnamed;

/**
 * JSON exception class
 * Thrown when JSON parsing fails or invalid data is encountered
 */
public final class JsonException extends Exception {
   /** Create with message */
   public JsonException(String message) {
      super(message);
   }

   /** Create from Throwable */
   public JsonException(Throwable cause) {
      // Only the cause's message is kept, not the cause itself.
      super(cause.getMessage());
   }
}
