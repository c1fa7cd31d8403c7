/*
 * Contract for a panel that exposes its view, binds to app state, reports whether it has data, and
 * can reload.
 */
package app.ui2;

import android.view.View;

import app.mail.AppState;

public interface PanelContent {
    void bind(AppState appState);

    View getView();

    default boolean hasData() {
        return false;
    }

    /** Lets the panel handle the back button first; true means it consumed the press. */
    default boolean onBackPressed() {
        return false;
    }

    void reload();
}
