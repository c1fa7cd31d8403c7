/*
 * Click listener that toggles one attachment's selection in an AttachSheet. Both kinds call
 * toggleItem with the same item. Kind 0 first asserts that the item is non-null, so a null item
 * fails at click time with a NullPointerException.
 */
package app.ui2;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import app.helpdesk.LocalAttachment;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;

    /**
     * The attachment this row stands for, fixed when the listener is created.
     */
    public final LocalAttachment item;

    public final AttachSheet owner;

    public ItemClickListener(AttachSheet attachSheet, LocalAttachment localAttachment, int i) {
        this.kind = i;
        this.owner = attachSheet;
        this.item = localAttachment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LocalAttachment localAttachment = this.item;
        AttachSheet attachSheet = this.owner;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNull(localAttachment);
                attachSheet.toggleItem(localAttachment);
                return;
            default:
                int i = AttachSheet.DEFAULT_TAB;
                attachSheet.toggleItem(localAttachment);
                return;
        }
    }
}
