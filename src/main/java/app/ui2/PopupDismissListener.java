/*
 * When the popup is dismissed, removes the popup's attach-state listener from its anchor, so the
 * anchor no longer reports attach changes to it.
 */
package app.ui2;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final ActionMenuPopup popup;

    public PopupDismissListener(ActionMenuPopup actionMenuPopup) {
        this.popup = actionMenuPopup;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        ActionMenuPopup actionMenuPopup = this.popup;
        actionMenuPopup.anchor.removeOnAttachStateChangeListener(actionMenuPopup.attachListener);
    }
}
