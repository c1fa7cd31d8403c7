/*
 * One click listener with three behaviours, chosen by the constructor that built it; each
 * constructor stores its arguments in the generic fields under different roles. Kind 0 assigns the
 * spinner's chat option to a duty day through DutyCalendarView.runAssignment, kind 1 delegates to
 * SettingsScreen.loadSessions, and kind 2 checks a six-digit code and launches TotpEnableTask.
 * onClick casts the fields back to the types its constructor stored, so a field's meaning depends
 * on kind.
 */
package app.ui2;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

import app.account.AuthFlowController;
import app.helpdesk.ApiClient;
import app.helpdesk.ApiRepository;
import app.helpdesk.ChatOption;
import app.helpdesk.DutyDay;
import app.mail.FileTransferSuspend;
import app.scopes.Coroutines;
import app.util.BooleanHolder;
import app.util.Holder;
import app.views.AppTextView;

/** Обработчик нажатий; вариант выбирается полем kind. */
public final class ClickHandler implements View.OnClickListener {

    public final int kind;
    public final Object source;
    public final Object owner;
    public final Object parent;
    public final Object target;
    public final Object extra;
    public final AppTextView any;

    public ClickHandler(AuthFlowController authFlowController, a4.j_2 pair, StyledDialog styledDialog, BooleanHolder booleanHolder, Holder holder, AppTextView any) {
        this.kind = 2;
        this.source = holder;
        this.owner = pair;
        this.parent = authFlowController;
        this.target = styledDialog;
        this.extra = booleanHolder;
        this.any = any;
    }

    /**
     * For kind 0, source is the spinner, owner the calendar view, target the dialog, parent the
     * layout and extra the duty day.
     */
    public ClickHandler(LinearLayout linearLayout, DutyDay dutyDay, StyledDialog styledDialog, ThemedSpinner themedSpinner, DutyCalendarView dutyCalendarView, AppTextView any) {
        this.kind = 0;
        this.source = themedSpinner;
        this.owner = dutyCalendarView;
        this.target = styledDialog;
        this.parent = linearLayout;
        this.any = any;
        this.extra = dutyDay;
    }

    /**
     * For kind 1, source is the flag holder, owner the ApiClient, target the ApiRepository, extra
     * the SettingsScreen and parent the layout.
     */
    public ClickHandler(BooleanHolder booleanHolder, ApiClient apiClient, ApiRepository apiRepository, SettingsScreen settingsScreen, AppTextView any, LinearLayout linearLayout) {
        this.kind = 1;
        this.source = booleanHolder;
        this.owner = apiClient;
        this.target = apiRepository;
        this.extra = settingsScreen;
        this.any = any;
        this.parent = linearLayout;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Object selectedItem = ((ThemedSpinner) this.source).getSelectedItem();
                ChatOption chatOption = selectedItem instanceof ChatOption ? (ChatOption) selectedItem : null;
                // The assignment runs only when the selection is a ChatOption and w4.i_2.n0
                // returns false for its key; any other selection does nothing.
                if (chatOption != null && !w4.i_2.n0(chatOption.key)) {
                    DutyCalendarView dutyCalendarView = (DutyCalendarView) this.owner;
                    dutyCalendarView.runAssignment((StyledDialog) this.target, (LinearLayout) this.parent, this.any, new FileTransferSuspend(dutyCalendarView, (DutyDay) this.extra, chatOption, null, 1));
                }
                break;
            case 1:
                // All stored arguments are passed straight through; this branch has no logic of
                // its own.
                SettingsScreen.loadSessions((SettingsScreen) this.extra, (ApiClient) this.owner, (ApiRepository) this.target, this.any, (BooleanHolder) this.source, (LinearLayout) this.parent);
                break;
            default:
                // Nothing happens while the holder has no JSON value, not even the length check.
                JSONObject json = (JSONObject) ((Holder) this.source).value;
                if (json != null) {
                    a4.j_2 pair = (a4.j_2) this.owner;
                    // pair.h is read as the code field and pair.g as its TextInputLayout. Any
                    // length other than exactly 6 shows the error, so 5 digits stop here and 6
                    // proceed.
                    if (((EditText) pair.h).getText().length() != 6) {
                        ((TextInputLayout) pair.g).setError("Введите 6 цифр");
                    } else {
                        AuthFlowController controller = (AuthFlowController) this.parent;
                        StyledDialog styledDialog = (StyledDialog) this.target;
                        AuthFlowController.setDialogButtonsEnabled(styledDialog, true);
                        // The task gets the JSON read from the holder at click time and is
                        // launched in the scope held by controller.second.
                        Coroutines.launch((D4.e_2) controller.second, null, null, new TotpEnableTask(controller, json, pair, (BooleanHolder) this.extra, styledDialog, this.any, null), 3);
                    }
                }
                break;
        }
    }
}
