/*
 * Serves three composer commands, chosen by kind. Kind 0 runs the composer's clearContext action
 * when one is set, kind 1 opens an emoji picker in a bottom sheet, and any other kind deletes the
 * code point before the cursor. The picker receives a kind-2 instance as one of its callbacks, so
 * deletions made from the sheet run back through this class.
 */
package app.ui2;

import android.text.Editable;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import disk.cache.ActionHandler;

public final class EditorActions implements Function0 {

    public final MessageComposer owner;

    public EditorActions(MessageComposer owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        Unit clearContext;
        switch (this.kind) {
            case 0:
				{
     Function0 action = this.owner.clearContext;
    if (action != null) {
        action.invoke();
    }
    return Unit.INSTANCE;
    }
    case 1:
				{
        MessageComposer messageComposer = this.owner;
        EmojiPickerView emojiPickerView = new EmojiPickerView(messageComposer.activity, new ActionHandler(3, messageComposer), new EditorActions(messageComposer, 2));
        BottomSheetDialog baseSheetDialog = new BottomSheetDialog(messageComposer.activity);
        // The sheet content spans the full width and is a fixed 292 dp tall.
        baseSheetDialog.setContentView(emojiPickerView, new ViewGroup.LayoutParams(-1, messageComposer.uiBuilder.dp(292)));
        baseSheetDialog.show();
        clearContext = Unit.INSTANCE;
        return clearContext;
    }
    default:
				{
 MessageComposer messageComposer2 = this.owner;
    // Despite its name, this is the selection start as a char offset, and at 0 there is nothing
    // before it to delete.
    int codePoint = messageComposer2.input.getSelectionStart();
    if (codePoint > 0) {
        AppCompatEditText appEditText = messageComposer2.input;
        Editable editableText = appEditText.getText();
        if (editableText != null) {
            Editable editableText2 = appEditText.getText();
            Intrinsics.checkNotNull(editableText2);
            // Steps back one whole code point, so a surrogate pair is removed together and never
            // split. For example, with the cursor at 5 after a two-char emoji, this gives 3 and
            // the range 3..5 is deleted.
            int delCount = Character.offsetByCodePoints(editableText2, codePoint, -1);
            editableText.delete(delCount, codePoint);
        }
    }
    clearContext = Unit.INSTANCE;
    return clearContext;
    }
	}
	}

    public final int kind;
}
