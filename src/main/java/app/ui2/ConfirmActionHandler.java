/*
 * Dialog click handler that starts a confirmation task for a settings screen. It only stores the
 * API client, repository, device session, status text, completion callback and layout it is given,
 * and on each call it passes them all to a new ConfirmActionTask run in the screen's scope.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.widget.LinearLayout;

import app.helpdesk.ApiClient;
import app.helpdesk.ApiRepository;
import app.helpdesk.DeviceSession;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import ui.SettingsScreen;

public final class ConfirmActionHandler implements Function2 {
    public final ApiClient api;
    public final DeviceSession currentDevice;
    public final ApiRepository file;
    public final Ref.BooleanRef onDone;
    public final AppCompatTextView statusText;
    public final LinearLayout layout;
    public final SettingsScreen screen;

    public ConfirmActionHandler(LinearLayout linearLayout, ApiRepository apiRepository, DeviceSession deviceSession, ApiClient apiClient, SettingsScreen settingsScreen, Ref.BooleanRef doneRef, AppCompatTextView appTextView) {
        this.screen = settingsScreen;
        this.api = apiClient;
        this.file = apiRepository;
        this.currentDevice = deviceSession;
        this.statusText = appTextView;
        this.onDone = doneRef;
        this.layout = linearLayout;
    }

    @Override
    public final Object invoke(Object dialog, Object which) {
        CoroutineScope coroutineScope = this.screen.scope;
        CloseSessionsJob task = new CloseSessionsJob(this.api, this.file, this.currentDevice, this.screen, this.statusText, this.onDone, this.layout);
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) task);
        return Unit.INSTANCE;
    }
}
