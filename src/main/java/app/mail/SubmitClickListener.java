/*
 * Validates the new-ticket form and, if it is valid, asks the view model to create the ticket. The
 * title is checked first, then the description. On the first blank field, an error is set on that
 * field's layout and the method returns with the dialog still open. Once both are filled, the
 * selected spinner positions are mapped to option keys by index, a CreateTicketAction is
 * dispatched, and only then is the dialog dismissed.
 */
package app.mail;

import android.text.Editable;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.helpdesk.ChatOption;
import app.helpdesk.TicketOptions;
import app.ui2.StyledDialog;
import app.ui2.ThemedSpinner;
import app.webrtc.CreateTicketAction;

import kotlin.Pair;
import kotlin.text.StringsKt;

import ru.elmelia.nativeapp.MainActivity;

public final class SubmitClickListener implements View.OnClickListener {
    /**
     * First element is the TextInputLayout that shows the error, and second is the
     * TextInputEditText that holds the text.
     */
    public final Pair titleField;
    public final Pair descField;
    public final MainActivity activity;
    public final TicketOptions categories;
    public final ThemedSpinner categorySpinner;
    public final ThemedSpinner prioritySpinner;
    public final String ticketKey;
    public final StyledDialog dialog;

    public SubmitClickListener(Pair pair, Pair pair2, TicketOptions ticketOptions, String str, StyledDialog styledDialog, ThemedSpinner themedSpinner, ThemedSpinner themedSpinner2, MainActivity mainActivity) {
        this.titleField = pair;
        this.descField = pair2;
        this.activity = mainActivity;
        this.categories = ticketOptions;
        this.categorySpinner = themedSpinner;
        this.prioritySpinner = themedSpinner2;
        this.ticketKey = str;
        this.dialog = styledDialog;
    }

    @Override
    public final void onClick(View view) {
        int i = MainActivity.DEFAULT_FLAGS;
        Pair pair = this.titleField;
        Editable text = ((TextInputEditText) pair.getSecond()).getText();
        // isBlank treats whitespace-only input as missing, just like null or empty text.
        if (text == null || StringsKt.isBlank(text)) {
            ((TextInputLayout) pair.getFirst()).setError("\u0423\u043a\u0430\u0436\u0438\u0442\u0435 \u0442\u0435\u043c\u0443");
            // Returning here keeps the dialog open and leaves the description unchecked, so only
            // one error shows at a time.
            return;
        }
        Pair pair2 = this.descField;
        Editable text2 = ((TextInputEditText) pair2.getSecond()).getText();
        if (text2 == null || StringsKt.isBlank(text2)) {
            ((TextInputLayout) pair2.getFirst()).setError("\u041e\u043f\u0438\u0448\u0438\u0442\u0435 \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u0443");
            return;
        }
        MainViewModel viewModel = this.activity.getViewModel();
        // String.valueOf never throws, and both texts were already shown to be non-blank above.
        String title = String.valueOf(((TextInputEditText) pair.getSecond()).getText());
        String description = String.valueOf(((TextInputEditText) pair2.getSecond()).getText());
        TicketOptions ticketOptions = this.categories;
        ThemedSpinner themedSpinner = this.categorySpinner;
        ThemedSpinner themedSpinner2 = this.prioritySpinner;
        // The spinner position is used as an index into the options list, so the spinner's items
        // must be in the same order as categories. For example, position 1 picks the key of the
        // second category.
        String category = ((ChatOption) ticketOptions.categories.get(themedSpinner.getSelectedItemPosition())).key;
        // Priorities follow the same rule: the list order must match the spinner order.
        String priority = ((ChatOption) ticketOptions.priorities.get(themedSpinner2.getSelectedItemPosition())).key;
        viewModel.runAction(new CreateTicketAction(viewModel, title, description, category, priority, this.ticketKey, 1));
        // Dismissal comes after dispatch, so the form values are read before the dialog closes.
        this.dialog.dismiss();
    }
}
