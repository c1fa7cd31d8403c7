/*
 * Turns a click into a retry on a profile view. The mode picks one of two paths: an unconditional
 * call on the profile source, or a guarded call on the view's retry handler.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final int mode;
    public final ProfileView profileView;

    public RetryClickListener(ProfileView profileView, int i) {
        this.mode = i;
        this.profileView = profileView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((Function0) this.profileView.profileSource).invoke();
                return;
            default:
                // A retry is only attempted while the profile data holds an error, and only when
                // getRetry() returns a handler; otherwise the click does nothing.
                if (this.profileView.data.error != null) {
                    Function0 retry = this.profileView.getRetry();
                    if (retry != null) {
                        retry.invoke();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
