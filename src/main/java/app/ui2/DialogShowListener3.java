/*
 * Once the dialog is shown, attaches a LinkInsertListener to the button returned by getButton(-1).
 * It passes along index, flags, item, the dialog itself and the KnowledgeEditor unchanged, so the
 * button's press is handled there with full access to the dialog.
 */
package app.ui2;

import android.content.DialogInterface;
import android.view.View;

public final class DialogShowListener3 implements DialogInterface.OnShowListener
{
    public final StyledDialog dialog;
    public final kotlin.Pair item;
    public final int index;
    public final int flags;
    public final KnowledgeEditor listener;

    public DialogShowListener3(int index, int flags, kotlin.Pair item, StyledDialog dialog, KnowledgeEditor listener)
    {
        this.dialog = dialog;
        this.item = item;
        this.index = index;
        this.flags = flags;
        this.listener = listener;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface)
    {
        StyledDialog d = this.dialog;
        View btn = d.getButton(-1);
        btn.setOnClickListener(new LinkInsertListener(index, flags, item, d, listener));
    }
}
