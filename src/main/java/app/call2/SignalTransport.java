/*
 * Contract for a call's signaling link: sendMessage and close take no continuation; the methods
 * that wait for an acknowledgement or a reply are the suspending ones of CallTransport.
 */
package app.call2;

import org.json.JSONObject;

// Signaling channel of a call
public interface SignalTransport {
   void sendMessage(String type, JSONObject payload);

   void close();
}
