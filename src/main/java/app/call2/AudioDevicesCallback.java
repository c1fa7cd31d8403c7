/*
 * Audio device callback that fires the owning router's route listener whenever devices are added
 * or removed. Which devices changed is not passed on.
 */
package app.call2;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import kotlin.jvm.functions.Function0;

public final class AudioDevicesCallback extends AudioDeviceCallback {
   public final AudioRouter host;

   public AudioDevicesCallback(AudioRouter host) {
      super();
      this.host = host;
   }

   @Override
   public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
      ((Function0)this.host.routeListener).invoke();
   }

   @Override
   public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
      ((Function0)this.host.routeListener).invoke();
   }
}
