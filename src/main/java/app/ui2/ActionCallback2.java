/*
 * Callback invoked with one argument whose meaning depends on kind. A picked image Uri starts an
 * upload coroutine, a Boolean stores a per-account push toggle, a nullable error String finishes a
 * password change, and an emoji String toggles a reaction on a message. The three stored objects
 * are cast to different types in each branch, so the creator must supply the objects that match
 * the chosen kind. Every branch returns the unit value Unit.INSTANCE.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.net.Uri;

import app.account.AuthFlowController;
import app.helpdesk.Account;
import app.helpdesk.ApiClient;
import app.helpdesk.Message;
import app.push.PushPreferences;
import app.push.ResourceHelper;
import app.toast.ErrorToast;
import ru.elmelia.nativeapp.MainActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;

public final class ActionCallback2 implements Function1 {

    public final int kind;
    public final Object owner;
    public final Object extra;
    public final Object value;

    public ActionCallback2(Object owner, Object value, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = value;
        this.value = extra;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0: {
                Uri uri = (Uri) arg;
                Intrinsics.checkNotNullParameter(uri, "uri");
                ResourceHelper owner = (ResourceHelper) this.owner;
                WallpaperRepository repo = (WallpaperRepository) this.extra;
                ApiClient client = (ApiClient) this.value;
                // Launches PhotoUploadTask in a scope obtained from the owner's activity through
                // androidx.lifecycle, so the upload belongs to that activity and not to this
                // callback.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope((MainActivity) owner.first), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PhotoUploadTask(repo, client, owner, uri));
                return Unit.INSTANCE;
            }
            case 1: {
                boolean checked = ((Boolean) arg).booleanValue();
                String key = ((Account) this.value).username;
                PushPreferences prefs = (PushPreferences) this.owner;
                prefs.getClass();
                String token = (String) this.extra;
                // The preference key is built from both the token and the account's username, so
                // each pair keeps its own flag under the custom: prefix.
                String encoded = PushPreferences.encodeSubscriptionKey(token, key);
                prefs.preferences.edit()
                        .putBoolean("custom:" + encoded, checked)
                        .apply();
                return Unit.INSTANCE;
            }
            case 2: {
                String error = (String) arg;
                StyledDialog dlg = (StyledDialog) this.owner;
                // A result that arrives after the dialog has closed is ignored, so a late reply
                // can neither dismiss the dialog nor write into it.
                if (dlg.isShowing()) {
                    AuthFlowController ctrl = (AuthFlowController) this.extra;
                    // Buttons are re-enabled on both outcomes; a null error means success, so the
                    // dialog closes and a toast confirms the change, while any other string is
                    // shown in the error label.
                    AuthFlowController.setInProgress(dlg, false);
                    if (error == null) {
                        dlg.dismiss();
                        MainActivity activity = (MainActivity) ctrl.first;
                        Intrinsics.checkNotNullParameter(activity, "context");
                        new ErrorToast(1, activity,
                                "Пароль изменён. Другие сеансы завершены").show();
                    } else {
                        AuthFlowController.showError((AppCompatTextView) this.value, error);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                String emoji = (String) arg;
                Intrinsics.checkNotNullParameter(emoji, "emoji");
                ((Function0) owner).invoke();
                // The owner action has already run at this point; the message and the emoji are
                // then passed to the chat's view model, which toggles that reaction.
                ChatScreen chat = (ChatScreen) extra;
                Message msg = (Message) value;
                chat.activity.getViewModel().addReaction(msg, emoji);
                return Unit.INSTANCE;
            }
        }
    }
}
