/*
 * A one-argument callback for an attach sheet, with the action chosen by raw: 0 maps an attachment
 * to a number taken from the selected map's keys, and other values push a caption string into the
 * caption field.
 */
package app.ui2;

import java.util.Set;

import app.helpdesk.LocalAttachment;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionAdapter implements Function1 {
    public final int raw;
    public final AttachSheet owner;

    @Override
    public final Object invoke(Object value) {
        switch (raw) {
            case 0: {
                LocalAttachment it = (LocalAttachment) value;
                Set keySet = owner.selected.keySet();
                // The result is what i_2.k0 gives for the attachment's uri among the selected
                // keys, plus one.
                int index = CollectionsKt.indexOf(keySet, it.uri);
                return index + 1;
            }
            default: {
                String it = (String) value;

                String text = owner.captionEdit.getText().toString();
                // setText runs only when the text differs, so watchers on the field are not fired
                // again by an unchanged value and the cursor stays put.
                if (!Intrinsics.areEqual(text, it)) {
                    owner.captionEdit.setText(it);
                }

                return Unit.INSTANCE;
            }
        }
    }

    public FunctionAdapter(AttachSheet _owner, int _raw) {
        raw = _raw;
        owner = _owner;
    }
}
