/*
 * A Callable that runs one of three jobs chosen by kind, reading its four untyped slots as
 * different types for each job. Kind 0 creates a peer connection, kind 1 connects a remote
 * participant and sends it an event, and any other kind builds a G0_2 helper.
 */
package app.webrtc;

import android.os.Handler;

import app.events.ParticipantEvent;
import app.participant.RemoteParticipant;
import app.state.ClosableState;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import livekit.org.webrtc.Logging;
import livekit.org.webrtc.PeerConnection;
import livekit.org.webrtc.PeerConnectionFactory;

public final class PeerConnectionCallable implements Callable {
   public final int kind;
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;

   public PeerConnectionCallable(Object first, Object second, Object third, Object fourth, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
   }

   @Override
   public final Object call() {
      switch(this.kind) {
      case 0: {
         PeerConnection connection;
         // A closed state yields null rather than an exception, so callers must handle a null
         // result as well as the failure thrown below.
         if (((ClosableState)this.first).isClosed()) {
            connection = null;
         } else {
            PeerConnectionFactory factory = (PeerConnectionFactory)this.second;
            PeerConnection.RTCConfiguration configuration = (PeerConnection.RTCConfiguration)this.third;
            PeerConnection.Observer observer = (PeerConnection.Observer)this.fourth;
            connection = factory.f(configuration, observer);
            // While the state is open, a null from the factory is an error, so null is returned
            // only in the closed case.
            if (connection == null) {
               throw new IllegalStateException("peer connection creation failed?");
            }
         }

         return connection;
      }
      case 1: {
         a4.y_2 result = a4.y_2.a;
         if (((ClosableState)this.first).isClosed()) {
            result = null;
         } else {
            RemoteParticipant subscribersPeer = (RemoteParticipant)this.second;
            // Only a participant that is not yet connected is connected and sent the event; if it
            // is already connected, a4.y_2.a is returned with no side effects.
            if (!subscribersPeer.isConnected()) {
               subscribersPeer.connect();
               RemoteParticipant participant = (RemoteParticipant)this.third;
               ArrayList pendingEvents = participant.pendingEvents;
               ParticipantEvent event = (ParticipantEvent)this.fourth;
               // The event is queued in pendingEvents before dispatch, so anything reacting to the
               // dispatch already finds it in the list.
               pendingEvents.add(event);
               participant.getEventBus$app_productionRelease().dispatch(event);
            }
         }

         return result;
      }
      default: {
         livekit.org.webrtc.G0_2 helper;
         try {
            helper = new livekit.org.webrtc.G0_2((livekit.org.webrtc.M)this.first, (Handler)this.second, (livekit.org.webrtc.X0_2)this.third);
         } catch (RuntimeException e) {
            // fourth serves as the log prefix: a value of "camera" logs "camera create failure",
            // and null is returned in place of the helper.
            Logging.a("SurfaceTextureHelper", ((String)this.fourth).concat(" create failure"), e);
            helper = null;
         }

         return helper;
      }
      }
   }
}
