/*
 * Review error that carries the list of missing fields, as given, alongside its message and an
 * optional cause of the same type.
 */
package app.review.error;

import java.util.ArrayList;

import o4.h_2;

public final class MissingFieldsException extends ReviewException {
   public final ArrayList missingFields;

   public MissingFieldsException(ArrayList missingFields, String message, MissingFieldsException cause) {
      super(message, cause);
      h_2.e(missingFields, "missingFields");
      this.missingFields = missingFields;
   }
}
