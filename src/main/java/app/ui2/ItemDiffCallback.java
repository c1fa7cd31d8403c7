/*
 * Compares list items for one of three kinds chosen at construction. Kinds 0 and 1 treat items as
 * Message, and any other kind treats them as ItemHolder. b decides whether two entries are the
 * same item by id, and a decides whether their contents match: Message by equals, ItemHolder by
 * its content field.
 */
package app.ui2;

import java.util.Objects;

import app.helpdesk.Message;
import androidx.recyclerview.widget.DiffUtil;

public final class ItemDiffCallback<T> extends DiffUtil.ItemCallback<T> {
    /**
     * Selects the item type and rules. 0 and 1 behave identically.
     */
    public final int kind;

    public ItemDiffCallback(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final boolean areContentsTheSame(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ((Message) obj).equals((Message) obj2);
            case 1:
                return ((Message) obj).equals((Message) obj2);
            default:
                OptionEntry itemHolder = (OptionEntry) obj;
                OptionEntry itemHolder2 = (OptionEntry) obj2;
                // Objects.equals counts two null contents as equal and never throws on null.
                return Objects.equals(itemHolder.value, itemHolder2.value);
        }
    }

    @Override
    public final boolean areItemsTheSame(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Message message = (Message) obj;
                Message message2 = (Message) obj2;
                // Two messages with null ids count as the same item.
                return Objects.equals(message.id, message2.id);
            }
            case 1: {
                Message message = (Message) obj;
                Message message2 = (Message) obj2;
                return Objects.equals(message.id, message2.id);
            }
            default: {
                OptionEntry itemHolder = (OptionEntry) obj;
                OptionEntry itemHolder2 = (OptionEntry) obj2;
                return Objects.equals(itemHolder.key, itemHolder2.key);
            }
        }
    }
}
