/*
 * Handles long presses on a message row for MessageListAdapter; both type values run the same
 * steps. If replyTarget is set and the message is not a service message, the message goes to that
 * handler. Otherwise, when there is no contextMenuListener, the adapter shows its message menu.
 * Failing both, dispatchTouchPoint gets the message, the pressed view and the MessageRowView
 * anchor. The press is always reported as consumed.
 */
package app.ui2;

import android.view.View;

import app.helpdesk.Message;

public final class ItemLongClickListener implements View.OnLongClickListener
{
    public final int $type;
    public final MessageListAdapter presenter;
    public final Message item;
    public final MessageRowView anchor;

    public ItemLongClickListener(MessageListAdapter presenter, Message item, MessageRowView anchor, int type)
    {
        this.$type = type;
        this.presenter = presenter;
        this.item = item;
        this.anchor = anchor;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        switch($type)
        {
            case 0:
            {
                ActionDispatcher handler = presenter.replyTarget;
                // Service messages skip the reply handler and fall through to the menu checks.
                if (handler != null && item.service == null)
                {
                    handler.invoke(item);
                }
                else if (presenter.getContextMenuListener() == null)
                {
                    presenter.showMessageMenu(item);
                }
                else
                {
                    presenter.dispatchTouchPoint(item, view, anchor);
                }
                return true;
            }
            default:
            {
                ActionDispatcher handler = presenter.replyTarget;
                if (handler != null && item.service == null)
                {
                    handler.invoke(item);
                }
                else if (presenter.getContextMenuListener() == null)
                {
                    presenter.showMessageMenu(item);
                }
                else
                {
                    presenter.dispatchTouchPoint(item, view, anchor);
                }
                return true;
            }
        }
    }
}
