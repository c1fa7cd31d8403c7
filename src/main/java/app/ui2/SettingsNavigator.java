/*
 * Runs one of four settings actions chosen by mode, all through the MainActivity held in the
 * controller's primary field.
 */
package app.ui2;

import app.account.AuthFlowController;
import app.mail.Route;
import app.mail.Screen;
import disk.cache.ActionHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ru.elmelia.nativeapp.MainActivity;

public final class SettingsNavigator implements Function0 {
    public final int mode;
    /**
     * Its primary field must be a MainActivity, or every mode fails with a cast error.
     */
    public final AuthFlowController host;

    public SettingsNavigator(AuthFlowController authFlowController, int i) {
        this.mode = i;
        this.host = authFlowController;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                // Mode 0 does not navigate; it hands the activity's pickImage a new
                // ActionHandler built from 10 and this controller.
                AuthFlowController controller = this.host;
                ((MainActivity) controller.first).pickImage(new ActionHandler(10, controller));
                return Unit.INSTANCE;
            }
            // Modes 1, 2 and any other value all open the SETTINGS screen and differ only in the
            // numeric arguments given to Route.
            case 1:
                ((MainActivity) this.host.first).getViewModel().navigate(new Route(Screen.SETTINGS, 1, null, null, null, false, null, null, false, 2044));
                return Unit.INSTANCE;
            case 2:
                ((MainActivity) this.host.first).getViewModel().navigate(new Route(Screen.SETTINGS, 0, null, null, null, false, null, null, false, 2046));
                return Unit.INSTANCE;
            default:
                ((MainActivity) this.host.first).getViewModel().navigate(new Route(Screen.SETTINGS, 7, null, null, null, false, null, null, false, 2044));
                return Unit.INSTANCE;
        }
    }
}
