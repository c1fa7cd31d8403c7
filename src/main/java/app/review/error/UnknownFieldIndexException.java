/*
 * Review error for an unrecognised field index; its message is either given directly or formatted
 * from the index.
 */
package app.review.error;

import format.FormatUtils;
import kotlinx.serialization.SerializationException;

public class UnknownFieldIndexException extends SerializationException {
   public UnknownFieldIndexException(int index) {
      super(FormatUtils.format(index, "An unknown field for index "));
   }

   public UnknownFieldIndexException(String message) {
      super(message);
   }
}
