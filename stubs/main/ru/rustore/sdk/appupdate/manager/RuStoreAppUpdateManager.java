/*
 * Stand-in for the RuStore SDK, which no package registry serves: only the members this app calls,
 * answering as a device without RuStore. The in-app update client: the info request answers at
 * once that no update is available, starting or completing a flow fails with
 * RuStoreNotInstalledException, and registered listeners never hear of a download.
 */
package ru.rustore.sdk.appupdate.manager;

import java.util.LinkedHashSet;
import java.util.Set;

import ru.rustore.sdk.appupdate.listener.InstallStateUpdateListener;
import ru.rustore.sdk.appupdate.model.AppUpdateInfo;
import ru.rustore.sdk.appupdate.model.AppUpdateOptions;
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException;
import ru.rustore.sdk.core.tasks.Task;

public final class RuStoreAppUpdateManager {
    private final Set<InstallStateUpdateListener> listeners = new LinkedHashSet<>();

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        // availability 1 = no update available, install status 0 = unknown (nothing downloaded)
        return Task.succeeded(new AppUpdateInfo(1, 0));
    }

    public Task<Integer> startUpdateFlow(AppUpdateInfo appUpdateInfo, AppUpdateOptions appUpdateOptions) {
        return Task.failed(new RuStoreNotInstalledException());
    }

    public Task<kotlin.Unit> completeUpdate(AppUpdateOptions appUpdateOptions) {
        return Task.failed(new RuStoreNotInstalledException());
    }

    public void registerListener(InstallStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdateListener listener) {
        listeners.remove(listener);
    }
}
