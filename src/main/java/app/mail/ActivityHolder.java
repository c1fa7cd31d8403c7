/*
 * Stores a MainActivity reference for code that takes an ActivityCallback and adds no behaviour of
 * its own.
 */
package app.mail;

import app.base.ActivityCallback;

import ru.elmelia.nativeapp.MainActivity;

public final class ActivityHolder implements ActivityCallback {
    public final MainActivity activity;

    public ActivityHolder(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
