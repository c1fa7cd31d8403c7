/*
 * Cleans up a two-factor setup dialog when it closes. It reads the pending setup id from the
 * shared JSON state, clears that state, the code input, the secret field and the preview image,
 * and recycles the bitmap. If the options flag is not set and an id exists, a TotpCancelCoroutine
 * is launched with that id.
 */
package app.ui2;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONObject;

import app.account.AuthFlowController;
import ru.elmelia.nativeapp.MainActivity;

public final class PasswordDismissListener implements DialogInterface.OnDismissListener {

    public final Ref.ObjectRef state;
    public final AppCompatTextView input;
    public final Pair field;
    public final ImageView preview;
    public final Bitmap bitmap;
    public final Ref.BooleanRef options;
    public final AuthFlowController controller;

    public PasswordDismissListener(Ref.ObjectRef state, AppCompatTextView input, Pair field,
                                   ImageView preview, Bitmap bitmap, Ref.BooleanRef options,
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
        JSONObject json = (JSONObject) this.state.element;
        String setupId = json != null ? json.optString("setupId") : null;
        if (setupId == null) setupId = "";
        this.state.element = null;
        this.input.setText("");
        ((EditText) this.field.getSecond()).getText().clear();
        this.preview.setImageDrawable(null);
        Bitmap bmp = this.bitmap;
        // The bitmap is recycled only after the preview has been cleared, so the ImageView no
        // longer refers to it.
        if (bmp != null) bmp.recycle();
        // 設定が完了せずに閉じられた場合は、開始済みの設定を取り消す
        if (!this.options.element && !StringsKt.isBlank(setupId)) {
            MainActivity activity = (MainActivity) this.controller.first;
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new TotpCancelCoroutine(activity, setupId));
        }
    }
}
