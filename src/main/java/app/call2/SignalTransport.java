/*
 * Contract for a call's signaling link. Methods taking a continuation wait for an acknowledgement
 * or a reply, while sendMessage and close take none.
 */
package app.call2;

import org.json.JSONObject;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Signaling channel of a call
public interface SignalTransport {
   Object sendFlag(boolean flag, ContinuationImpl continuation);

   void sendMessage(String type, JSONObject payload);

   void close();

   Object awaitReply(ContinuationImpl continuation);

   Object requestWithOptions(boolean flag, CallSwitchMicrophone continuation);
}
