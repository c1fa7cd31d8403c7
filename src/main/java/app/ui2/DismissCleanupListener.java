/*
 * Dismiss listener shared by several screens, where the int given at construction picks the
 * cleanup branch that onDismiss runs and the Object is cast to the type that branch expects. Each
 * branch releases what its owner held while the dialog was shown. Nested dialogs are dismissed,
 * scopes are passed to y4.y_2.h, touch handles are detached from their action handlers, adapters
 * are cleared, animators are cancelled, and video or bitmaps are released. Kind and target must be
 * paired correctly by the caller, or the cast throws ClassCastException at dismiss time. Any kind
 * outside 0 to 9 takes the default branch, which expects a Pair whose second element is an
 * EditText.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.VideoView;

import kotlin.Pair;

import app.call.ReactionsHost;
import app.call2.RendererBinding;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import livekit.org.webrtc.SurfaceViewRenderer;

public final class DismissCleanupListener implements DialogInterface.OnDismissListener {
    /**
     * Selects the cleanup branch: 0 to 9 have their own cases and every other value uses the
     * default branch.
     */
    public final int kind;

    /**
     * Owner of the resources to release; its runtime type must match the branch chosen by kind.
     */
    public final Object target;

    public DismissCleanupListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface it) {
        switch (this.kind) {
            case 0:
                // AttachSheet branch: any open confirmation dialog is dismissed, then the load
                // job, if present, gets a(null), and the sheet's scope goes to y4.y_2.h.
                AttachSheet this$0 = (AttachSheet) this.target;
                Dialog dialog = this$0.confirmDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                Job loadJob = this$0.loadJob;
                if (loadJob != null) {
                    loadJob.cancel(null);
                }
                CoroutineScopeKt.cancel(this$0.scope, null);
                return;
            case 1:
                CallDialog this$02 = (CallDialog) this.target;
                // A touch handle is detached only when both it and the action handler it pairs
                // with exist. The fields are nulled afterwards, so a repeated dismiss finds
                // nothing left to detach.
                SurfaceViewRenderer touch = this$02.endTouch;
                if (touch != null) {
                    RendererBinding appActionHandlers = this$02.routeAction;
                    RendererBinding appActionHandlers2 = appActionHandlers;
                    if (appActionHandlers != null) {
                        appActionHandlers2.detach(touch);
                    }
                }
                this$02.endTouch = null;
                this$02.routeAction = null;
                // Emptying the preview containers drops the views that were added to them for the
                // call.
                this$02.remotePreview.removeAllViews();
                SurfaceViewRenderer touch2 = this$02.acceptTouch;
                if (touch2 != null) {
                    RendererBinding appActionHandlers3 = this$02.micAction;
                    RendererBinding appActionHandlers4 = appActionHandlers3;
                    if (appActionHandlers3 != null) {
                        appActionHandlers4.detach(touch2);
                    }
                }
                SurfaceViewRenderer touch3 = this$02.declineTouch;
                if (touch3 != null) {
                    RendererBinding appActionHandlers5 = this$02.speakerAction;
                    RendererBinding appActionHandlers6 = appActionHandlers5;
                    if (appActionHandlers5 != null) {
                        appActionHandlers6.detach(touch3);
                    }
                }
                this$02.acceptTouch = null;
                this$02.declineTouch = null;
                this$02.micAction = null;
                this$02.speakerAction = null;
                this$02.videoStage.removeAllViews();
                this$02.localPreview.removeAllViews();
                return;
            case 2:
                CoroutineScopeKt.cancel(((ChatPreviewDialog) this.target).scope, null);
                return;
            case 3:
                ForwardChatPicker this$03 = (ForwardChatPicker) this.target;
                CoroutineScopeKt.cancel(this$03.scope, null);
                // A null adapter lets the list release its item views and its reference to the
                // adapter's data once the picker closes.
                this$03.chatList.setAdapter(null);
                return;
            case 4:
                TelegramLinkPanel this$04 = (TelegramLinkPanel) this.target;
                // The field named checkButton holds a StyledDialog in this branch; it is dismissed
                // before the scope is handed on.
                StyledDialog styledDialog = (StyledDialog) this$04.getCheckButton();
                if (styledDialog != null) {
                    styledDialog.dismiss();
                }
                CoroutineScopeKt.cancel((CoroutineScope) this$04.getScope(), null);
                return;
            case 5:
                MediaPreviewPanel this$05 = (MediaPreviewPanel) this.target;
                VideoView videoView = this$05.videoView;
                if (videoView != null) {
                    // Playback is stopped so the video does not keep running after the panel has
                    // closed.
                    videoView.stopPlayback();
                }
                this$05.pager.setAdapter(null);
                return;
            case 6:
                ReactionsHost reactionsHost = (ReactionsHost) this.target;
                // ReactionsHost stores untyped fields that are cast here. The read info view's
                // scope is handed on only if that view exists, the attach listener is taken off
                // the view, and any running container animation is cancelled.
                ReadInfoView readInfoView = (ReadInfoView) reactionsHost.readInfo;
                if (readInfoView != null) {
                    CoroutineScopeKt.cancel(readInfoView.scope, null);
                }
                ((View) reactionsHost.view).removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) reactionsHost.attachListener);
                ((LinearLayout) reactionsHost.container).animate().cancel();
                return;
            case 7:
                NewMessagePage this$06 = (NewMessagePage) this.target;
                Dialog dialog2 = this$06.getSortDialog();
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                Dialog dialog3 = this$06.getSearchDialog();
                if (dialog3 != null) {
                    dialog3.dismiss();
                }
                CoroutineScopeKt.cancel(this$06.getScope(), null);
                // Focus is cleared from the search field last, after both nested dialogs and the
                // scope have been handled.
                this$06.getSearchField().clearFocus();
                return;
            case 8:
                PhotoViewerDialog this$07 = (PhotoViewerDialog) this.target;
                // The animator is cancelled before savedAlpha is restored, so a still running
                // animation cannot overwrite the restored alpha afterwards.
                ValueAnimator valueAnimator2 = this$07.closeAnimator;
                if (valueAnimator2 != null) {
                    valueAnimator2.cancel();
                }
                View view = this$07.sourceView;
                if (view != null) {
                    view.setAlpha(this$07.sourceAlpha);
                }
                this$07.sourceView = null;
                SnapshotView chatBackdrop = this$07.backdrop;
                // The backdrop snapshot is recycled to free its bitmap memory and the reference is
                // cleared; code reading snapshot later must expect null.
                Bitmap snapshot = chatBackdrop.snapshot;
                if (snapshot != null) {
                    snapshot.recycle();
                }
                chatBackdrop.snapshot = null;
                Dialog dialog4 = this$07.menuDialog;
                if (dialog4 != null) {
                    dialog4.dismiss();
                }
                this$07.pager.setAdapter(null);
                return;
            case 9:
                ProfileTransition this$08 = (ProfileTransition) this.target;
                Animator animator = this$08.animator;
                if (animator != null) {
                    // Listeners are removed before cancel, so cancel does not deliver their cancel
                    // and end callbacks. The same animator field is read twice under two declared
                    // types.
                    animator.removeAllListeners();
                }
                ValueAnimator valueAnimator3 = this$08.animator;
                if (valueAnimator3 != null) {
                    valueAnimator3.cancel();
                }
                // Layer type 0 is LAYER_TYPE_NONE, which drops any layer used during the
                // transition before onClose is invoked.
                this$08.body.setLayerType(0, null);
                this$08.onClose.invoke();
                return;
            default:
                ((EditText) ((Pair) this.target).getSecond()).getText().clear();
                return;
        }
    }
}
