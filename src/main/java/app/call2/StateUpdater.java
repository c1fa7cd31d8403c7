/*
 * One-argument callback bound to a controller and one call. Mode 0 takes a Boolean connected flag,
 * and any other mode takes a String; each path writes its value into a copied CallState.
 */
package app.call2;

import android.os.SystemClock;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.MutableStateFlow;

/// Updates the controller's state for the given call only while it is still the current one
public final class StateUpdater implements Function1 {
   public final int mode;
   public final CallController host;
   public final NativeCall record;

   public StateUpdater(CallController host, NativeCall record, int mode) {
      this.mode = mode;
      this.host = host;
      this.record = record;
   }

   @Override
   public final Object invoke(Object value) {
      switch (this.mode) {
         case 0: {
            // The cast unboxes the argument, so a null or non-Boolean value throws here.
            boolean connected = (Boolean) value;
            CallController controller = this.host;
            NativeCall current = ((CallState) controller.getStateFlow().getValue()).call;
            if (current != null) {
               NativeCall call = this.record;
               if (current.id == call.id) {
                  // connectedAt is stamped from elapsedRealtime only on the first true value while
                  // it is still 0, so later connected events keep the original start time.
                  if (connected && controller.getLastChangeTime() == 0L) {
                     controller.setLastChangeTime(SystemClock.elapsedRealtime());
                  }

                  MutableStateFlow state;
                  Object expected;
                  CallState callState;
                  // Repeats read, copy and compareAndSet until no other writer has changed the
                  // state in between, so concurrent updates are not lost. Each copy is built from
                  // the value just read.
                  do {
                     state = controller.getStateFlow();
                     expected = state.getValue();
                     callState = (CallState) expected;
                  } while (!state.compareAndSet(expected,
                        CallState.copy$default(callState, null, false, connected, false, false, false, false, false, null, 0,
                        null, null, 4091)));
               }
            }
            return Unit.INSTANCE;
         }
         default: {
            String text = (String) value;
            CallController controller = this.host;
            NativeCall current = ((CallState) controller.getStateFlow().getValue()).call;
            if (current != null) {
               NativeCall call = this.record;
               if (current.id == call.id) {
                  MutableStateFlow state;
                  Object expected;
                  CallState callState;
                  do {
                     state = controller.getStateFlow();
                     expected = state.getValue();
                     callState = (CallState) expected;
                  } while (!state.compareAndSet(expected,
                        CallState.copy$default(callState, null, false, false, false, false, false, false, false, text, 0, null,
                        null, 3839)));
                  // Only the text path ends the call, and only after the new state has been
                  // stored.
                  controller.hangUp();
               }
            }
            return Unit.INSTANCE;
         }
      }
   }
}
