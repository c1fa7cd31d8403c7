/*
 * One click listener with three behaviours, chosen by the constructor that built it; each
 * constructor stores its arguments in the generic fields under different roles. Kind 0 assigns the
 * spinner's chat option to a duty day through DutyCalendarView.runAssignment, kind 1 delegates to
 * SettingsScreen.loadSessions, and kind 2 checks a six-digit code and launches TotpEnableTask.
 * onClick casts the fields back to the types its constructor stored, so a field's meaning depends
 * on kind.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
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
import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref;
import ui.SettingsScreen;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.text.StringsKt;

/** Обработчик нажатий; вариант выбирается полем kind. */
public final class ClickHandler implements View.OnClickListener {

    public final int kind;
    public final Object source;
    public final Object owner;
    public final Object parent;
    public final Object target;
    public final Object extra;
    public final AppCompatTextView any;

    public ClickHandler(AuthFlowController authFlowController, Pair pair, StyledDialog styledDialog, Ref.BooleanRef booleanHolder, Ref.ObjectRef holder, AppCompatTextView any) {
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
    public ClickHandler(LinearLayout linearLayout, DutyDay dutyDay, StyledDialog styledDialog, ThemedSpinner themedSpinner, DutyCalendarView dutyCalendarView, AppCompatTextView any) {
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
    public ClickHandler(Ref.BooleanRef booleanHolder, ApiClient apiClient, ApiRepository apiRepository, SettingsScreen settingsScreen, AppCompatTextView any, LinearLayout linearLayout) {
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
                if (chatOption != null && !StringsKt.isBlank(chatOption.key)) {
                    DutyCalendarView dutyCalendarView = (DutyCalendarView) this.owner;
                    FileTransferSuspend assign = new FileTransferSuspend(1, dutyCalendarView, (DutyDay) this.extra, chatOption);
                    dutyCalendarView.runAssignment((StyledDialog) this.target, (LinearLayout) this.parent, this.any, continuation -> assign.invoke((Continuation) continuation));
                }
                break;
            case 1:
                // All stored arguments are passed straight through; this branch has no logic of
                // its own.
                SettingsScreen.loadSessions((SettingsScreen) this.extra, (ApiClient) this.owner, (ApiRepository) this.target, this.any, (Ref.BooleanRef) this.source, (LinearLayout) this.parent);
                break;
            default:
                // Nothing happens while the holder has no JSON value, not even the length check.
                JSONObject json = (JSONObject) ((Ref.ObjectRef) this.source).element;
                if (json != null) {
                    Pair pair = (Pair) this.owner;
                    // pair.h is read as the code field and pair.g as its TextInputLayout. Any
                    // length other than exactly 6 shows the error, so 5 digits stop here and 6
                    // proceed.
                    if (((EditText) pair.getSecond()).getText().length() != 6) {
                        ((TextInputLayout) pair.getFirst()).setError("Введите 6 цифр");
                    } else {
                        AuthFlowController controller = (AuthFlowController) this.parent;
                        StyledDialog styledDialog = (StyledDialog) this.target;
                        AuthFlowController.setInProgress(styledDialog, true);
                        // The task gets the JSON read from the holder at click time and is
                        // launched in the scope held by controller.third.
                        TotpEnableTask task = new TotpEnableTask(controller, json, pair, (Ref.BooleanRef) this.extra, styledDialog, this.any);
                        BuildersKt.launch((CoroutineScope) controller.third, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> task.run((Continuation) continuation));
                    }
                }
                break;
        }
    }
}
