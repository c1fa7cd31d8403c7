/*
 * Editor action handler shared by five text fields, with kind choosing the target and the IME
 * actions it accepts. Returning false passes any other action back to default handling.
 */
package app.ui2;

import android.view.KeyEvent;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public EditorActionListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                // 66 is KEYCODE_ENTER, so a hardware Enter counts as well as IME_ACTION_SEARCH
                // (3).
                boolean enterPressed = keyEvent != null && keyEvent.getKeyCode() == 66;
                if (i != 3 && !enterPressed) {
                    return false;
                }
                // Dispatches once per press: on the first ACTION_DOWN (0) with no repeat, or when
                // there is no key event. Key-up and repeats still return true, so they are
                // consumed without running a second search.
                if (keyEvent == null || (keyEvent.getAction() == 0 && keyEvent.getRepeatCount() == 0)) {
                    ChatHeaderView chatHeaderView = (ChatHeaderView) this.target;
                    ActionDispatcher actionDispatcher = chatHeaderView.listener;
                    if (actionDispatcher != null) {
                        actionDispatcher.invoke(String.valueOf(chatHeaderView.searchField.getText()));
                    }
                }
                return true;
            case 1:
                if (i != 3) {
                    return false;
                }
                ((Function0) this.target).invoke();
                return true;
            case 2:
                // 2 is IME_ACTION_GO.
                if (i != 2) {
                    return false;
                }
                ((SettingsScreen) this.target).submit("");
                return true;
            case 3:
                // Both DONE (6) and NEXT (5) commit the recipient input.
                if (i != 6 && i != 5) {
                    return false;
                }
                ((RecipientField) this.target).commitInput(true, false);
                return true;
            default:
                if (i != 3) {
                    return false;
                }
                ((MailListScreen) this.target).submitSearch();
                return true;
        }
    }
}
