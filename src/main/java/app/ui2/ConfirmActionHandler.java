/*
 * Dialog click handler that starts a confirmation task for a settings screen. It only stores the
 * API client, repository, device session, status text, completion callback and layout it is given,
 * and on each call it passes them all to a new ConfirmActionTask run in the screen's scope.
 */
package app.ui2;

import android.widget.LinearLayout;

import app.helpdesk.ApiClient;
import app.helpdesk.ApiRepository;
import app.helpdesk.DeviceSession;
import widget.AppTextView;

public final class ConfirmActionHandler implements n4.p_2 {
    public final ApiClient api;
    public final DeviceSession currentDevice;
    public final ApiRepository file;
    public final o4.o_2 onDone;
    public final AppTextView statusText;
    public final LinearLayout layout;
    public final SettingsScreen screen;

    public ConfirmActionHandler(LinearLayout linearLayout, ApiRepository apiRepository, DeviceSession deviceSession, ApiClient apiClient, SettingsScreen settingsScreen, o4.o_2 doneRef, AppTextView appTextView) {
        this.screen = settingsScreen;
        this.api = apiClient;
        this.file = apiRepository;
        this.currentDevice = deviceSession;
        this.statusText = appTextView;
        this.onDone = doneRef;
        this.layout = linearLayout;
    }

    @Override
    public final Object h(Object dialog, Object which) {
        D4.e_2 coroutineScope = this.screen.scope;
        ConfirmActionTask task = new ConfirmActionTask(this.api, this.file, this.currentDevice, this.screen, this.statusText, this.onDone, this.layout, null);
        y4.y_2.y(coroutineScope, null, null, task, 3);
        return a4.y_2.a;
    }
}
