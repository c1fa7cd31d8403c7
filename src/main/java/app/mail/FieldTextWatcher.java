/*
 * Text watcher whose kind selects the reaction after each edit. Kinds 0 and 1 save the field text
 * into the view model's draftTexts, keyed by the string in extra plus a suffix. Any other kind
 * clears a login field's error state. The before-change and on-change callbacks do nothing for any
 * kind.
 */
package app.mail;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputLayout;

import app.ui2.SettingsScreen;

import ru.elmelia.nativeapp.MainActivity;

public final class FieldTextWatcher implements TextWatcher {
    public final Object extra;
    public final KeyEvent.Callback target;
    public final int kind;

    public FieldTextWatcher(KeyEvent.Callback callback, Object obj, int kind) {
        this.kind = kind;
        this.target = callback;
        this.extra = obj;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
                ((MainActivity) this.target).getViewModel().draftTexts.put(((String) this.extra).concat("title"), String.valueOf(editable));
                break;
            case 1:
                ((MainActivity) this.target).getViewModel().draftTexts.put(((String) this.extra).concat("description"), String.valueOf(editable));
                break;
            default:
                // Here target must be a TextInputLayout and extra a LoginScreen, or the casts
                // throw.
                TextInputLayout textInputLayout = (TextInputLayout) this.target;
                textInputLayout.setError(null);
                ((SettingsScreen) this.extra).errorText.setVisibility(8);
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (this.kind) {
            case 0:
            case 1:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.kind) {
            case 0:
            case 1:
                return;
            default:
                return;
        }
    }
}
