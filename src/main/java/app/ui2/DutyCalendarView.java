/*
 * Shows one month of duty days as a seven-column calendar grid with previous and next arrows, and
 * opens a dialog per day to assign or remove duty admins. The dutyMonth field holds the loaded
 * DutyMonth. render rebuilds the grid from it, loadMonth and shiftMonth launch a month load, and
 * the day dialog runs its actions through showDayDialog and runAssignment. One loadJob field is
 * shared by month loads and dialog actions. A new job starts only when none is held or the held
 * one is no longer active, and updateNavigation mirrors that state onto the arrows.
 * onDetachedFromWindow stops the job and dismisses any open dialog.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.util.AppUtils;
import app.helpdesk.DutyDay;
import app.helpdesk.DutyMonth;
import app.helpdesk.DutyPerson;
import app.helpdesk.ChatOption;
import app.mail.ActionDispatcher;
import app.serial.ViewFactory;
import app.util.ViewUtils;
import ru.elmelia.nativeapp.MainActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import com.google.android.material.card.MaterialCardView;
import kotlin.collections.CollectionsKt;

public final class DutyCalendarView extends LinearLayout {
    /**
     * Last loaded month. render draws nothing while it is null, and changeMonth reads its month
     * string to find the target.
     */
    public DutyMonth dutyMonth;
    /**
     * The single job shared by month loads and dialog tasks, checked before either starts another.
     */
    public Job loadJob;
    /**
     * Gates assignable cells, the hint text, month navigation and dialog actions.
     */
    public boolean canAssign;
    /**
     * The most recent day dialog, kept so that detaching the view can dismiss it.
     */
    public StyledDialog dialog;
    public final MainActivity activity;
    public final Function1 dutyHandler;
    public final DutyMonthRequest monthRequest;
    public final DutyAssignRequest assignRequest;
    public final DutyUnassignRequest unassignRequest;
    public final ViewFactory ui;
    public final AppCompatTextView titleView;
    public final LinearLayout gridLayout;
    public final AppCompatTextView hintView;
    public final MaterialButton prevButton;
    public final MaterialButton nextButton;

    /**
     * Builds the three requests and the layout: header, a navigation row, the grid column, a
     * spacer and the hint. The grid stays empty until render runs with a month set.
     */
    public DutyCalendarView(MainActivity activity, Function1 dutyHandler) {
        super(activity);
        DutyMonthRequest monthRequest = new DutyMonthRequest(activity);
        DutyAssignRequest assignRequest = new DutyAssignRequest(activity);
        DutyUnassignRequest unassignRequest = new DutyUnassignRequest(activity);
        this.activity = activity;
        this.dutyHandler = dutyHandler;
        this.monthRequest = monthRequest;
        this.assignRequest = assignRequest;
        this.unassignRequest = unassignRequest;
        this.ui = new ViewFactory(activity, 5);
        AppCompatTextView title = ViewFactory.text(ui, "", 16, false, true, 4);
        title.setGravity(17);
        this.titleView = title;
        this.gridLayout = ui.column(0);
        this.hintView = ViewFactory.text(ui, "", 12, true, false, 8);
        // MonthNavigationClick gets 0 for the previous arrow and 1 for the next. Minimum widths
        // and padding are cleared so the glyph fits the fixed 48dp square.
        MaterialButton prev = ui.button("‹", false, new IntCallbackAction(this, 0));
        prev.setContentDescription("Предыдущий месяц");
        prev.setMinWidth(0);
        prev.setMinimumWidth(0);
        prev.setPadding(0, 0, 0, 0);
        this.prevButton = prev;
        MaterialButton next = ui.button("›", false, new IntCallbackAction(this, 1));
        next.setContentDescription("Следующий месяц");
        next.setMinWidth(0);
        next.setMinimumWidth(0);
        next.setPadding(0, 0, 0, 0);
        this.nextButton = next;
        setOrientation(1);
        setPadding(ui.dp(12), ui.dp(12), ui.dp(12), ui.dp(12));
        addView(AppUtils.header(ui, "График дежурств", 2131165371, 18));
        ViewGroup navigation = ui.row();
        navigation.addView(prevButton, new LinearLayout.LayoutParams(ui.dp(48), ui.dp(48)));
        // Zero width with weight 1 lets the title take whatever width the two 48dp arrows leave.
        navigation.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        navigation.addView(nextButton, new LinearLayout.LayoutParams(ui.dp(48), ui.dp(48)));
        addView(navigation);
        addView(gridLayout);
        addView(ui.spacer(12));
        addView(hintView);
    }

    /**
     * Builds the dialog for one day: a row per assignee with a remove button, a spinner of admins
     * not yet assigned, a hidden error line, and close and assign buttons.
     */
    public static final void showDayDialog(DutyCalendarView calendar, DutyDay day, DutyMonth month) {
        ViewFactory ui = calendar.ui;
        LinearLayout layout = ui.column(18);
        AppCompatTextView errorView = ViewFactory.text(calendar.ui, "", 13, false, false, 12);
        errorView.setTextColor(ui.color(2131034176));
        errorView.setVisibility(8);
        layout.addView(ViewFactory.text(calendar.ui, "Назначены", 14, false, true, 4));
        layout.addView(ui.spacer(8));
        // dialogRef is filled with the dialog only after create, so the remove handlers built in
        // the loop can reach a dialog that does not exist yet.
        Ref.ObjectRef dialogRef = new Ref.ObjectRef();
        ArrayList assignees = day.people;
        Iterator iterator = assignees.iterator();
        while (iterator.hasNext()) {
            DutyPerson person = (DutyPerson) iterator.next();
            ViewGroup row = ui.row();
            String name = person.name;
            row.addView(ViewFactory.text(calendar.ui, name, 15, false, false, 12), new LinearLayout.LayoutParams(0, -2, 1.0f));
            View removeButton = ui.button("Снять", false, new MultiActionRunnable(dialogRef, calendar, layout, errorView, person, 0));
            // Removal is enabled only for assignments with a positive id. Other assignees get a
            // disabled button.
            removeButton.setEnabled(person.personId > 0);
            removeButton.setContentDescription("Снять дежурство: ".concat(person.name));
            row.addView(removeButton);
            layout.addView(row);
        }
        if (assignees.isEmpty()) {
            layout.addView(ViewFactory.text(calendar.ui, "Пока никто не назначен", 14, true, false, 8));
        }
        // Admins who are not yet assigned to this day
        ArrayList admins = month.admins;
        ArrayList available = new ArrayList<>();
        // Matching is by person id only. With admins A, B and C and assignee B, available becomes
        // A and C.
        nextAdmin:
        for (Object item : admins) {
            DutyPerson admin = (DutyPerson) item;
            for (DutyPerson assigned : (ArrayList<DutyPerson>) assignees) {
                if (assigned.username.equals(admin.username)) {
                    continue nextAdmin;
                }
            }
            available.add(item);
        }
        layout.addView(ui.spacer(16));
        layout.addView(ViewFactory.text(calendar.ui, "Администратор вашей площадки", 13, true, false, 8));
        MainActivity activity = calendar.activity;
        ThemedSpinner spinner = new ThemedSpinner(activity);
        spinner.setContentDescription("Выбор дежурного");
        // The placeholder option has an empty id and a prompt label, and it goes into allOptions
        // together with one option per available admin.
        List placeholder = CollectionsKt.listOf(new ChatOption("", "Выберите администратора"));
        ArrayList options = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(available, 10));
        for (DutyPerson admin : (ArrayList<DutyPerson>) available) {
            options.add(new ChatOption(admin.username, admin.name));
        }
        ArrayList allOptions = (ArrayList) CollectionsKt.plus((java.util.Collection) placeholder, (Iterable) options);
        spinner.setAdapter(new ArrayAdapter(activity, 2131427357, allOptions));
        layout.addView(spinner, new LinearLayout.LayoutParams(-1, ui.dp(52)));
        if (available.isEmpty()) {
            layout.addView(ViewFactory.text(calendar.ui, "Нет доступных администраторов для назначения", 13, true, false, 8));
        }
        layout.addView(errorView);
        NestedScrollView scrollView = ui.scroll(layout);
        scrollView.setFillViewport(false);
        DialogBuilder builder = new DialogBuilder(activity);
        builder.title = "Дежурство · " + ViewUtils.formatDate(day.date);
        builder.customView = scrollView;
        builder.setNegativeButton("Закрыть", null);
        // The positive button gets a null listener here. Its handling is wired when the dialog is
        // shown, through DutyDialogShowListener, which receives the spinner, error view and
        // layout.
        builder.setPositiveButton("Назначить", null);
        StyledDialog dialog = builder.create();
        dialogRef.element = dialog;
        // Stored on the view so that onDetachedFromWindow can dismiss it.
        calendar.dialog = dialog;
        dialog.setOnShowListener(new DialogShowListener2(layout, day, dialog, spinner, calendar, errorView));
        dialog.show();
    }

    /**
     * Sets the flag on the view and then, depth first, on every descendant, so disabling the
     * dialog layout also blocks its nested buttons and spinner.
     */
    public static final void setEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                setEnabledRecursive(childAt, enabled);
            }
        }
    }

    /**
     * Runs an assign or unassign action only when assigning is allowed and no job is busy.
     * Otherwise the call does nothing.
     */
    public final void runAssignment(StyledDialog dialog, LinearLayout layout, AppCompatTextView errorView, Function1 action) {
        if (this.canAssign) {
            Job job = this.loadJob;
            if (job == null || !job.isActive()) {
                // The whole dialog, both buttons and cancelling are locked before launch, so a
                // second tap or a back press cannot start a parallel request or close the dialog
                // mid-call.
                setEnabledRecursive(layout, false);
                dialog.getButton(-1).setEnabled(false);
                dialog.getButton(-2).setEnabled(false);
                dialog.setCancelable(false);
                // Hides the previous error so that only the outcome of this run is shown.
                errorView.setVisibility(8);
                this.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, ScheduleSaveCoroutineKt.scheduleSaveCoroutine(action, dialog, this, errorView, layout));
                // The arrows turn off because job now holds the new task.
                updateNavigation();
            }
        }
    }

    /**
     * The arrows are enabled only when canAssign is true and no job is held, or the held one
     * reports false from b(). The next arrow copies the previous arrow's state.
     */
    public final void updateNavigation() {
        boolean enabled = false;
        if (this.canAssign) {
            Job job = this.loadJob;
            if (job == null || !job.isActive()) {
                enabled = true;
            }
        }
        this.prevButton.setEnabled(enabled);
        this.nextButton.setEnabled(this.prevButton.isEnabled());
    }

    /**
     * Rebuilds the grid from month: a weekday header, then rows of seven cells, where each day
     * becomes a card and slots without a day become blank views.
     */
    public final void render() {
        DutyMonth month = this.dutyMonth;
        if (month == null) {
            return;
        }
        ArrayList days = month.days;
        this.titleView.setText(month.label);
        ViewGroup grid = this.gridLayout;
        grid.removeAllViews();
        this.hintView.setText(this.canAssign ? "Нажмите на выходной или праздник, чтобы назначить дежурного." : "Нажмите на дату, чтобы увидеть дежурных.");
        ViewFactory ui = this.ui;
        ViewGroup weekHeader = ui.row();
        for (String dayName : (List<String>) CollectionsKt.listOf(new String[]{"Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс"})) {
            TextView label = ViewFactory.text(this.ui, dayName, 11, true, false, 8);
            label.setGravity(17);
            weekHeader.addView(label, new LinearLayout.LayoutParams(0, ui.dp(26), 1.0f));
        }
        grid.addView(weekHeader);
        LocalDate firstDate;
        // The first day's date fixes the weekday offset. An empty list or an unparsable date
        // leaves only the header.
        try {
            DutyDay firstDay = (DutyDay) CollectionsKt.firstOrNull(days);
            firstDate = LocalDate.parse(firstDay != null ? firstDay.date : null);
        } catch (Throwable e) {
            firstDate = null;
        }
        if (firstDate == null) {
            return;
        }
        // Empty cells before the first day, weeks start on Monday
        int offset = firstDate.getDayOfWeek().getValue() - 1;
        // Rows round up. A 31-day month starting on Wednesday gives offset 2 and (31 + 2 + 6) / 7
        // = 5 rows, and row 0, column 2 maps to day index 0.
        int rows = (days.size() + offset + 6) / 7;
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            ViewGroup row = ui.row();
            for (int column = 0; column < 7; column++) {
                DutyDay day = (DutyDay) CollectionsKt.getOrNull(days, rowIndex * 7 + column - offset);
                // Slots without a day get blank views of the same 64dp height, so the columns stay
                // aligned.
                if (day == null) {
                    row.addView(new View(this.activity), new LinearLayout.LayoutParams(0, ui.dp(64), 1.0f));
                } else {
                    String dateText = day.date;
                    LocalDate date = LocalDate.parse(dateText);
                    boolean holiday = day.holiday;
                    boolean weekend = day.weekend;
                    // Only weekend or holiday days are assignable, and only when canAssign is set.
                    boolean assignable = this.canAssign && (weekend || holiday);
                    LinearLayout cell = ui.column(3);
                    cell.setGravity(49);
                    TextView dayNumber = ViewFactory.text(this.ui, String.valueOf(date.getDayOfMonth()), 14, false, true, 4);
                    dayNumber.setGravity(17);
                    // Holidays and weekends use a different number colour from ordinary days.
                    dayNumber.setTextColor(ui.color(!holiday && !weekend ? 2131034225 : 2131034176));
                    cell.addView(dayNumber);
                    ArrayList assignees = day.people;
                    // An assignable day with nobody assigned shows an icon. Otherwise the assignee
                    // names are joined by newlines and capped at two visible lines.
                    if (assignees.isEmpty() && assignable) {
                        cell.addView(AppUtils.icon(ui, 2131165411, 14, ui.color(2131034137)));
                    } else {
                        String names = CollectionsKt.joinToString(CollectionsKt.take(assignees, 2), "\n", "", "", -1, "...", person -> ((DutyPerson) person).name);
                        TextView namesView = ViewFactory.text(this.ui, names, 10, true, false, 8);
                        namesView.setGravity(17);
                        namesView.setMaxLines(2);
                        cell.addView(namesView);
                    }
                    // A tap goes through ActionDispatcher with this view and the day. The tag,
                    // duty_day_ plus the date string, identifies the cell.
                    MaterialCardView card = ui.card(cell, new ActionDispatcher(14, this, day));
                    card.setTag("duty_day_".concat(dateText));
                    card.setRadius(ui.dp(8));
                    String description = CollectionsKt.joinToString(assignees, ", ", "", "", -1, "...", person -> ((DutyPerson) person).name);
                    // When no assignee text results, the accessibility description falls back to a
                    // phrase chosen by assignable.
                    if (StringsKt.isBlank(description)) {
                        description = assignable ? "Назначить дежурного" : "Дежурные не назначены";
                    }
                    card.setContentDescription(dateText + ", " + description);
                    // Today's cell gets a 2dp outline.
                    if (date.equals(LocalDate.now())) {
                        card.setStrokeColor(ui.color(2131034137));
                        card.setStrokeWidth(ui.dp(2));
                    }
                    ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(0, ui.dp(64), 1.0f);
                    layoutParams.setMargins(ui.dp(1), ui.dp(2), ui.dp(1), ui.dp(2));
                    row.addView(card, layoutParams);
                }
            }
            grid.addView(row);
        }
    }

    /**
     * Parses the current month string with YearMonth and adds delta, so -1 from month 1 crosses
     * back into the previous year. A null or unparsable month string aborts.
     */
    public final void shiftMonth(long delta) {
        String target;
        try {
            DutyMonth month = this.dutyMonth;
            target = YearMonth.parse(month != null ? month.month : null).plusMonths(delta).toString();
        } catch (Throwable e) {
            target = null;
        }
        if (target == null) {
            return;
        }
        // The load starts only when allowed and no job is busy. The job is stored before
        // updateNavigation, so the arrows turn off while it runs.
        if (this.canAssign) {
            Job job = this.loadJob;
            if (job == null || !job.isActive()) {
                this.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, MonthLoadCoroutineKt.monthLoadCoroutine(this, target));
                updateNavigation();
            }
        }
    }

    /**
     * Loads the month given as "YYYY-MM" for the first display, whether or not assigning is
     * allowed, unless a load or dialog task is still running.
     */
    public final void loadMonth(String month) {
        Job job = this.loadJob;
        if (job == null || !job.isActive()) {
            this.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, MonthLoadCoroutineKt.monthLoadCoroutine(this, month));
            updateNavigation();
        }
    }

    /**
     * Hands the held job a(null) and dismisses the last dialog before the view leaves the window.
     */
    @Override
    public final void onDetachedFromWindow() {
        Job job = this.loadJob;
        if (job != null) {
            job.cancel(null);
        }
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDetachedFromWindow();
    }
}
