/*
 * One-argument callback that completes a DiffCallbackHolder and always returns a4.y_2.a. Kinds 0
 * and 2 cast the argument to Throwable and complete with an error; kind 1, kind 3 and any other
 * value pass it on as the value.
 */
package app.review;

import app.ui2.DiffCallbackHolder;

public final class ErrorOrValueHandler extends o4.i_2 implements n4.l {
   public final int kind;
   public final DiffCallbackHolder target;

   public ErrorOrValueHandler(DiffCallbackHolder target, int kind) {
      super(1);
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object j(Object value) {
      switch(this.kind) {
      case 0: {
         Throwable error = (Throwable)value;
         o4.h_2.e(error, "error");
         this.target.completeWithError(error);
         return a4.y_2.a;
      }
      case 1:
         this.target.completeWithValue(value);
         return a4.y_2.a;
      case 2: {
         Throwable error = (Throwable)value;
         o4.h_2.e(error, "error");
         this.target.completeWithError(error);
         return a4.y_2.a;
      }
      case 3:
      default:
         this.target.completeWithValue(value);
         return a4.y_2.a;
      }
   }
}
