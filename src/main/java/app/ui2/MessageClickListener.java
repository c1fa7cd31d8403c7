/*
 * Forwards a click to the adapter's dispatchTouchPoint, passing the message, row layout and swipe
 * layout captured at construction. The int argument is stored as mode, but every mode value leads
 * to the same call. The listener keeps no state of its own, so one instance can be reused for
 * repeated clicks on the same row.
 */
package app.ui2;

import android.view.View;
import android.widget.LinearLayout;

import app.helpdesk.Message;

public final class MessageClickListener implements View.OnClickListener {
    public final int mode;
    public final MessageListAdapter adapter;
    public final Message message;
    public final LinearLayout layout;
    public final MessageRowView swipeLayout;

    public MessageClickListener(MessageListAdapter messageListAdapter, Message message, LinearLayout linearLayout, MessageRowView swipeReplyLayout, int i) {
        this.mode = i;
        this.adapter = messageListAdapter;
        this.message = message;
        this.layout = linearLayout;
        this.swipeLayout = swipeReplyLayout;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.adapter.dispatchTouchPoint(this.message, this.layout, this.swipeLayout);
                return;
            default:
                this.adapter.dispatchTouchPoint(this.message, this.layout, this.swipeLayout);
                return;
        }
    }
}
