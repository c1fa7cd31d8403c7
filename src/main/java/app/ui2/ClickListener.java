/*
 * Forwards a click on a chat row to ChatListView.onChatClicked with the bound Chat. Every $type
 * value takes that same path, so the type value does not change the outcome.
 */
package app.ui2;

import android.view.View;

import app.helpdesk.Chat;

public final class ClickListener implements View.OnClickListener
{
    public final int $type;
    public final ChatListView adapter;
    public final Chat item;

    public ClickListener(ChatListView adapter, Chat item, int type)
    {
        this.$type = type;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v)
    {
        switch($type)
        {
            case 0:
                adapter.onChatClicked(item);
                return;
            case 1:
                adapter.onChatClicked(item);
                return;
            default:
                adapter.onChatClicked(item);
                return;
        }
    }
}
