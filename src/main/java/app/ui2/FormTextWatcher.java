/*
 * Reruns the user filter after each edit of a text field. It hands the store, list state,
 * dispatcher, recycler, container, view factory and both callbacks captured at construction to
 * AppUtils.filterAndShowUsers.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import app.serial.ViewFactory;
import app.ui.util.AppUtils;

public final class FormTextWatcher implements TextWatcher {
    public final a4.j_2 store;
    public final o4.r_2 listState;
    public final o4.o_2 dispatcher;
    public final q.Z_2 recycler;
    public final LinearLayout container;
    public final ViewFactory binding;
    public final o4.r_2 onChange;
    public final o4.r_2 onSubmit;

    public FormTextWatcher(a4.j_2 provider, o4.r_2 dispatchOn, o4.o_2 holder2, q.Z_2 renderValue, LinearLayout globalState, ViewFactory zoom, o4.r_2 busyContext, o4.r_2 errorMessage) {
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
