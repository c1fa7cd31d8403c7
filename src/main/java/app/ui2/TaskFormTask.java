/*
 * Runs one of four PlannerScreen actions selected by kind. Kind 0 builds and shows the "new task"
 * dialog, kind 1 navigates back, kind 2 moves one week earlier and any other kind moves one week
 * later. The dialog's fields, the site-dependent assignee list and the due date are shared through
 * Ref holders with the listeners created here. CreateTaskClickListener receives all of them and
 * performs the submission.
 */
package app.ui2;

import kotlin.text.StringsKt;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import chat.util.MessageUtils;
import app.helpdesk.ApiClient;
import app.helpdesk.TeamTaskListing;
import app.mail.MainViewModel;
import app.serial.ViewFactory;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import ru.elmelia.nativeapp.MainActivity;

public final class TaskFormTask implements Function0 {
    public final PlannerScreen form;
    public final int kind;

    public TaskFormTask(PlannerScreen plannerScreen,
                        int i) {
        this.kind = i;
        this.form = plannerScreen;
    }

    @Override
    public final Object invoke() {
        PlannerScreen weekScreen = this.form;
        switch (kind) {
            case 0:
                TeamTaskListing tasks = weekScreen.board;
                // Nothing happens when no board is loaded or when styles.b() reports true. In both
                // cases the action quietly returns Unit.
                if (tasks == null || (weekScreen.styles != null && weekScreen.styles.isActive())) {
                    return Unit.INSTANCE;
                }
                // The choices come from the board title when that title passes the w4.i_2.n0
                // check, giving a one-element list. Otherwise they come from every site on the
                // board. An empty result aborts the dialog.
                List suggestions = !StringsKt.isBlank(weekScreen.getBoardTitle())
                        ? CollectionsKt.listOf(weekScreen.getBoardTitle())
                        : tasks.sites;
                if (suggestions.isEmpty()) {
                    return Unit.INSTANCE;
                }
                MainActivity activity = weekScreen.activity;
                ApiClient apiClient = activity.getViewModel().repository.api;
                LocalDate weekStart = weekScreen.weekStart;
                ViewFactory ui = weekScreen.ui;

                Pair titleField = ViewFactory.inputField(ui, "Название", false, false, 6);
                Pair descriptionField = ViewFactory.inputField(ui, "Описание", true, false, 4);
                ThemedSpinner siteSpinner = new ThemedSpinner(activity);
                siteSpinner.setAdapter(new ArrayAdapter(activity, 2131427357, suggestions));
                int selectedIndex = suggestions.indexOf(weekScreen.getBoardTitle());
                // indexOf returns -1 when the board title is not among the choices, so the
                // selection is clamped to the first item.
                siteSpinner.setSelection(selectedIndex < 0 ? 0 : selectedIndex);
                ThemedSpinner assigneeSpinner = new ThemedSpinner(activity);
                // Each Pair maps an API value to a displayed label, and only the labels feed the
                // spinner. The same list is handed to CreateTaskClickListener, so label positions
                // must stay aligned with the values.
                List<Pair<String, String>> priorityOptions = CollectionsKt.listOf(new Pair[]{
                        new Pair("low", "Низкий"),
                        new Pair("medium", "Обычный"),
                        new Pair("high", "Высокий"),
                        new Pair("critical", "Срочный")
                });

// Извлекаем только отображаемые названия для спиннера
                List<String> priorityLabels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(priorityOptions, 10));
                for (Pair p : priorityOptions) {
                    priorityLabels.add((String) p.getSecond());
                }

                ThemedSpinner prioritySpinner = new ThemedSpinner(activity);
                prioritySpinner.setAdapter(new ArrayAdapter(activity, 2131427357, priorityLabels));
                // Index 1 makes "medium" the default priority.
                prioritySpinner.setSelection(1);

// Ошибка и состояние даты
                AppCompatTextView errorLabel = ViewFactory.label(ui, "", 13, false, false, 12);
                errorLabel.setTextColor(ui.color(2131034176));
                // assigneesHolder starts as an empty list. fillAssigneeSpinner and
                // SpinnerSelectionListener replace it when a site is chosen, so the submit
                // listener always reads the current site's assignees.
                Ref.ObjectRef assigneesHolder = new Ref.ObjectRef();
                assigneesHolder.element = EmptyList.INSTANCE;
                Ref.ObjectRef dueDateHolder = new Ref.ObjectRef();

                ViewGroup body = ui.column(16);
                siteSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(suggestions, assigneesHolder, tasks, assigneeSpinner, weekScreen));
                int position = siteSpinner.getSelectedItemPosition();
                // The assignee spinner is filled once for the initial site, because the selection
                // listener may not fire until the user changes the site. A -1 position is clamped
                // to 0.
                PlannerScreen.fillAssigneeSpinner(suggestions, assigneesHolder, tasks, assigneeSpinner, weekScreen, position < 0 ? 0 : position);
                Ref.ObjectRef dateButtonHolder = new Ref.ObjectRef();
                // The button is created through a holder so DueDateCallback can reach the button
                // after it exists and update its label. dueDateHolder stays null until a date is
                // picked.
                dateButtonHolder.element = ui.button("Срок · не задан", false, new DueDateCallback(dueDateHolder, weekStart, weekScreen, dateButtonHolder, 1));

                ViewGroup dateRow = ui.row();
                Object dateButton = dateButtonHolder.element;
                if (dateButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dateButton");
                    throw null;
                }
                dateRow.addView((TextView) dateButton, new LinearLayout.LayoutParams(0, -2, 1.0f));
                // The icon button beside the date runs ActionTask(10) with the same two holders,
                // so it can reset the date and the button label together.
                dateRow.addView(MessageUtils.createIconButton(ui, "Убрать срок", 2131165376, new ActionTask(10, dueDateHolder, dateButtonHolder)));
                body.addView((View) titleField.getFirst());
                body.addView((View) descriptionField.getFirst());

                for (Pair fieldEntry : (List<Pair>) CollectionsKt.listOf(new Pair[]{
                        new Pair("Площадка", siteSpinner),
                        new Pair("Исполнитель", assigneeSpinner),
                        new Pair("Приоритет", prioritySpinner)
                })) {
                    String label = (String) fieldEntry.getFirst();
                    ThemedSpinner spinner = (ThemedSpinner) fieldEntry.getSecond();
                    body.addView(ViewFactory.label(ui, label, 13, true, false, 8));
                    // With exactly one site, a plain 44dp-tall, vertically centred label replaces
                    // the spinner. The hidden spinner still holds that single item at position 0
                    // for submission.
                    if (spinner == siteSpinner && suggestions.size() == 1) {
                        TextView singleValue = ViewFactory.label(ui, (String) CollectionsKt.first(suggestions), 15, false, true, 4);
                        singleValue.setMinHeight(ui.dp(44));
                        singleValue.setGravity(16);
                        body.addView(singleValue);
                    } else {
                        body.addView(spinner, new LinearLayout.LayoutParams(-1, ui.dp(44)));
                    }
                }

                body.addView(dateRow);
                body.addView(errorLabel);
                DialogBuilder dialogBuilder = new DialogBuilder(activity);
                dialogBuilder.title = "Новая задача";
                dialogBuilder.customView = body;
                dialogBuilder.setNegativeButton("Отмена", null);
                dialogBuilder.setPositiveButton("Создать", null);
                weekScreen.taskForm = dialogBuilder.show();
                StyledDialog dialog = weekScreen.taskForm;
                // The positive button is set with a null listener and wired only after show(). Its
                // -1 index matches the positive-button constant. CreateTaskClickListener then gets
                // the button, the error label and the dialog itself to control the outcome.
                MaterialButton ok = dialog.getButton(-1);
                CreateTaskClickListener listener = new CreateTaskClickListener(titleField, weekScreen, apiClient, descriptionField, suggestions, siteSpinner, assigneesHolder, assigneeSpinner, priorityOptions, prioritySpinner, weekStart, dueDateHolder, ok, errorLabel, dialog);
                ok.setOnClickListener(listener);
                return Unit.INSTANCE;
            case 1:
                MainViewModel model = weekScreen.activity.getViewModel();
                model.navigateBack();
                return Unit.INSTANCE;
            case 2:
                // shiftWeek takes a day offset, so -7 and 7 move exactly one week back or forward.
                weekScreen.shiftWeek(-7L);
                return Unit.INSTANCE;
            default:
                weekScreen.shiftWeek(7L);
                return Unit.INSTANCE;
        }
    }
}
