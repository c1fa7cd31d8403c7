/*
 * Zero-argument callback for the chat header's buttons, with action choosing which one. Every
 * branch reads the ChatHeaderView's fields at call time and returns Unit, and any stored handler
 * that is null is skipped.
 */
package app.ui2;

import android.text.Editable;

import app.ui.ChatActionHandler;
import kotlin.Unit;
import ru.elmelia.nativeapp.MainActivity;
import kotlin.jvm.functions.Function0;

public final class ComposerActions implements Function0 {
    public final int action;
    public final ChatHeaderView owner;

    public ComposerActions(ChatHeaderView chatHeaderView, int i) {
        this.action = i;
        this.owner = chatHeaderView;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                // Action 0 clears the search field in place, and a null Editable is ignored.
                Editable text = this.owner.searchField.getText();
                if (text != null) {
                    text.clear();
                }
                return Unit.INSTANCE;
            case 1:
                ChatActionHandler chatActionHandler = this.owner.selectedMessage;
                if (chatActionHandler != null) {
                    chatActionHandler.invoke();
                }
                return Unit.INSTANCE;
            case 2:
                // Action 2 works in priority order: with a selection it runs the saved edit
                // handler, while searching it runs the pending handler, and otherwise it hides the
                // keyboard and leaves search on the view model.
                if (this.owner.selectionCount > 0) {
                    ChatActionHandler chatActionHandler2 = this.owner.savedEditAction;
                    if (chatActionHandler2 != null) {
                        chatActionHandler2.invoke();
                    }
                } else if (this.owner.searching) {
                    ChatActionHandler chatActionHandler3 = this.owner.pendingAction;
                    if (chatActionHandler3 != null) {
                        chatActionHandler3.invoke();
                    }
                } else {
                    MainActivity mainActivity = this.owner.activity;
                    mainActivity.hideKeyboard();
                    mainActivity.getViewModel().navigateBack();
                }
                return Unit.INSTANCE;
            case 3:
                // Action 3 needs both a selection and canEdit before the saved delete handler
                // runs.
                if (this.owner.selectionCount > 0 && this.owner.canEdit) {
                    ChatActionHandler chatActionHandler4 = this.owner.savedDeleteAction;
                    if (chatActionHandler4 != null) {
                        chatActionHandler4.invoke();
                    }
                }
                return Unit.INSTANCE;
            default:
                // Any action value other than 0 to 3 lands here, and it runs the saved copy
                // handler only when there is a selection and canReply is set.
                if (this.owner.selectionCount > 0 && this.owner.canReply) {
                    ChatActionHandler chatActionHandler5 = this.owner.savedCopyAction;
                    if (chatActionHandler5 != null) {
                        chatActionHandler5.invoke();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
