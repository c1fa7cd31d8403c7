/*
 * Handles the call setting switch on the settings screen. It saves the new value under a key built
 * from the server address and the string in callRecord.state. It then either drops a ringing incoming
 * call or launches a CallMonitor. Finally it makes the switch agree with what the call manager
 * reports and refreshes the session. All call-related work goes through the activity's
 * CallController and its shared stateFlow.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.widget.CompoundButton;

import app.call.CallManager;
import app.call2.CallController;
import app.call2.CallMonitor;
import app.call2.CallState;
import app.call2.NativeCall;
import app.helpdesk.ApiClient;
import app.push.PushPreferences;
import ui.SettingsScreen;
import ru.elmelia.nativeapp.MainActivity;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class CallToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsScreen host;
    public final CompoundButton toggle;

    public CallToggleListener(SettingsScreen settingsScreen, CompoundButton toggle) {
        this.host = settingsScreen;
        this.toggle = toggle;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SettingsScreen settingsScreen = this.host;
        CallController callManager = settingsScreen.activity.getCallManager();
        MutableStateFlow mutableState = callManager.getStateFlow();
        CallManager callManager2 = callManager.getCallManager();
        // If the setting cannot be saved, the error is reported and the call handling below is skipped.
        persist:
        if (callManager2 != null) {
            try {
                PushPreferences pushPreferences = callManager.getPreferences();
                String str = callManager2.getClient().baseUrl.toString();
                String str2 = callManager2.getUserId();
                // commit writes synchronously and returns false when the write fails. That false
                // is turned into an exception, so the catch block handles both failure kinds the
                // same way.
                if (!pushPreferences.preferences.edit().putBoolean(PushPreferences.encodePreferenceKey(str, str2), z).commit()) {
                    throw new IllegalStateException("Не удалось сохранить настройку звонков");
                }
            } catch (Exception e) {
                MutableStateFlow mutableState2 = callManager.getStateFlow();
                // Re-reads the state and retries until mutableState2.p returns true for the value
                // just read and its copy carrying the error message. Concurrent updates between
                // the read and the write therefore cause a retry rather than a lost message.
                while (true) {
                    Object value = mutableState2.getValue();
                    CallState callState = (CallState) value;
                    if (mutableState2.compareAndSet(value, CallState.copy$default(callState, null, false, false, false, false, false, false, false, "Не удалось сохранить настройку звонков", 0, null, null, 3839))) {
                        break;
                    }
                }
                break persist;
            }
            NativeCall nativeCall = ((CallState) mutableState.getValue()).call;
            // Turning the setting off drops a call only if it is incoming, still ringing and not
            // the call currentCallId refers to. The tone is stopped before mutableState.q receives
            // a fresh CallState, and media jobs are resynced after that.
            if (!z && nativeCall != null && nativeCall.incoming && nativeCall.status.equals("ringing") && callManager.getCurrentCallId() != nativeCall.id) {
                callManager.stopRingingOutput();
                mutableState.setValue(new CallState(null, false, false, null, 4095));
                callManager.updatePolling();
            } else if (z) {
                // Turning it on launches a CallMonitor for callRecord on ioScope through y4.y_2.y.
                BuildersKt.launch(callManager.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CallMonitor(callManager, callManager2));
            }
        }
        MainActivity mainActivity = settingsScreen.activity;
        // If isRingtoneEnabled disagrees with z, the switch is set to !z so it does not show a
        // value the call manager does not report. The session refresh runs in every case,
        // including after a failed save.
        if (mainActivity.getCallManager().isIncomingEnabled() != z) {
            this.toggle.setChecked(!z);
        }
        mainActivity.getSessionManager().registerPush();
    }
}
