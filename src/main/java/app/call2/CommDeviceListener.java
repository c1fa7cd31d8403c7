/*
 * Communication-device listener whose cargoType picks the reaction; the changed device itself is
 * never read.
 */
package app.call2;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import kotlin.jvm.functions.Function0;

public final class CommDeviceListener implements AudioManager.OnCommunicationDeviceChangedListener {
   public final int cargoType;
   public final Object delta;

   public CommDeviceListener(int cargoType, Object delta) {
      this.cargoType = cargoType;
      this.delta = delta;
   }

   @Override
   public final void onCommunicationDeviceChanged(AudioDeviceInfo device) {
      switch(this.cargoType) {
      // Type 0 treats delta as an AudioRouter and fires its route listener, the same trigger used
      // when audio devices are added or removed.
      case 0:
         ((Function0)((AudioRouter)this.delta).routeListener).invoke();
         return;
      default:
         return;
      }
   }
}
