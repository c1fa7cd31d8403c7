/*
 * Stand-in for the RuStore SDK, which no package registry serves: only the members this app calls,
 * answering as a device without RuStore. What the store knows about an update of this app:
 * availability (1 not available, 2 available, 3 in progress), install status (0 unknown,
 * 1 downloaded, 2 downloading, 3 failed, 4 pending, 5 installing) and the allowed flow types.
 */
package ru.rustore.sdk.appupdate.model;

public final class AppUpdateInfo {
    private final int updateAvailability;
    private final int installStatus;
    private final boolean used = false;

    public AppUpdateInfo(int updateAvailability, int installStatus) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
    }

    public int getUpdateAvailability() {
        return updateAvailability;
    }

    public int getInstallStatus() {
        return installStatus;
    }

    /** Every flow type is allowed only for an available update. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailability == 2;
    }

    /** Whether a flow was already started with this object. */
    public boolean isUsed$sdk_public_appupdate_release() {
        return used;
    }
}
