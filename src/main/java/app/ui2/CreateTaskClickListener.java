/*
 * Handles the submit click of a create-task dialog. It checks the title, builds a JSON payload
 * from the dialog's fields and spinners, and hands that payload to a CreateTaskCoroutine started
 * in the activity's lifecycle scope. The started job is stored on the PlannerScreen, and its
 * createTaskJob is checked before every new request. The session's current client must also be the
 * same reference as the client captured when the listener was built. If either check fails the
 * click does nothing and shows nothing; only an empty title gives visible feedback.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.Pair;
import android.text.Editable;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;

import app.helpdesk.ApiClient;
import app.helpdesk.TaskMember;
import ru.elmelia.nativeapp.MainActivity;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.text.StringsKt;

public final class CreateTaskClickListener implements View.OnClickListener {
    public final Pair titleField;
    public final PlannerScreen screen;
    public final ApiClient client;
    public final Pair bodyField;
    public final List sites;
    public final ThemedSpinner siteSpinner;
    public final Ref.ObjectRef members;
    public final ThemedSpinner assigneeSpinner;
    public final List priorities;
    public final ThemedSpinner prioritySpinner;
    public final LocalDate week;
    /**
     * Read when the click happens, not at construction, so a due date chosen after the dialog
     * opened is the one sent; a null value is sent as an empty string.
     */
    public final Ref.ObjectRef dueDate;
    public final MaterialButton submitButton;
    public final AppCompatTextView statusText;
    public final StyledDialog dialog;

    public CreateTaskClickListener(Pair pair, PlannerScreen plannerScreen, ApiClient apiClient, Pair pair2, List list, ThemedSpinner themedSpinner, Ref.ObjectRef holder, ThemedSpinner themedSpinner2, List list2, ThemedSpinner themedSpinner3, LocalDate localDate, Ref.ObjectRef holder2, MaterialButton materialButton, AppCompatTextView appTextView, StyledDialog styledDialog) {
        this.titleField = pair;
        this.screen = plannerScreen;
        this.client = apiClient;
        this.bodyField = pair2;
        this.sites = list;
        this.siteSpinner = themedSpinner;
        this.members = holder;
        this.assigneeSpinner = themedSpinner2;
        this.priorities = list2;
        this.prioritySpinner = themedSpinner3;
        this.week = localDate;
        this.dueDate = holder2;
        this.submitButton = materialButton;
        this.statusText = appTextView;
        this.dialog = styledDialog;
    }

    @Override
    public final void onClick(View view) {
        try {
            Pair titleField = this.titleField;
            Editable titleText = ((TextInputEditText) titleField.getSecond()).getText();
            String raw;
            String title;
            // A null Editable or null text leaves title null, and the next check turns that into
            // an empty string, so one length test covers both cases.
            if (titleText != null && (raw = titleText.toString()) != null) {
                title = StringsKt.trim((CharSequence) raw).toString();
            } else {
                title = null;
            }
            if (title == null) {
                title = "";
            }
            // With an empty title, an error is set on the title layout and no payload is built or
            // started.
            if (title.length() == 0) {
                ((TextInputLayout) titleField.getFirst())
                        .setError("\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0437\u0430\u0434\u0430\u0447\u0438");
            } else {
                PlannerScreen screen = this.screen;
                Job job = screen.styles;
                // only one create request may run at a time
                if (job == null || !job.isActive()) {
                    MainActivity activity = screen.activity;
                    // The client is read from the view model on each click; if the session holds a
                    // different client object, the reference comparison below fails and the click
                    // is ignored.
                    ApiClient currentClient = activity.getViewModel().repository.api;
                    ApiClient client = this.client;
                    // the request is only sent for the client the dialog was opened with
                    if (client == currentClient) {
                        JSONObject withTitle = new JSONObject().put("title", title);
                        Editable bodyText = ((TextInputEditText) bodyField.getSecond()).getText();
                        String body;
                        if (bodyText != null) {
                            body = bodyText.toString();
                        } else {
                            body = null;
                        }
                        JSONObject withBody = withTitle.put("body", body == null ? "" : body);
                        int sitePosition = siteSpinner.getSelectedItemPosition();
                        // getSelectedItemPosition gives -1 when nothing is selected, and clamping
                        // turns that into 0 so the first site is sent; position 2 stays index 2.
                        int siteIndex = sitePosition < 0 ? 0 : sitePosition;
                        JSONObject withSite = withBody.put("site", sites.get(siteIndex));
                        // Spinner position 3 asks for member index 2, and position 0 asks for
                        // index -1; a null member is sent as an empty assignee.
                        List memberList = (List) members.element;
                        // the first assignee entry maps to no member
                        TaskMember assignee = (TaskMember) CollectionsKt.getOrNull(memberList, assigneeSpinner.getSelectedItemPosition() - 1);
                        String assigneeId;
                        if (assignee != null) {
                            assigneeId = assignee.username;
                        } else {
                            assigneeId = null;
                        }
                        JSONObject withAssignee = withSite.put("assignee", assigneeId == null ? "" : assigneeId);
                        int priorityPosition = prioritySpinner.getSelectedItemPosition();
                        int priorityIndex = priorityPosition < 0 ? 0 : priorityPosition;
                        // Priority is clamped the same way as site, and then the g value of the
                        // chosen pair is sent. The week goes through LocalDate.toString, which
                        // gives an ISO year-month-day string.
                        JSONObject withWeek = withAssignee.put("priority", ((Pair) priorities.get(priorityIndex)).getFirst()).put("week", week.toString());
                        LocalDate due = (LocalDate) dueDate.element;
                        String dueText;
                        if (due != null) {
                            dueText = due.toString();
                        } else {
                            dueText = null;
                        }
                        // Every key is always present: a missing body, assignee or due date is
                        // sent as an empty string, never left out.
                        JSONObject payload = withWeek.put("dueDate", dueText == null ? "" : dueText);
                        MaterialButton button = this.submitButton;
                        // The button is disabled and the status is cleared before the job starts;
                        // both are then handed to the coroutine together with the dialog and the
                        // screen.
                        button.setEnabled(false);
                        AppCompatTextView status = this.statusText;
                        status.setText("");
                        // Storing the new job here is what lets the job check above turn away
                        // later clicks while this job still passes it.
                        screen.styles = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (launchScope, continuation) -> TaskCreateCoroutineKt.taskCreateCoroutine(client, payload, dialog, screen, status, button, (Continuation) continuation));
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including the checked JSONException that JSONObject.put declares,
            // passes unchanged to whoever dispatched the click.
            throw sneakyThrow(e);
        }
    }

    // rethrows the checked JSONException without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable itself is thrown and the
        // method never returns normally.
        throw (T) thrown;
    }
}
