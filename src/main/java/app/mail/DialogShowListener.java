/*
 * Runs when the ticket dialog appears and installs a SubmitClickListener on its positive button.
 * It passes along the same title and description field pairs, options, spinners, key and activity
 * it was built with. Keeping the handler on the button itself, rather than on the dialog's own
 * button callback, leaves dismissal to the submit handler.
 */
package app.mail;

import android.content.DialogInterface;
import android.view.View;

import app.helpdesk.TicketOptions;
import app.ui2.StyledDialog;
import app.ui2.ThemedSpinner;

import kotlin.Pair;

import ru.elmelia.nativeapp.MainActivity;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final StyledDialog dialog;
    /**
     * Pair of layout and edit text, handed on unchanged to the submit handler.
     */
    public final Pair titleField;
    public final Pair descField;
    public final MainActivity activity;
    public final TicketOptions categories;
    public final ThemedSpinner categorySpinner;
    public final ThemedSpinner prioritySpinner;
    /**
     * Forwarded unchanged as the ticket key in the create request.
     */
    public final String ticketKey;

    public DialogShowListener(Pair pair, Pair pair2, TicketOptions ticketOptions, String str, StyledDialog styledDialog, ThemedSpinner themedSpinner, ThemedSpinner themedSpinner2, MainActivity mainActivity) {
        this.dialog = styledDialog;
        this.titleField = pair;
        this.descField = pair2;
        this.activity = mainActivity;
        this.categories = ticketOptions;
        this.categorySpinner = themedSpinner;
        this.prioritySpinner = themedSpinner2;
        this.ticketKey = str;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int i = MainActivity.DEFAULT_FLAGS;
        // Replace the positive button's handler so the dialog stays open on validation errors
        View button = this.dialog.getButton(-1);
        Pair pair = this.titleField;
        Pair pair2 = this.descField;
        ThemedSpinner themedSpinner = this.categorySpinner;
        ThemedSpinner themedSpinner2 = this.prioritySpinner;
        String str = this.ticketKey;
        MainActivity mainActivity = this.activity;
        TicketOptions ticketOptions = this.categories;
        // Every field captured here is passed through unchanged, so the submit handler works on
        // the very views this dialog shows.
        button.setOnClickListener(new SubmitClickListener(pair, pair2, ticketOptions, str, this.dialog, themedSpinner, themedSpinner2, mainActivity));
    }
}
