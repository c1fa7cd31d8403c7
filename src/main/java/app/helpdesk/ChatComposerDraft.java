/*
 * Optional composer state for one chat: a message being replied to, a forward draft, a message
 * being edited and text to restore. The only constructor takes a mask, and equality and hashing
 * accept null in every slot.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

public final class ChatComposerDraft {

    public final Message edit;
    public final ForwardDraft forward;
    public final String restoreText;
    public final Message reply;

    // Each bit set in mask leaves the matching value null.
    public ChatComposerDraft(Message reply, ForwardDraft forward, Message edit, String restoreText, int mask) {
        // Bits 1, 2, 4 and 8 map to reply, forward, edit and restoreText. Mask 14 keeps only
        // reply, and mask 0 keeps all four values as passed.
        this.reply = (mask & 1) == 0 ? reply : null;
        this.forward = (mask & 2) == 0 ? forward : null;
        this.edit = (mask & 4) == 0 ? edit : null;
        this.restoreText = (mask & 8) != 0 ? null : restoreText;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ChatComposerDraft) {
                ChatComposerDraft chatComposerDraft = (ChatComposerDraft) obj;
                // areEqual counts two nulls as equal, so two drafts with every slot empty compare
                // equal.
                if (!Intrinsics.areEqual(this.reply, chatComposerDraft.reply) || !Intrinsics.areEqual(this.forward, chatComposerDraft.forward) || !Intrinsics.areEqual(this.edit, chatComposerDraft.edit) || !Intrinsics.areEqual(this.restoreText, chatComposerDraft.restoreText)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Message message = this.reply;
        // A null slot contributes 0, and each running sum is multiplied by 31 before the next slot
        // is added.
        int hashCode = (message == null ? 0 : message.hashCode()) * 31;
        ForwardDraft forwardDraft = this.forward;
        int forwardHash = (hashCode + (forwardDraft == null ? 0 : forwardDraft.hashCode())) * 31;
        Message editMessage = this.edit;
        int editHash = (forwardHash + (editMessage == null ? 0 : editMessage.hashCode())) * 31;
        String text = this.restoreText;
        return editHash + (text != null ? text.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ChatComposerDraft(reply=" + this.reply + ", forward=" + this.forward + ", edit=" + this.edit + ", restoreText=" + this.restoreText + ')';
    }
}
