/*
 * Runnable that calls update on a ReactionsHost. Both mode branches do the same thing, so the mode
 * value has no effect on the result.
 */
package app.ui2;

import app.call.ReactionsHost;

public final class DialogDismissRunnable implements Runnable {
    public final int mode;
    public final ReactionsHost holder;

    public DialogDismissRunnable(ReactionsHost holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.holder.update();
                break;
            default:
                this.holder.update();
                break;
        }
    }
}
