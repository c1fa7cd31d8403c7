/*
 * Runnable for MainActivity work: index 0 handles a push intent against the current app state, and
 * any other index asks for notification permission.
 */
package app.mail;

import ru.elmelia.nativeapp.MainActivity;

public final class ActivityRunnable implements Runnable {
    public final int $r8$classId;
    public final MainActivity this$0;

    public ActivityRunnable(MainActivity mainActivity, int i) {
        this.$r8$classId = i;
        this.this$0 = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.this$0;
        switch (this.$r8$classId) {
            case 0: {
                int i = MainActivity.DEFAULT_FLAGS;
                mainActivity.handlePushIntent((AppState) mainActivity.getViewModel().state.getValue());
                return;
            }
            default: {
                int i = MainActivity.DEFAULT_FLAGS;
                // Skipped once the activity is finishing, because a posted runnable can still run
                // after the user has left.
                if (!mainActivity.isFinishing()) {
                    mainActivity.requestNotificationPermission();
                }
                return;
            }
        }
    }
}
