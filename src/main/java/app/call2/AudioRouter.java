/*
 * Watches audio routing for a call: built with an Android context, its audio manager and a route
 * listener, it fires the listener on device and communication-device changes and tells whether
 * call audio reaches only the earpiece. The fields stay untyped as in the other call helpers.
 */
package app.call2;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class AudioRouter {
   public final Object context;
   public final Object audioManager;
   public final Object routeListener;
   public final Object deviceCallback;
   public final Object commListener;
   public boolean active;

   public AudioRouter(Context context, AudioManager audioManager, Function0 routeListener) {
      this.context = context;
      this.audioManager = audioManager;
      this.routeListener = routeListener;
      // Both callbacks keep a reference to this router and fire its routeListener.
      this.deviceCallback = new AudioDevicesCallback(this);
      // OnCommunicationDeviceChangedListener exists only from API 31, so older devices get null
      // here.
      this.commListener = Build.VERSION.SDK_INT >= 31 ? new CommDeviceListener(0, this) : null;
   }

   // Device type 1 is the built-in earpiece; 3, 4, 22 and 7 are wired, USB and Bluetooth SCO headsets
   public boolean isEarpieceRoute() {
      int sdk = Build.VERSION.SDK_INT;
      AudioManager manager = (AudioManager)this.audioManager;
      boolean routed = false;
      // From API 31 only the selected communication device decides; when no device is selected,
      // the result is false.
      if (sdk >= 31) {
         AudioDeviceInfo device = manager.getCommunicationDevice();
         return device != null && device.getType() == 1 ? true : routed;
      }
      // Before API 31, an active speakerphone, Bluetooth SCO or wired headset route gives false at
      // once.
      if (!manager.isSpeakerphoneOn() && !manager.isBluetoothScoOn() && !manager.isWiredHeadsetOn()) {
         // getDevices(2) lists output devices. A true result needs an earpiece output and no
         // headset output at all, so an earpiece plus a wired headset gives false.
         AudioDeviceInfo[] devices = manager.getDevices(2);
         for (AudioDeviceInfo device : devices) {
            if (device.getType() == 1) {
               for (AudioDeviceInfo other : devices) {
                  if (SetsKt.setOf(new Integer[]{3, 4, 22, 7}).contains(other.getType())) {
                     return routed;
                  }
               }
               return true;
            }
         }
         return routed;
      }
      return routed;
   }

   /**
    * The report runs later on the service's main handler instead of on the calling thread.
    */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
   public void postResult(SignInResult result) {
      ((CommService)this.commListener).mainHandler.post(new PostTask(22, this, result));
   }

   public void reportSignInFailure(SignInResult result) {
      ConnectionEntry entry = (ConnectionEntry)((CommService)this.commListener).connections.get((ConnectionKey)this.audioManager);
      // A key with no connection entry is skipped without any report.
      if (entry != null) {
         // The session handle is released before the entry is logged and failed.
         Helper.release(entry.session.handle);
         Logger logger = entry.logger;
         String name = logger.getClass().getName();
         String resultText = String.valueOf(result);
         // The capacity adds 25 for the fixed text: 19 characters of "onSignInFailed for " plus 6
         // of " with ".
         int nameLength = name.length();
         int resultLength = resultText.length();
         logger.log((new StringBuilder(nameLength + 25 + resultLength)).append("onSignInFailed for ").append(name).append(" with ").append(resultText).toString());
         entry.fail(result, null);
      }
   }
*/
}
