package app.ui2;

import kotlin.Pair;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Re-renders the contact list each time the watched text changes. The same pair, layout, list and
 * sheet captured at construction are passed to ContactsLoader2.renderContacts. The before and
 * during callbacks are empty, so rendering happens once per edit, after the text has been updated.
 */
public final class ChatTextWatcher implements TextWatcher {
    public final Pair pair;
    public final LinearLayout layout;
    public final List items;
    public final AttachSheet attachSheet;

    public ChatTextWatcher(Pair pair, LinearLayout linearLayout, List list, AttachSheet attachSheet) {
        this.pair = pair;
        this.layout = linearLayout;
        this.items = list;
        this.attachSheet = attachSheet;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        Pair pair = this.pair;
        LinearLayout linearLayout = this.layout;
        List list = this.items;
        AttachSheet attachSheet = this.attachSheet;
        // Each call renders again from the full list rather than updating the previous result, so
        // the work grows with the list size on every keystroke.
        ContactsLoader2.renderContacts(pair, linearLayout, list, attachSheet);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
