/*
 * Review error that carries the list of missing fields, as given, alongside its message and an
 * optional cause of the same type.
 */
package app.review.error;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.SerializationException;

public final class MissingFieldsException extends SerializationException {
   public final ArrayList missingFields;

   public MissingFieldsException(ArrayList missingFields, String message, MissingFieldsException cause) {
      super(message, cause);
      Intrinsics.checkNotNullParameter(missingFields, "missingFields");
      this.missingFields = missingFields;
   }
}
