/*
 * Calls onEvent on the wrapped CallbackObserver; both kind branches do the same thing, so kind
 * does not change the outcome.
 */
package app.review;

import app.callbacks.CallbackObserver;

public final class ReviewFlowRunner {
   public final int kind;
   public final CallbackObserver callback;

   public ReviewFlowRunner(CallbackObserver callback, int kind) {
      this.kind = kind;
      this.callback = callback;
   }

   public final void run() {
      switch(this.kind) {
      case 0:
         this.callback.onEvent();
         break;
      default:
         this.callback.onEvent();
      }

   }
}
