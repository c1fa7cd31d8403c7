/*
 * A follow-up step posted to a view's queue, chosen by kind: 15 focuses the code field of a
 * CodeInputView on the sign-in screen and opens the keyboard for it, 16 focuses the search field of a
 * NewMessagePage and opens the keyboard for it (after the list was scrolled to the top), 17
 * re-captures the chat behind an open PhotoViewerDialog once the dialog is on screen, so its
 * backdrop shows the screen as it is after opening, and 21 fits a ZoomImageView's new drawable
 * into the view once it is laid out.
 */
package app.ui2;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class EndActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public EndActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 15: {
                CodeInputView code = (CodeInputView) this.target;
                code.getInput().requestFocus();
                InputMethodManager keyboard = code.getContext().getSystemService(InputMethodManager.class);
                if (keyboard != null) {
                    keyboard.showSoftInput(code.getInput(), InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            }
            case 16: {
                NewMessagePage page = (NewMessagePage) this.target;
                View field = page.getSearchField();
                field.requestFocus();
                InputMethodManager keyboard = page.getActivity().getSystemService(InputMethodManager.class);
                if (keyboard != null) {
                    keyboard.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            }
            case 17: {
                PhotoViewerDialog dialog = (PhotoViewerDialog) this.target;
                View source = (View) dialog.chatRoot.get();
                if (source == null) {
                    source = dialog.activity.getWindow().getDecorView();
                }
                dialog.backdrop.captureSnapshot(source);
                return;
            }
            case 21:
                ((ZoomImageView) this.target).fitToView();
                return;
            default:
                return;
        }
    }
}
