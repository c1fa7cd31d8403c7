/*
 * Keeps ChatScreen's spacing in step with layout changes of the observed view. Mode 0 recomputes a
 * value, applies it as the header height and as the message list's top padding; every other mode
 * only calls updateBottomSpacing.
 */
package app.ui2;

import android.view.View;

public final class InsetLayoutListener implements View.OnLayoutChangeListener {
    public final ChatScreen target;
    public final int mode;

    public InsetLayoutListener(ChatScreen chatScreen, int mode) {
        this.mode = mode;
        this.target = chatScreen;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (mode) {
            case 0:
                ChatScreen chatScreen = target;
                int topPadding = chatScreen.computeBottomPadding();
                chatScreen.setHeaderHeight(topPadding);
                View messageList = chatScreen.messageList;
                // Only the top padding is replaced; left, right and bottom keep their current
                // values, and setPadding is skipped when the top already matches.
                if (messageList.getPaddingTop() != topPadding) {
                    messageList.setPadding(messageList.getPaddingLeft(), topPadding, messageList.getPaddingRight(), messageList.getPaddingBottom());
                    return;
                }
                return;
            case 1:
                target.updateBottomSpacing();
                return;

            case 2:
                target.updateBottomSpacing();
                return;

            default:
                target.updateBottomSpacing();
        }
    }
}
