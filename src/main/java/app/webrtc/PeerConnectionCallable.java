/*
 * A Callable that runs one of two jobs chosen by kind, reading its four untyped slots as
 * different types for each job. Kind 0 creates a peer connection and any other kind builds a
 * SurfaceTextureHelper.
 */
package app.webrtc;

import android.os.Handler;

import io.livekit.android.room.PeerConnectionTransport;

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
         if (((PeerConnectionTransport)this.first).isClosed()) {
            connection = null;
         } else {
            PeerConnectionFactory factory = (PeerConnectionFactory)this.second;
            PeerConnection.RTCConfiguration configuration = (PeerConnection.RTCConfiguration)this.third;
            PeerConnection.Observer observer = (PeerConnection.Observer)this.fourth;
            connection = factory.createPeerConnection(configuration, observer);
            // While the state is open, a null from the factory is an error, so null is returned
            // only in the closed case.
            if (connection == null) {
               throw new IllegalStateException("peer connection creation failed?");
            }
         }

         return connection;
      }
      default: {
         livekit.org.webrtc.SurfaceTextureHelper helper;
         try {
            helper = livekit.org.webrtc.SurfaceTextureHelper.create((String)this.fourth, (livekit.org.webrtc.EglBase.Context)this.first, false, (livekit.org.webrtc.YuvConverter)this.third);
         } catch (RuntimeException e) {
            // fourth serves as the log prefix: a value of "camera" logs "camera create failure",
            // and null is returned in place of the helper.
            Logging.e("SurfaceTextureHelper", ((String)this.fourth).concat(" create failure"), e);
            helper = null;
         }

         return helper;
      }
      }
   }
}
