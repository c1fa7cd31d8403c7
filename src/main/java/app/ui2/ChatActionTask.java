/*
 * Runs one of six call-screen actions chosen by classId, and each returns the same unit value:
 * checking permissions, marking the call connecting, toggling the speaker, toggling the camera,
 * toggling the microphone, or answering. The shared CallController supplies the audio manager,
 * signal channel, I/O scope and state flow. State changes go through loops that read the current
 * CallState, copy it with one field changed, and repeat while compareAndSet returns false.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.media.AudioDeviceInfo;
import android.os.Build;

import java.util.Iterator;

import app.call2.CallController;
import app.call2.CallState;
import app.call2.CallSwitchMicrophone;
import app.call2.SignalTransport;
import app.call2.CallTransport;
import app.mail.ActivityAction;
import ru.elmelia.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ChatActionTask implements Function0 {
    public final int classId;
    public final CallDialog dialog;

    public ChatActionTask(CallDialog callDialog, int i) {
        this.classId = i;
        this.dialog = callDialog;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                this.dialog.activity.joinCall();
                return Unit.INSTANCE;
            case 1:
                this.dialog.manager.minimize();
                return Unit.INSTANCE;
            case 2:
                CallController callController = this.dialog.manager;
                // Speaker toggling does nothing until the controller reports active audio.
                if (callController.getAudioActive()) {
                    MutableStateFlow k0 = callController.getStateFlow();
                    boolean z = ((CallState) k0.getValue()).speaker;
                    boolean z2 = !z;
                    // Before API 31 the legacy speakerphone flag is flipped directly. From 31 on,
                    // a communication device of the matching type has to be found and selected.
                    if (Build.VERSION.SDK_INT < 31) {
                        callController.getAudioManager().setSpeakerphoneOn(z2);
                    } else {
                        // Earpiece when the speaker is on, built-in speaker otherwise
                        int i4 = z ? 1 : 2;
                        Iterable availableCommunicationDevices = callController.getAudioManager().getAvailableCommunicationDevices();
                        Intrinsics.checkNotNullExpressionValue(availableCommunicationDevices, "getAvailableCommunicationDevices(...)");
                        Iterator it = availableCommunicationDevices.iterator();
                        Object found = null;
                        while (it.hasNext()) {
                            Object next = it.next();
                            if (((AudioDeviceInfo) next).getType() == i4) {
                                found = next;
                                break;
                            }
                        }
                        AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) found;
                        // When no device of that type is listed, or the manager refuses it, only
                        // an error message is written into the state. The speaker flag stays as it
                        // was, so the UI never claims a route that is not in use.
                        if (audioDeviceInfo == null || !callController.getAudioManager().setCommunicationDevice(audioDeviceInfo)) {
                            while (true) {
                                Object value = k0.getValue();
                                if (k0.compareAndSet(value, CallState.copy$default((CallState) value, null, false, false, false, false, false, false, false, "Этот аудиовыход недоступен", 0, null, null, 3839))) {
                                    break;
                                }
                            }
                            return Unit.INSTANCE;
                        }
                    }
                    while (true) {
                        Object value2 = k0.getValue();
                        // The new speaker value is stored only after the audio route has actually
                        // changed.
                        if (k0.compareAndSet(value2, CallState.copy$default((CallState) value2, null, false, false, false, false, false, z2, false, null, 0, null, null, 4031))) {
                            break;
                        }
                    }
                }
                return Unit.INSTANCE;
            case 3:
                MainActivity mainActivity = this.dialog.activity;
                // With the camera on, toggleVideo is called directly. Otherwise media permissions
                // are requested first, with ActivityAction 9 passed as the follow-up.
                if (((CallState) mainActivity.getCallManager().getStateFlow().getValue()).camera) {
                    mainActivity.getCallManager().toggleVideo();
                } else {
                    mainActivity.requestCallPermissions(true, new ActivityAction(mainActivity, 9));
                }
                return Unit.INSTANCE;
            case 4:
                CallController callController2 = this.dialog.manager;
                CallTransport signalTransport = callController2.getSignalChannel();
                if (signalTransport != null) {
                    MutableStateFlow k02 = callController2.getStateFlow();
                    // The microphone switch needs both an open signal channel and mediaReady; if
                    // either is missing, the tap does nothing.
                    if (!((CallState) k02.getValue()).mediaReady) {
                        signalTransport = null;
                    }
                    if (signalTransport != null) {
                        boolean muted = ((CallState) k02.getValue()).muted;
                        // The coroutine receives the muted value read here and is launched on the
                        // controller's ioScope rather than run inline.
                        CallSwitchMicrophone callSwitchMicrophone = new CallSwitchMicrophone(signalTransport, callController2, muted);
                        BuildersKt.launch(callController2.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) callSwitchMicrophone);
                    }
                }
                return Unit.INSTANCE;
            default:
                this.dialog.manager.hangUp();
                return Unit.INSTANCE;
        }
    }
}
