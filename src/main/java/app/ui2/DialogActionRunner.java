/*
 * Deferred action chosen by kind. Kind 0 passes code to an optional callback for the dialog and
 * then always dismisses it; any other kind binds the ThemeRowHolder at position code through a
 * CompositeAdapter.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DialogActionRunner implements Function0 {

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
    public final Object invoke() {
        switch (kind) {
            case 0: {
                Function2 action = (Function2) target;
                StyledDialog alert = (StyledDialog) dialog;
                if (action != null) action.invoke(alert, code);
                alert.dismiss();
                return Unit.INSTANCE;
            }

            default: {
                CompositeAdapter self = (CompositeAdapter) target;
                ThemeRowHolder holder = (ThemeRowHolder) dialog;
                self.bindPage(holder, code);
                return Unit.INSTANCE;
            }
        }
    }
}
