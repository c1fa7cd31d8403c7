/*
 * Click handler for two MainActivity controls, chosen by the index given at construction. Index 0
 * either acts on the start-side drawer or goes back, and any other index calls markIdle on the
 * call manager.
 */
package app.mail;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import bindings.ActivityMainBinding;

import kotlin.jvm.internal.Intrinsics;

import ru.elmelia.nativeapp.MainActivity;

public final class DrawerClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final MainActivity this$0;

    public DrawerClickListener(MainActivity mainActivity, int i) {
        this.$r8$classId = i;
        this.this$0 = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.this$0;
        switch (this.$r8$classId) {
            case 0: {
                int i = MainActivity.DEFAULT_FLAGS;
                // On ordinary pages the start-side drawer (8388611 is Gravity.START) is passed to
                // p. On full-screen pages and on SETTINGS the same button goes back through
                // goBack.
                if (!MainActivity.Companion.isDetailPage((AppState) mainActivity.getViewModel().state.getValue())
                        && ((AppState) mainActivity.getViewModel().state.getValue()).route.page != Screen.SETTINGS) {
                    ActivityMainBinding mainBinding = mainActivity.binding;
                    if (mainBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((DrawerLayout) mainBinding.drawerLayout).openDrawer(8388611);
                } else {
                    mainActivity.getViewModel().navigateBack();
                }
                return;
            }
            default:
                mainActivity.getCallManager().restore();
                return;
        }
    }
}
