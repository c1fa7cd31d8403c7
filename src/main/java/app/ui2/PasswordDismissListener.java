/*
 * Cleans up a two-factor setup dialog when it closes. It reads the pending setup id from the
 * shared JSON state, clears that state, the code input, the secret field and the preview image,
 * and recycles the bitmap. If the options flag is not set and an id exists, a TotpCancelCoroutine
 * is launched with that id.
 */
package app.ui2;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONObject;

import app.account.AuthFlowController;
import ru.elmelia.nativeapp.MainActivity;

public final class PasswordDismissListener implements DialogInterface.OnDismissListener {

    public final o4.r_2 state;
    public final q.Z_2 input;
    public final a4.j_2 field;
    public final ImageView preview;
    public final Bitmap bitmap;
    public final o4.o_2 options;
    public final AuthFlowController controller;

    public PasswordDismissListener(o4.r_2 state, q.Z_2 input, a4.j_2 field,
                                   ImageView preview, Bitmap bitmap, o4.o_2 options,
                                   AuthFlowController controller) {
        this.state = state;
        this.input = input;
        this.field = field;
        this.preview = preview;
        this.bitmap = bitmap;
        this.options = options;
        this.controller = controller;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // state.g holds the setup JSON; a missing object gives an empty id, which w4.i_2.n0 checks
        // before the cancel step below.
        JSONObject json = (JSONObject) this.state.g;
        String setupId = json != null ? json.optString("setupId") : null;
        if (setupId == null) setupId = "";
        this.state.g = null;
        this.input.setText("");
        ((EditText) this.field.h).getText().clear();
        this.preview.setImageDrawable(null);
        Bitmap bmp = this.bitmap;
        // The bitmap is recycled only after the preview has been cleared, so the ImageView no
        // longer refers to it.
        if (bmp != null) bmp.recycle();
        // 設定が完了せずに閉じられた場合は、開始済みの設定を取り消す
        if (!this.options.g && !w4.i_2.n0(setupId)) {
            MainActivity activity = (MainActivity) this.controller.primary;
            y4.y_2.y(androidx.lifecycle.T_2.e(activity), null, null,
                    new TotpCancelCoroutine(activity, setupId, null), 3);
        }
    }
}
