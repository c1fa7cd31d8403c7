/*
 * Compares list items for one of three kinds chosen at construction. Kinds 0 and 1 treat items as
 * Message, and any other kind treats them as ItemHolder. b decides whether two entries are the
 * same item by id, and a decides whether their contents match: Message by equals, ItemHolder by
 * its content field.
 */
package app.ui2;

import java.util.Objects;

import app.helpdesk.Message;

public final class ItemDiffCallback extends o0.c_2 {
    /**
     * Selects the item type and rules. 0 and 1 behave identically.
     */
    public final int kind;

    public ItemDiffCallback(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final boolean a(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ((Message) obj).equals((Message) obj2);
            case 1:
                return ((Message) obj).equals((Message) obj2);
            default:
                ItemHolder itemHolder = (ItemHolder) obj;
                ItemHolder itemHolder2 = (ItemHolder) obj2;
                // Objects.equals counts two null contents as equal and never throws on null.
                return Objects.equals(itemHolder.content, itemHolder2.content);
        }
    }

    @Override
    public final boolean b(Object obj, Object obj2) {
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
                ItemHolder itemHolder = (ItemHolder) obj;
                ItemHolder itemHolder2 = (ItemHolder) obj2;
                return Objects.equals(itemHolder.id, itemHolder2.id);
            }
        }
    }
}
