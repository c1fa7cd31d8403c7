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
}
