/*
 * Wraps seven captured values as a callback. When the callback is invoked, it passes them
 * unchanged to SessionListLoader.showFinishDialog and returns the unit value.
 */
package app.ui2;

import android.widget.LinearLayout;

import app.helpdesk.ApiClient;
import app.helpdesk.ApiRepository;
import app.helpdesk.DeviceSession;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import ui.SettingsScreen;

public final class LayoutUpdateAction implements Function0 {
    public final LinearLayout container;
    public final ApiRepository apiRepository;
    public final DeviceSession deviceSession;
    public final ApiClient apiClient;
    public final SettingsScreen settingsScreen;
    public final Ref.BooleanRef flag;
    public final AppCompatTextView statusText;

    /**
     * All seven values are captured at construction and are only read when a() runs, so the
     * container and holder state are whatever they are at that later moment.
     */
    public LayoutUpdateAction(LinearLayout linearLayout, ApiRepository apiRepository, DeviceSession deviceSession, ApiClient apiClient, SettingsScreen settingsScreen, Ref.BooleanRef booleanHolder, AppCompatTextView appTextView) {
        this.container = linearLayout;
        this.apiRepository = apiRepository;
        this.deviceSession = deviceSession;
        this.apiClient = apiClient;
        this.settingsScreen = settingsScreen;
        this.flag = booleanHolder;
        this.statusText = appTextView;
    }

    @Override // Function0
    public final Object invoke() {
        SettingsScreen settingsScreen = this.settingsScreen;
        ApiClient apiClient = this.apiClient;
        ApiRepository apiRepository = this.apiRepository;
        AppCompatTextView appTextView = this.statusText;
        Ref.BooleanRef booleanHolder = this.flag;
        // Arguments go in the order the loader declares, which differs from the field order only
        // in naming, not in position.
        SessionListLoader.Companion.showFinishDialog(this.container, apiRepository, this.deviceSession, apiClient, settingsScreen, booleanHolder, appTextView);
        return Unit.INSTANCE;
    }
}
