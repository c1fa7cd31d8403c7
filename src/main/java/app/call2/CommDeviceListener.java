/*
 * Communication-device listener whose cargoType picks the reaction; the changed device itself is
 * never read.
 */
package app.call2;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import app.elmelia.core.TaskDispatcher;
import app.report.Reporter;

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
         ((TaskDispatcher)((AudioRouter)this.delta).routeListener).call();
         return;
      // Any other type treats delta as a Reporter and flushes it.
      default:
         ((Reporter)this.delta).flush();
         return;
      }
   }
}
