/*
 * Holds its UpdateChecker, which adds it to and removes it from the update state's b collection.
 */
package app.mail;

import ru.rustore.sdk.appupdate.listener.InstallStateUpdateListener;
import ru.rustore.sdk.appupdate.model.InstallState;

public final class UpdateListener implements InstallStateUpdateListener {
    public final UpdateChecker checker;

    public UpdateListener(UpdateChecker updateChecker) {
        this.checker = updateChecker;
    }

    // A finished download (status 1) is kept for the install prompt, which shows at once when
    // the activity is in front and otherwise on its next resume.
    @Override
    public final void onStateUpdated(InstallState state) {
        if (state.getInstallStatus() == 1) {
            this.checker.downloaded = true;
            this.checker.activity.runOnUiThread(this.checker::showInstallDialog);
        }
    }
}
