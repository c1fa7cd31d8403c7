/*
 * Stand-in for the RuStore SDK, which no package registry serves: only the members this app calls.
 * Hears about the download and install state of an update.
 */
package ru.rustore.sdk.appupdate.listener;

import ru.rustore.sdk.appupdate.model.InstallState;

public interface InstallStateUpdateListener {
    void onStateUpdated(InstallState state);
}
