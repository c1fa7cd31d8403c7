/*
 * Deferred action chosen by kind. Kind 0 passes code to an optional callback for the dialog and
 * then always dismisses it; any other kind binds the ThemeRowHolder at position code through a
 * TypedAdapter.
 */
package app.ui2;

public final class DialogActionRunner implements n4.a_2 {

    public final int kind;
    public final Object target;
    public final Object dialog;
    public final int code;

    /**
     * The arguments come in this order: code first, then kind, target and dialog.
     */
    public DialogActionRunner(int code, int kind, Object target, Object dialog) {
        this.kind = kind;
        this.target = target;
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public final Object a() {
        switch (kind) {
            case 0: {
                n4.p_2 action = (n4.p_2) target;
                StyledDialog alert = (StyledDialog) dialog;
                if (action != null) action.h(alert, code);
                alert.dismiss();
                return a4.y_2.a;
            }

            default: {
                TypedAdapter self = (TypedAdapter) target;
                ThemeRowHolder holder = (ThemeRowHolder) dialog;
                self.bindPage(holder, code);
                return a4.y_2.a;
            }
        }
    }
}
