/*
 * Review error for an unrecognised field index; its message is either given directly or formatted
 * from the index.
 */
package app.review.error;

import app.util.FormatUtils;

public class UnknownFieldIndexException extends ReviewException {
   public UnknownFieldIndexException(int index) {
      super(FormatUtils.format(index, "An unknown field for index "));
   }

   public UnknownFieldIndexException(String message) {
      super(message);
   }
}
