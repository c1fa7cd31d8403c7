/*
 * Routes a focus change to one of several targets chosen by kind, casting target to the type that
 * kind expects, so a mismatched pair throws ClassCastException on the first focus change. Kind 0
 * starts chat search when focus is gained. Kind 1 refreshes the login code view on any change.
 * Kind 2 closes the recipient field when focus is lost, if it is closable and suppressWatcher is
 * off. Any other kind does nothing.
 */
package app.ui2;

import android.view.View;

public final class FocusChangeDispatcher implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                if (hasFocus) {
                    ((ChatListView) obj).startSearch();
                    return;
                }
                return;
            case 1:
                ((CodeInputView) obj).updateDigits();
                return;
            case 2:
                if (!hasFocus) {
                    RecipientField recipientField = (RecipientField) obj;
                    if (recipientField.closable && !recipientField.suppressWatcher) {
                        recipientField.commitInput(false, false);
                        return;
                    }
                    return;
                }
                return;
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
            case 3:
                p2.c_2 delegate = (p2.c_2) obj;
                delegate.t(delegate.u());
                return;
*/
            default:
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                p2.h_2 dropdownDelegate = (p2.h_2) obj;
                dropdownDelegate.l_2 = hasFocus;
                dropdownDelegate.q();
                if (!hasFocus) {
                    dropdownDelegate.t(false);
                    dropdownDelegate.m = false;
                    return;
                }
*/
                return;
        }
    }
}
