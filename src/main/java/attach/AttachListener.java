/*
 * Attach-state listener shared by several screens and popups, the branch chosen by kind. Each
 * branch releases what its target started once the watched view leaves the window: kind 2
 * dismisses an ActionMenuPopup whose anchor went away, kinds 4, 5 and 6 cancel the coroutine scope
 * of a NewTopicScreen, ForumScreen or ThreadDetailView, kind 12 cancels the running job of a
 * PlannerScreen, and kind 13 tells a ChatScreen that its container was attached or detached.
 */
package attach;

import android.view.View;

import app.ui2.ActionMenuPopup;
import app.ui2.ChatScreen;
import app.ui2.ForumScreen;
import app.ui2.NewTopicScreen;
import app.ui2.PlannerScreen;
import app.ui2.ThreadDetailView;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;

public final class AttachListener implements View.OnAttachStateChangeListener {
    public final int kind;
    public final Object target;

    public AttachListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        if (kind == 13) {
            ((ChatScreen) target).onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        switch (kind) {
            case 2: {
                ActionMenuPopup popup = (ActionMenuPopup) target;
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                return;
            }
            case 4:
                CoroutineScopeKt.cancel(((NewTopicScreen) target).scope, null);
                return;
            case 5:
                CoroutineScopeKt.cancel(((ForumScreen) target).scope, null);
                return;
            case 6:
                CoroutineScopeKt.cancel(((ThreadDetailView) target).scope, null);
                return;
            case 12: {
                Job job = ((PlannerScreen) target).styles;
                if (job != null) {
                    job.cancel(null);
                }
                return;
            }
            case 13:
                ((ChatScreen) target).onDetached();
                return;
            default:
                return;
        }
    }
}
