package unnamed;

import java.util.Vector;

/**
 * JSON array parser
 * Supports: construction from JsonTokener, getting JsonObject by index, toString
 */
public final class JsonArray {
   private Vector values = new Vector();

   public JsonArray() {
   }

   /**
    * Parse a JSON array from the tokener
    * Must start with '[', elements separated by ',' or ';', end with ']'
    */
   public JsonArray(JsonTokener tokener) throws JsonException {
      this();
      if (tokener.nextClean() != '[') {
         throw tokener.syntaxError("A JSONArray text must start with '['");
      } else if (tokener.nextClean() != ']') {
         tokener.back();

         while(true) {
            // A comma in an element position stores a null element, so "[,1]" has length 2.
            if (tokener.nextClean() == ',') {
               tokener.back();
               this.values.addElement(null);
            } else {
               tokener.back();
               this.values.addElement(tokener.nextValue());
            }

            switch(tokener.nextClean()) {
            case ',':
            // Either ',' or ';' separates elements, and a separator directly before ']' is
            // accepted.
            case ';':
               if (tokener.nextClean() != ']') {
                  tokener.back();
                  break;
               }
            case ']':
               return;
            default:
               throw tokener.syntaxError("Expected a ',' or ']'");
            }
         }
      }
   }

   /**
    * Get the JsonObject at the given index
    * Throws JsonException if not found or not a JsonObject
    */
   public final JsonObject getJsonObject(int index) throws JsonException {
      Object value;
      if (index >= 0 && index < this.values.size()) {
         value = this.values.elementAt(index);
      } else {
         value = null;
      }

      // A stored null element is reported as "not found", the same as an index out of range.
      if (value == null) {
         throw new JsonException((new StringBuffer()).append("JSONArray[").append(index).append("] not found.").toString());
      } else if (value instanceof JsonObject) {
         return (JsonObject)value;
      } else {
         throw new JsonException((new StringBuffer()).append("JSONArray[").append(index).append("] is not a JSONObject.").toString());
      }
   }

   /**
    * Join all values with the given separator string into a single string
    */
   private String join(String separator) throws JsonException {
      int count = this.values.size();
      StringBuffer buffer = new StringBuffer();

      for(int i = 0; i < count; ++i) {
         if (i > 0) {
            buffer.append(separator);
         }

         buffer.append(JsonObject.valueToString(this.values.elementAt(i)));
      }

      return buffer.toString();
   }

   public final int length() {
      return this.values.size();
   }

   public final String toString() {
      try {
         return (new StringBuffer(String.valueOf('['))).append(this.join(",")).append(']').toString();
      } catch (Exception e) {
         return null;
      }
   }
}
