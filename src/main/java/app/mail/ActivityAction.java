/*
 * Bundles many small no-argument actions for MainActivity into one class. The integer given at
 * construction picks which branch of a() runs each time it is invoked. Each branch reads or
 * changes state held by the activity: the drawer binding, the current panel, the call manager, the
 * launchers or the appearance preferences. Most branches return the shared unit value, but the
 * update-check branch returns the UpdateChecker it built.
 */
package app.mail;

import android.app.Dialog;
import android.os.ext.SdkExtensions;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Window;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.call2.CallController;
import app.call2.CallState;
import app.call2.EndCallJob;
import app.call2.NativeCall;
import app.ui2.AttachSheet;
import app.ui2.ChatListView;
import app.ui2.ChatScreen;
import app.ui2.PanelContent;
import app.ui2.TicketDialog;
import app.toast.ErrorToast;

import bindings.ActivityMainBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;

import ru.elmelia.nativeapp.MainActivity;

public final class ActivityAction implements Function0 {
    /**
     * Picks the branch of a(). Values 0 through 12 have their own cases, and any other value falls
     * to the default branch, which navigates.
     */
    public final int $r8$classId;
    public final MainActivity this$0;

    public ActivityAction(MainActivity mainActivity, int i) {
        this.$r8$classId = i;
        this.this$0 = mainActivity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.this$0;
        switch (this.$r8$classId) {
            case 0: {
                ActivityMainBinding mainBinding = mainActivity.binding;
                // A missing binding is handed to o4.h_2.i and the branch ends with throw null, so
                // the drawer is never touched before the view is bound.
                if (mainBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((DrawerLayout) mainBinding.drawerLayout).openDrawer(8388613);
                return unit;
            }
            case 1: {
                ActivityMainBinding mainBinding2 = mainActivity.binding;
                if (mainBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((DrawerLayout) mainBinding2.drawerLayout).closeDrawer(8388611);
                return unit;
            }
            case 2: {
                ActivityMainBinding mainBinding3 = mainActivity.binding;
                if (mainBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((DrawerLayout) mainBinding3.drawerLayout).closeDrawer(8388613);
                return unit;
            }
            // Search starts only when the visible panel is a ChatListView. On any other panel this
            // branch returns without effect.
            case 3: {
                ChatListView chatListView = null;
                PanelContent panelContent = mainActivity.currentScreen;
                if (panelContent instanceof ChatListView) {
                    chatListView = (ChatListView) panelContent;
                }
                if (chatListView != null) {
                    chatListView.startSearch();
                }
                return unit;
            }
            case 4: {
                int i2 = MainActivity.DEFAULT_FLAGS;
                CallController callManager = mainActivity.getCallManager();
                // Camera permission is sampled once here and passed to EndCallJob, so a grant that
                // arrives later does not change this job.
                boolean z = ContextCompat.checkSelfPermission(mainActivity, "android.permission.CAMERA") == 0;
                MutableStateFlow mutableState = callManager.getStateStore();
                NativeCall nativeCall = ((CallState) mutableState.getValue()).call;
                if (nativeCall != null) {
                    app.call.CallManager store = callManager.getCallManager();
                    // All four conditions must hold: a call record exists, the call is incoming,
                    // its status is exactly "ringing", and the state is not already busy. The busy
                    // check keeps a repeated tap from starting a second job.
                    if (store != null && nativeCall.incoming && nativeCall.status.equals("ringing") && !((CallState) mutableState.getValue()).busy) {
                        // The call id is recorded before the state changes.
                        callManager.setDeclinedCallId(nativeCall.id);
                        Object value;
                        // Re-reads the state and rebuilds its copy, with true in the second
                        // argument, until p returns true. A change made by another writer between
                        // the read and p is picked up on the next pass instead of being
                        // overwritten.
                        while (!mutableState.compareAndSet(value = mutableState.getValue(),
                                CallState.copy$default((CallState) value, null, true, false, false, false, false, false, false, null,
                                0, null, null, 4093))) {}
                        // The new job handle replaces whatever answerJob held before.
                        callManager.setAnswerJob(BuildersKt.launch(callManager.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EndCallJob(callManager, nativeCall, z, store)));
                    }
                }
                return unit;
            }
            case 5: {
                int i2 = MainActivity.DEFAULT_FLAGS;
                // Registers the checker with mainActivity.g and returns it, unlike every other
                // branch.
                UpdateChecker updateChecker = new UpdateChecker(mainActivity);
                mainActivity.getLifecycle().addObserver(updateChecker);
                return updateChecker;
            }
            case 6: {
                ActivityResultLauncher activityLauncher = mainActivity.openLauncher;
                AttachSheet attachSheet = mainActivity.attachmentSheet;
                activityLauncher.launch(new String[]{attachSheet != null && Intrinsics.areEqual(attachSheet.currentTab, "music") ? "audio/*" : "*/*"});
                return unit;
            }
            case 7: {
                ActivityResultContracts.PickVisualMedia.VisualMediaType imageMediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;
                ActivityResultLauncher activityLauncher2 = mainActivity.mediaLauncher;
                int i3 = Build.VERSION.SDK_INT;
                // The cap comes from MediaStore only on API 33 and up, or on API 30–32 when
                // SdkExtensions.getExtensionVersion(30) is at least 2. Otherwise it is Integer.MAX_VALUE; for example, on API
                // 29 maxItems is 2147483647.
                int maxItems = i3 >= 33 || i3 >= 30 && SdkExtensions.getExtensionVersion(30) >= 2 ? MediaStore.getPickImagesMaxLimit()
                        : Integer.MAX_VALUE;
                // These two checks call getPickImagesMaxLimit again but discard the result. Only
                // maxItems reaches the options.
                if (i3 >= 33 || i3 >= 30 && SdkExtensions.getExtensionVersion(30) >= 2) {
                    MediaStore.getPickImagesMaxLimit();
                }
                if (i3 >= 33 || i3 >= 30 && SdkExtensions.getExtensionVersion(30) >= 2) {
                    MediaStore.getPickImagesMaxLimit();
                }
                // This activity library takes the item limit from the picker contract itself.
                PickVisualMediaRequest pickOptions = new PickVisualMediaRequest.Builder().setMediaType(imageMediaType).build();
                activityLauncher2.launch(pickOptions);
                return unit;
            }
            case 8:
                mainActivity.extraPermissionsLauncher.launch(new String[]{"android.permission.READ_CONTACTS"});
                return unit;
            case 9: {
                int i4 = MainActivity.DEFAULT_FLAGS;
                // With camera permission the call manager flushes its signals. Without it, the
                // camera-access text is passed to I.d_2 and nothing is flushed.
                if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.CAMERA") == 0) {
                    mainActivity.getCallManager().toggleVideo();
                } else {
                    new ErrorToast(0, mainActivity, "Для видео нужен доступ к камере").show();
                }
                return unit;
            }
            case 10: {
                int i5 = MainActivity.DEFAULT_FLAGS;
                SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("appearance", 0);
                // Dark is assumed when nothing is stored. On the first press z2 is true, false is
                // written, and 1 is passed on.
                boolean z2 = sharedPreferences.getBoolean("dark", true);
                sharedPreferences.edit().putBoolean("dark", !z2).apply();
                // The argument follows the old value: a stored dark gives 1, a stored light gives
                // 2.
                AppCompatDelegate.setDefaultNightMode(z2 ? 1 : 2);
                return unit;
            }
            case 11: {
                ChatScreen chatScreen = null;
                PanelContent panelContent2 = mainActivity.currentScreen;
                if (panelContent2 instanceof ChatScreen) {
                    chatScreen = (ChatScreen) panelContent2;
                }
                if (chatScreen != null) {
                    // The app-wide route is checked first, so on the CHAT page the chat menu
                    // opens. Otherwise the dialog opens only when the screen's own route is TICKET
                    // and a thread is loaded.
                    if (((AppState) mainActivity.getViewModel().state.getValue()).route.page == Screen.CHAT) {
                        chatScreen.showChatMenu();
                    } else if (chatScreen.getRoute().page == Screen.TICKET && chatScreen.getState().thread != null) {
                        // Any dialog already held in stateListener is dismissed before the new one
                        // replaces it, so the screen keeps at most one reference.
                        Dialog dialog = chatScreen.getStateListener();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        TicketDialog ticketDialog = new TicketDialog(chatScreen.getActivity());
                        chatScreen.setStateListener(ticketDialog);
                        AppState state = chatScreen.getState();
                        ticketDialog.render(state);
                        ticketDialog.show();
                        Window window = ticketDialog.getWindow();
                        // The window is adjusted after show(). It gets a transparent background,
                        // END gravity, the full display width and a height of -1, which is
                        // MATCH_PARENT.
                        if (window != null) {
                            window.setBackgroundDrawableResource(android.R.color.transparent);
                            window.setGravity(8388613);
                            window.setLayout(ticketDialog.activity.getResources().getDisplayMetrics().widthPixels, -1);
                        }
                    }
                }
                return unit;
            }
            case 12:
                mainActivity.pickImage(new ClientActionHandler(mainActivity, 3));
                return unit;
            default:
                // Reached for 13 and every other unlisted index.
                mainActivity.getViewModel().navigate(new Route(null, 0, null, null, null, false, null, null, false, 2047));
                return unit;
        }
    }
}
