/*
 * Wraps seven captured values as a callback. When the callback is invoked, it passes them
 * unchanged to SessionListLoader.showFinishDialog and returns the unit value.
 */
package app.ui2;

import android.widget.LinearLayout;

import app.helpdesk.ApiClient;
import app.helpdesk.ApiRepository;
import app.helpdesk.DeviceSession;

public final class LayoutUpdateAction implements n4.a_2 {
    public final LinearLayout container;
    public final ApiRepository apiRepository;
    public final DeviceSession deviceSession;
    public final ApiClient apiClient;
    public final SettingsScreen settingsScreen;
    public final o4.o_2 flag;
    public final q.Z_2 statusText;

    /**
     * All seven values are captured at construction and are only read when a() runs, so the
     * container and holder state are whatever they are at that later moment.
     */
    public LayoutUpdateAction(LinearLayout linearLayout, ApiRepository apiRepository, DeviceSession deviceSession, ApiClient apiClient, SettingsScreen settingsScreen, o4.o_2 booleanHolder, q.Z_2 appTextView) {
        this.container = linearLayout;
        this.apiRepository = apiRepository;
        this.deviceSession = deviceSession;
        this.apiClient = apiClient;
        this.settingsScreen = settingsScreen;
        this.flag = booleanHolder;
        this.statusText = appTextView;
    }

    @Override // n4.a_2
    public final Object a() {
        SettingsScreen settingsScreen = this.settingsScreen;
        ApiClient apiClient = this.apiClient;
        ApiRepository apiRepository = this.apiRepository;
        q.Z_2 appTextView = this.statusText;
        o4.o_2 booleanHolder = this.flag;
        // Arguments go in the order the loader declares, which differs from the field order only
        // in naming, not in position.
        SessionListLoader.showFinishDialog(this.container, apiRepository, this.deviceSession, apiClient, settingsScreen, booleanHolder, appTextView);
        return a4.y_2.a;
    }
}
