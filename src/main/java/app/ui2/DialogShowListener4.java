/*
 * OnShowListener that replaces the click handler of a dialog's positive button once the dialog is
 * shown. Kinds 0 and 1 install a ThemeDialogListener on a StyledDialog and differ only in the kind
 * they pass on. Any other kind installs an ActionClickListener2 on a NewMessagePage's sortDialog,
 * with extra as its list.
 */
package app.ui2;

import kotlin.Pair;
import android.content.DialogInterface;

import java.util.ArrayList;

import app.push.ResourceHelper;

public final class DialogShowListener4 implements DialogInterface.OnShowListener {
    public final int kind;
    /**
     * Its type depends on kind: a StyledDialog for kinds 0 and 1, otherwise a NewMessagePage;
     * extra is likewise a ResourceHelper or an ArrayList.
     */
    public final Object target;
    public final Pair callback;
    public final Object extra;

    public DialogShowListener4(Object target, Pair callback, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
        this.extra = extra;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        Pair callback = this.callback;
        Object extra = this.extra;
        switch (this.kind) {
            case 0: {
                StyledDialog styledDialog = (StyledDialog) this.target;
                // getButton(-1) is the positive button; setting its own click listener replaces
                // whatever handler it had.
                styledDialog.getButton(-1).setOnClickListener(new ThemeDialogListener(callback, (ResourceHelper) extra, styledDialog, 1));
                return;
            }
            case 1: {
                StyledDialog styledDialog = (StyledDialog) this.target;
                styledDialog.getButton(-1).setOnClickListener(new ThemeDialogListener(callback, (ResourceHelper) extra, styledDialog, 0));
                return;
            }
            default: {
                NewMessagePage newMessagePage = (NewMessagePage) this.target;
                StyledDialog sortDialog = newMessagePage.getSortDialog();
                // A null sortDialog is skipped without error.
                if (sortDialog != null) {
                    sortDialog.getButton(-1).setOnClickListener(new ActionClickListener2(callback, newMessagePage, (ArrayList) extra, 3));
                }
                return;
            }
        }
    }
}
