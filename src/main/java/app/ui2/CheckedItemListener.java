/*
 * Three-argument callback whose behaviour is chosen by kind. Kinds 0 and 1 store a multi-choice
 * dialog's per-item checked state into a boolean array, and any other kind opens a ChatScreen's
 * message menu for a message, an anchor view and a touch point. The target must be a boolean[] for
 * kinds 0 and 1 and a ChatScreen otherwise.
 */
package app.ui2;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import app.helpdesk.Message;

public final class CheckedItemListener implements Function3 {
    public final int kind;

    public final Object target;

    public CheckedItemListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (this.kind) {
            case 0:
                DialogInterface dialog = (DialogInterface) p1;
                Intrinsics.checkNotNullParameter(dialog, "<unused var>");
                ((boolean[]) this.target)[((Integer) p2).intValue()] = ((Boolean) p3).booleanValue();
                return Unit.INSTANCE;
            case 1:
                DialogInterface it = (DialogInterface) p1;
                Intrinsics.checkNotNullParameter(it, "<unused var>");
                ((boolean[]) this.target)[((Integer) p2).intValue()] = ((Boolean) p3).booleanValue();
                return Unit.INSTANCE;
            default:
                Message m = (Message) p1;
                View view = (View) p2;
                PointF point = (PointF) p3;
                Intrinsics.checkNotNullParameter(m, "m");
                Intrinsics.checkNotNullParameter(view, "anchor");
                ChatScreen messageMenu = (ChatScreen) this.target;
                // point is not checked for null and is passed through unchanged; the menu gets a
                // fresh MenuCallback(1) as its dismiss handler.
                messageMenu.showMessageActions(m, view, point, () -> Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }
}
