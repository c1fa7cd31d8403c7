/*
 * Reruns the user filter after each edit of a text field. It hands the store, list state,
 * dispatcher, recycler, container, view factory and both callbacks captured at construction to
 * AppUtils.filterAndShowUsers.
 */
package app.ui2;

import kotlin.Pair;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.jvm.internal.Ref;

public final class FormTextWatcher implements TextWatcher {
    public final Pair store;
    public final Ref.ObjectRef listState;
    public final Ref.BooleanRef dispatcher;
    public final AppCompatTextView recycler;
    public final LinearLayout container;
    public final ViewFactory binding;
    public final Ref.ObjectRef onChange;
    public final Ref.ObjectRef onSubmit;

    public FormTextWatcher(Pair provider, Ref.ObjectRef dispatchOn, Ref.BooleanRef holder2, AppCompatTextView renderValue, LinearLayout globalState, ViewFactory zoom, Ref.ObjectRef busyContext, Ref.ObjectRef errorMessage) {
        this.store = provider;
        this.listState = dispatchOn;
        this.dispatcher = holder2;
        this.recycler = renderValue;
        this.container = globalState;
        this.binding = zoom;
        this.onChange = busyContext;
        this.onSubmit = errorMessage;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // This runs once the Editable already holds the new text, so the filter sees the final
        // value. beforeTextChanged and onTextChanged stay empty, so each edit triggers exactly one
        // pass.
        AppUtils.filterAndShowUsers(this.store, this.listState, this.dispatcher, this.recycler, this.container, this.binding, this.onChange, this.onSubmit);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
