/*
 * One window-insets listener for several full-screen dialogs, chosen by kind. Each kind pads its
 * own bars so that they clear the status bar, the navigation bar and the keyboard: 8 the top and
 * bottom bars of a MediaPreviewPanel, 10 the chrome (toolbar and counter) of a PhotoViewerDialog,
 * 11 the profile body shown by a ProfileTransition. The insets are passed on unchanged.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;
    public final Object target;

    public InsetsListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        Insets keyboard = insets.getInsets(WindowInsetsCompat.Type.ime());
        int bottom = Math.max(bars.bottom, keyboard.bottom);
        switch (this.kind) {
            case 8: {
                MediaPreviewPanel panel = (MediaPreviewPanel) this.target;
                int side = panel.factory.dp(10);
                pad(panel.topBar, bars.left, bars.top, bars.right, panel.topBar.getPaddingBottom());
                pad(panel.bottomBar, bars.left + side, panel.bottomBar.getPaddingTop(), bars.right + side, bottom + side);
                break;
            }
            case 10: {
                PhotoViewerDialog dialog = (PhotoViewerDialog) this.target;
                pad(dialog.chrome, bars.left, bars.top, bars.right, dialog.chrome.getPaddingBottom());
                break;
            }
            case 11: {
                ProfileTransition transition = (ProfileTransition) this.target;
                pad(transition.body, bars.left, bars.top, bars.right, bottom);
                break;
            }
            default:
                break;
        }
        return insets;
    }

    private static void pad(ViewGroup view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }
}
