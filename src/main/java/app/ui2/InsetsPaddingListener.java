/*
 * Insets listener that pads a view by the system bar and cutout insets, and passes the insets on
 * unchanged.
 */
package app.ui2;

import android.view.View;

public final class InsetsPaddingListener implements R.o_2 {
    public final boolean consumeInsets;

    public InsetsPaddingListener(boolean consumeInsets) {
        this.consumeInsets = consumeInsets;
    }

    @Override
    public final R.o0_2 m(View view, R.o0_2 insets) {
        o4.h_2.e(view, "v");
        // 135: status bars, navigation bars, caption bar and display cutout.
        J.c_2 systemInsets = insets.a.f(135);
        o4.h_2.d(systemInsets, "getInsets(...)");
        // When consumeInsets is true the padding is left alone. The insets are returned either
        // way, so children still see them.
        if (!this.consumeInsets) {
            view.setPadding(systemInsets.a, systemInsets.b, systemInsets.c, systemInsets.d);
        }
        return insets;
    }
}
