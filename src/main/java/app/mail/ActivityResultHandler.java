/*
 * Routes permission answers, picker and camera results, and window inset changes back into
 * MainActivity. The integer given at construction picks which branch of a() handles the result.
 * Many branches read a pending field on the activity and clear it before acting, so each pending
 * request is used at most once, even on a denial. m() copies inset values onto the activity, then
 * closes the chat emoji panel when the keyboard takes over.
 */
package app.mail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.ui2.AttachSheet;
import app.ui2.ChatScreen;
import app.ui2.PanelContent;
import app.ui2.QrConnectCoroutine;
import app.ui2.QrLoginPanel;
import app.toast.ErrorToast;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import ui.SettingsScreen;

import ru.elmelia.nativeapp.MainActivity;

public final class ActivityResultHandler<O> implements OnApplyWindowInsetsListener, ActivityResultCallback<O> {
    public final int $r8$classId;
    public final MainActivity this$0;

    /**
     * There is no case 0, so index 0 and any value above 11 reach the default branch.
     */
    public ActivityResultHandler(MainActivity mainActivity, int i) {
        this.$r8$classId = i;
        this.this$0 = mainActivity;
    }

    @Override
    public void onActivityResult(O obj) {
        MainActivity mainActivity = this.this$0;
        switch (this.$r8$classId) {
            case 1: {
                int i = MainActivity.DEFAULT_FLAGS;
                mainActivity.getSessionManager().registerPush();
                return;
            }
            case 2: {
                // Cases 2 and 3 are identical. The stored uri is cleared first, so a denial also
                // discards it, and N0.f_2.v(uri) is uploaded only on a grant.
                boolean granted = (Boolean) obj;
                Uri uri = mainActivity.captureUri;
                mainActivity.captureUri = null;
                if (granted && uri != null) {
                    mainActivity.addAttachments(CollectionsKt.listOf(uri));
                }
                return;
            }
            case 3: {
                boolean granted2 = (Boolean) obj;
                Uri uri2 = mainActivity.captureUri;
                mainActivity.captureUri = null;
                if (granted2 && uri2 != null) {
                    mainActivity.addAttachments(CollectionsKt.listOf(uri2));
                }
                return;
            }
            case 4: {
                ActivityResult activityResult = (ActivityResult) obj;
                int i2 = MainActivity.DEFAULT_FLAGS;
                // -1 is the value of Activity.RESULT_OK. Any other code, a null intent or a
                // missing "qr" extra ends the branch silently.
                if (activityResult.getResultCode() == -1) {
                    Intent intent = activityResult.getData();
                    String stringExtra = intent != null ? intent.getStringExtra("qr") : null;
                    if (stringExtra != null) {
                        SettingsScreen settingsScreen;
                        PanelContent panelContent = mainActivity.currentScreen;
                        // The code is used only when settings is the current panel and its
                        // sessionList exists. Otherwise it is dropped.
                        if (panelContent instanceof SettingsScreen) {
                            settingsScreen = (SettingsScreen) panelContent;
                        } else {
                            settingsScreen = null;
                        }
                        if (settingsScreen != null) {
                            QrLoginPanel qrLoginPanel = settingsScreen.sessionList;
                            if (qrLoginPanel != null) {
                                qrLoginPanel.connect("Проверяем QR-код…", new QrConnectCoroutine(qrLoginPanel, stringExtra, 1));
                            }
                        }
                    }
                }
                return;
            }
            case 5: {
                Map map = (Map) obj;
                int i3 = MainActivity.DEFAULT_FLAGS;
                Function0 action = mainActivity.permissionCallback;
                // The callback is taken and cleared before the check, so a refusal can never run
                // it later.
                mainActivity.permissionCallback = null;
                // The callback runs only when permissionClient is the same object as the view
                // model's current call and RECORD_AUDIO is granted. A changed call or a denial
                // both show the microphone message.
                if (mainActivity.permissionClient == mainActivity.getViewModel().repository.api && ContextCompat.checkSelfPermission(mainActivity, "android.permission.RECORD_AUDIO") == 0) {
                    if (action != null) {
                        action.invoke();
                    }
                } else {
                    new ErrorToast(0, mainActivity, "Для звонка нужен доступ к микрофону").show();
                }
                return;
            }
            case 6: {
                boolean granted3 = (Boolean) obj;
                Boolean bool = mainActivity.pendingCameraVideo;
                mainActivity.pendingCameraVideo = null;
                // A grant with no pending flag does nothing. A denial shows the camera message
                // whether or not a flag was pending.
                if (granted3 && bool != null) {
                    mainActivity.captureAttachment(bool);
                } else if (!granted3) {
                    new ErrorToast(0, mainActivity, "Для съёмки нужен доступ к камере").show();
                }
                return;
            }
            case 7: {
                Uri uri3 = (Uri) obj;
                File file = mainActivity.pendingPhotoFile;
                mainActivity.pendingPhotoFile = null;
                if (uri3 != null && file != null) {
                    // Saving needs both a returned uri and the pending file. It runs as
                    // SavePhotoJob in the activity's lifecycle scope.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SavePhotoJob(mainActivity, uri3, file));
                }
                return;
            }
            case 8: {
                boolean granted4 = (Boolean) obj;
                int i4 = MainActivity.DEFAULT_FLAGS;
                // The text tells the user to hold the mic when access is granted, or that access
                // is required when it is denied.
                String message = granted4
                        ? "Удерживайте микрофон для записи"
                        : "Для записи нужен доступ к микрофону";
                new ErrorToast(0, mainActivity, message.toString()).show();
                return;
            }
            case 9: {
                Uri uri4 = (Uri) obj;
                // A null uri still clears the pending callback but never calls it.
                Function1 groupClickListener = mainActivity.pendingImageCallback;
                mainActivity.pendingImageCallback = null;
                if (uri4 != null && groupClickListener != null) {
                    groupClickListener.invoke(uri4);
                }
                return;
            }
            case 10: {
                List list = (List) obj;
                int i5 = MainActivity.DEFAULT_FLAGS;
                // Cases 10 and 11 pass the picked list straight to uploadAttachments.
                mainActivity.addAttachments(list);
                return;
            }
            case 11: {
                List list2 = (List) obj;
                int i6 = MainActivity.DEFAULT_FLAGS;
                mainActivity.addAttachments(list2);
                return;
            }
            default: {
                Map map2 = (Map) obj;
                int i7 = MainActivity.DEFAULT_FLAGS;
                // Media is reloaded only when the sheet exists and is currently showing.
                AttachSheet visibleSheet = null;
                AttachSheet attachSheet = mainActivity.attachmentSheet;
                if (attachSheet != null) {
                    if (attachSheet.isShowing()) {
                        visibleSheet = attachSheet;
                    }
                    if (visibleSheet != null) {
                        visibleSheet.refreshTabs();
                    }
                }
                return;
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        int i = MainActivity.DEFAULT_FLAGS;
        Insets barInsets = windowInsets.getInsets(135);
        Insets imeInsets = windowInsets.getInsets(8);
        MainActivity mainActivity = this.this$0;
        mainActivity.insetTop = barInsets.top;
        mainActivity.insetLeft = barInsets.left;
        mainActivity.insetRight = barInsets.right;
        int bottom = mainActivity.navigationBottom = barInsets.bottom;
        // The keyboard counts as visible once it reaches above the system bars
        mainActivity.imeVisible = (mainActivity.imeBottom = imeInsets.bottom) > bottom;
        mainActivity.applyInsets((AppState) mainActivity.getViewModel().state.getValue());
        ChatScreen chatScreen = null;
        PanelContent panelContent = mainActivity.currentScreen;
        if (panelContent instanceof ChatScreen) {
            chatScreen = (ChatScreen) panelContent;
        }
        if (chatScreen != null) {
            boolean imeVisible = mainActivity.imeVisible;
            // Hiding the keyboard resets scrollPending, so the next time it appears the check
            // below runs again.
            if (!imeVisible) {
                chatScreen.setScrollPending(false);
            }
            // The emoji panel closes when the keyboard is visible, no scroll is pending and the
            // panel is open, unless focus lies inside the panel. A focused view within the panel
            // keeps it open.
            if (imeVisible && !chatScreen.getScrollPending() && chatScreen.getEmojiOpen()) {
                View view2 = chatScreen.getEmojiPanel();
                if ((view2 != null ? view2.findFocus() : null) == null) {
                    chatScreen.closeEmojiPanel();
                }
            }
        }
        // The insets are returned exactly as received.
        return windowInsets;
    }
}
