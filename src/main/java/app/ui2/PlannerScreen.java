/*
 * Builds and refreshes a weekly task-planning panel inside MainActivity. It shows a site picker
 * and a new-task button, week navigation, a board/planning toggle, summary stat cards and the task
 * list. The constructor builds the view tree once. bind(AppState) then fills the controls from the
 * app state and calls rebuildBoard(), which redraws only boardContainer. In board mode the tasks
 * are grouped into one card per status and filtered by the search field. In planning mode
 * (route.taskReview) there is one card per member, plus extra cards for tasks whose key matches no
 * member. Week changes go back to the view model through shiftWeek.
 */
package app.ui2;

import androidx.core.graphics.ColorUtils;
import kotlinx.coroutines.Job;
import android.text.Editable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.widget.Badge;
import chat.util.MessageUtils;
import app.ui.util.AppUtils;
import app.ui.util.AppViewUtils;
import attach.AttachListener;
import app.helpdesk.Account;
import app.helpdesk.TaskMember;
import app.helpdesk.WorkspaceItem;
import app.helpdesk.TeamTaskListing;
import app.mail.AppState;
import app.mail.MainViewModel;
import app.mail.Route;
import app.messaging.util.CommonUtils;
import app.serial.AbstractParcelDecoder;
import app.serial.ViewFactory;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import ru.elmelia.nativeapp.MainActivity;

public final class PlannerScreen implements PanelContent {
	/**
	 * Fixed status keys for the board columns; rebuildBoard also draws a card for every key here,
	 * even when it has no tasks.
	 */
	public static final List BOARD_STATUSES = CollectionsKt.listOf(
			new String[]{"backlog", "planned", "in_progress", "review", "done"});
	/**
	 * Full day-month-year pattern in the Russian locale; used for the end of the week range and
	 * for both ends when the year changes.
	 */
	public static final DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("d MMMM yyyy",
			Locale.forLanguageTag("ru"));
	/**
	 * The last state that was actually rendered; bind compares against it to skip redundant
	 * redraws and updates it only when it redraws.
	 */
	public AppState previousState;
	/**
	 * Listing taken from the last rendered state; when null, getTasks falls back to
	 * state.workspaceItems.
	 */
	public TeamTaskListing board;
	public StyledDialog taskForm;
	public Job styles;
	public final MainActivity activity;
	public final ViewFactory ui;
	public final NestedScrollView scrollView;
	public final LinearLayout actionRow;
	public final TextView rangeLabel;
	public final TextView weekLabel;
	public final LinearLayout toggleRow;
	public final LinearLayout statsRow;
	public final LinearLayout boardContainer;
	/**
	 * Pair from ViewFactory.searchField: getFirst() is the TextInputLayout added to the pane,
	 * getSecond() is the edit text whose content rebuildBoard reads as the search query.
	 */
	public final Pair timer;
	public AppState state;
	/**
	 * Monday-style week start shown in the header; the constructor seeds it and bind replaces it
	 * from route.week.
	 */
	public LocalDate weekStart;

	/**
	 * Builds the whole view hierarchy once, in the order header, action row, week navigation card,
	 * mode toggles, stats, search field, board. Later binds only clear and refill the row and
	 * column containers.
	 */
	public PlannerScreen(MainActivity activity) {
		this.activity = activity;
		this.ui = new ViewFactory(activity, 5);
		LinearLayout pane = this.ui.column(16);
		this.scrollView = this.ui.scroll(pane);
		LinearLayout actions = this.ui.row();
		actions.setGravity(16);
		this.actionRow = actions;
		ViewFactory ui = this.ui;
		TextView range = ViewFactory.textView(ui, "", 16, false, true, 4);
		range.setGravity(17);
		this.rangeLabel = range;
		TextView week = ViewFactory.textView(ui, "", 12, true, false, 8);
		week.setGravity(17);
		this.weekLabel = week;
		this.toggleRow = this.ui.row();
		this.statsRow = this.ui.column(0);
		this.boardContainer = this.ui.column(0);
		this.timer = ViewFactory.searchField(this.ui, "Поиск задач", false, true, 2);
		// Placeholder state so that getters such as getTasks and getBoardTitle have something to
		// read before the first bind.
		this.state = new AppState(null, null, -1);
		// CommonUtils.getCurrentWeekStart returns a string that LocalDate.parse accepts, so the
		// header starts on the current week.
		this.weekStart = LocalDate.parse(CommonUtils.getCurrentWeekStart());
		pane.addView(AppUtils.createLabeledRow(this.ui, "Недельное планирование", 2131165390, 24));
		pane.addView(this.ui.spacer(12));
		pane.addView(this.actionRow);
		pane.addView(this.ui.spacer(10));
		LinearLayout c0 = this.ui.row();
		c0.setGravity(16);
		c0.addView(MessageUtils.createIconButton(this.ui, "Предыдущая неделя", 2131165345, new TaskFormTask(this, 2)));
		LinearLayout c1 = this.ui.column(0);
		c1.addView(this.rangeLabel, new LinearLayout.LayoutParams(-1, -2));
		c1.addView(this.weekLabel, new LinearLayout.LayoutParams(-1, -2));
		c0.addView(c1, new LinearLayout.LayoutParams(0, -2, 1f));
		// Uses the same icon resource as the previous-week button, with its own handler mode.
		View v = MessageUtils.createIconButton(this.ui, "Следующая неделя", 2131165345, new TaskFormTask(this, 3));
		// the same arrow icon is mirrored to point forward
		v.setScaleX(-1f);
		c0.addView(v);
		pane.addView(this.ui.card(c0, null));
		pane.addView(this.toggleRow);
		pane.addView(this.ui.spacer(10));
		pane.addView(this.statsRow);
		pane.addView((View) this.timer.getFirst());
		// The board container stays last, so rebuildBoard can clear and refill it without
		// disturbing the controls above.
		pane.addView(this.boardContainer);
		((TextView) this.timer.getSecond()).addTextChangedListener(new DispatchingTextWatcher(15, this));
		this.scrollView.addOnAttachStateChangeListener(new AttachListener(12, this));
	}

	/**
	 * Takes the site at index i of l and keeps only the listing members whose site matches it,
	 * ignoring case. The filtered list is stored in holder.element, replacing any earlier value.
	 * The member names are combined with the single "Без исполнителя" entry to build the spinner
	 * adapter, and the selection is reset to position 0. For example, a site "hq" matches both
	 * "HQ" and "Hq" members.
	 */
	public static final void fillAssigneeSpinner(List l, Ref.ObjectRef holder, TeamTaskListing listing,
			ThemedSpinner spinner, PlannerScreen pl, int i) {
		String role = (String) l.get(i);
		List members = listing.members;
		ArrayList filtered = new ArrayList<>();
		for (Object member : members) {
			if (((TaskMember) member).site.equalsIgnoreCase(role)) {
				filtered.add(member);
			}
		}
		holder.element = filtered;
		List rows = CollectionsKt.listOf("Без исполнителя");
		Iterable current = (Iterable) holder.element;
		ArrayList names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(current, 10));
		for (TaskMember m : (Iterable<TaskMember>) current) {
			names.add(m.name);
		}
		List sites = CollectionsKt.plus(rows, names);
		spinner.setAdapter(new ArrayAdapter(pl.activity, 2131427357, sites));
		spinner.setSelection(0);
	}

	/**
	 * Returns null instead of throwing when the date is missing, shorter than ten characters or
	 * not a valid ISO date. Because StringsKt.take tolerates short strings, "2024" simply fails to
	 * parse.
	 */
	public static LocalDate getTaskByName(WorkspaceItem task) {
		// the due date is stored as an ISO string; only its date part is used
		try {
			return LocalDate.parse(StringsKt.take(task.dueAt, 10));
		} catch (Throwable th) {
			return null;
		}
	}

	/**
	 * A task counts as overdue only when its status is neither "done" nor "cancelled" and its
	 * parsed date is strictly before today. A task due today, or one with an unparsable date, is
	 * never overdue.
	 */
	public static boolean isOverdue(WorkspaceItem task) {
		if (!SetsKt.setOf(new String[]{"done", "cancelled"}).contains(task.status)) {
			LocalDate c = getTaskByName(task);
			if (c != null && c.isBefore(LocalDate.now())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds one planning card for a person. str is the display name, str2 an optional subtitle, and
	 * str3 the key used for the avatar. The card holds a header with a task-count badge, three
	 * summary counters, and either an empty-week note or one row per task from listing.
	 */
	public final void addAssigneeSection(String str, String str2, String str3, List listing) {
		ViewFactory factory = this.ui;
		LinearLayout container = factory.column(12);
		LinearLayout row = factory.row();
		row.setGravity(16);
		String str6;
		// A blank str3 means no avatar URL; the preview then gets an empty source string and
		// relies on the name alone.
		if (!StringsKt.isBlank(str3)) {
			str6 = str3;
		} else {
			str6 = null;
		}
		String url = str6 != null ? AppUtils.avatarUrl(str6) : null;
		String avatarSource = url == null ? "" : url;
		CircleClipLayout avatarView = AppUtils.createMediaPreview(this.activity, str, avatarSource, 38);
		LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(factory.dp(38), factory.dp(38));
		avatarParams.setMarginEnd(factory.dp(10));
		row.addView(avatarView, avatarParams);
		LinearLayout column = factory.column(0);
		column.addView(ViewFactory.textView(this.ui, str, 16, false, true, 4));
		if (!StringsKt.isBlank(str2)) {
			column.addView(ViewFactory.textView(this.ui, str2, 12, true, false, 8));
		}
		row.addView(column, new LinearLayout.LayoutParams(0, -2, 1f));
		row.addView(Badge.create(factory, String.valueOf(listing.size()), factory.color(2131034137)));
		container.addView(row);
		container.addView(factory.spacer(10));
		LinearLayout summary = factory.row();
		summary.setBaselineAligned(false);
		// "review" is counted together with "in_progress", matching the top "В работе и на
		// проверке" stat in bind.
		int inProgressCount = 0;
		for (Object item : listing) {
			WorkspaceItem task = (WorkspaceItem) item;
			if (task.status.equals("in_progress") || task.status.equals("review")) {
				inProgressCount++;
			}
		}
		int doneCount = 0;
		for (Object item : listing) {
			if (((WorkspaceItem) item).status.equals("done")) {
				doneCount++;
			}
		}
		int overdueCount = 0;
		for (Object item : listing) {
			if (isOverdue((WorkspaceItem) item)) {
				overdueCount++;
			}
		}
		List<Pair> pairs = CollectionsKt.listOf(new Pair("В работе", inProgressCount),
				new Pair("Готово", doneCount), new Pair("Просрочено", overdueCount));
		for (Pair pair : pairs) {
			String label = (String) pair.getFirst();
			int count = ((Number) pair.getSecond()).intValue();
			LinearLayout stat = factory.column(0);
			stat.setGravity(1);
			TextView countLabel = ViewFactory.textView(this.ui, String.valueOf(count), 16, false, true, 4);
			// Only the overdue counter is recoloured, and only when it is non-zero, so a zero
			// stays in the default colour.
			if (Intrinsics.areEqual(label, "Просрочено") && count > 0) {
				countLabel.setTextColor(factory.color(2131034176));
			}
			stat.addView(countLabel);
			TextView titleLabel = ViewFactory.textView(this.ui, label, 12, true, false, 8);
			titleLabel.setGravity(17);
			stat.addView(titleLabel);
			summary.addView(stat, new LinearLayout.LayoutParams(0, -2, 1f));
		}
		container.addView(summary);
		// An empty list still shows the header and the three zero counters before the note.
		if (listing.isEmpty()) {
			View c3 = ViewFactory.textView(this.ui, "На эту неделю задач нет", 12, true, false, 8);
			c3.setPadding(0, factory.dp(10), 0, 0);
			container.addView(c3);
		} else {
			for (Object item : listing) {
				container.addView(createTaskRow((WorkspaceItem) item));
			}
		}
		this.boardContainer.addView(factory.card(container, null));
	}

	/**
	 * Title fallback chain: board.site, then route.taskSite, then account.site, then "". A
	 * non-null route.taskSite is returned even when blank, and bind then replaces blank titles
	 * with a generic label.
	 */
	public final String getBoardTitle() {
		TeamTaskListing listing = this.board;
		String out;
		if (listing != null) {
			out = listing.site;
			if (out != null) {
				return out;
			}
		}
		AppState state = this.state;
		out = state.route.taskSite;
		if (out == null) {
			Account account = state.account;
			if (account != null) {
				out = account.site;
			} else {
				out = null;
			}
			if (out == null) {
				out = "";
			}
		}
		return out;
	}

	/**
	 * Returns the board items when a listing exists, otherwise the workspace items, otherwise an
	 * empty list. It never returns null, so callers can loop over it directly.
	 */
	public final List getTasks() {
		TeamTaskListing listing = this.board;
		List b;
		if (listing != null) {
			b = listing.items;
		} else {
			b = this.state.workspaceItems;
			if (b == null) {
				b = CollectionsKt.emptyList();
			}
		}
		return b;
	}

	/**
	 * Clears boardContainer and redraws it from the current state and search text. Callers must
	 * have set state and board first, which bind does before calling it.
	 */
	public final void rebuildBoard() {
		LinearLayout b = this.boardContainer;
		b.removeAllViews();
		TeamTaskListing listing = this.board;
		ViewFactory factory = this.ui;
		// With neither a listing nor workspace items there is nothing to draw: it shows a loading
		// message while state.loading is set, or otherwise a refresh button, and then returns.
		if (listing == null) {
			AppState current = this.state;
			if (current.workspaceItems == null) {
				if (current.loading) {
					b.addView(factory.messageView("Загружаем задачи…"));
				} else {
					b.addView(factory.actionButton("Обновить задачи", false, new TaskFormTask(this, 1)));
				}
				return;
			}
		}
		String query = "";
		// Review mode ignores the search text; bind also hides the search field in this mode.
		if (this.state.route.taskReview) {
			// planning mode: one section per assignee
			List tasks = getTasks();
			TeamTaskListing board = this.board;
			List members;
			if (board != null) {
				members = board.members;
			} else {
				members = null;
			}
			if (members == null) {
				members = CollectionsKt.emptyList();
			}
			// LinkedHashMap keeps the groups in the order their first task appears. Every group
			// holds at least one task, which the later call to CollectionsKt.first relies on.
			LinkedHashMap byAssignee = new LinkedHashMap<>();
			for (Object item : tasks) {
				WorkspaceItem task = (WorkspaceItem) item;
				String key = task.assigneeUsername;
				// Tasks with a blank assigneeId are grouped by their assignee name instead. For
				// example, two unassigned tasks both named "" share one group keyed "".
				if (StringsKt.isBlank(key)) {
					key = task.assignee;
				}
				Object group = byAssignee.get(key);
				if (group == null) {
					group = new ArrayList<>();
					byAssignee.put(key, group);
				}
				((List) group).add(item);
			}
			ArrayList sites = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(members, 10));
			for (Object member : members) {
				sites.add(((TaskMember) member).username);
			}
			Set set5 = CollectionsKt.toSet(sites);
			// Every member gets a section, looked up in the groups by member.username, even when that
			// lookup finds no tasks, so members with an empty week still appear.
			for (TaskMember member : (List<TaskMember>) members) {
				String memberSite = member.username;
				List siteTasks = (List) byAssignee.get(memberSite);
				if (siteTasks == null) {
					siteTasks = CollectionsKt.emptyList();
				}
				addAssigneeSection(member.name, member.site, memberSite, siteTasks);
			}
			// Groups whose key is not any member's username are drawn after the member sections, so
			// none of the grouped tasks is left out.
			LinkedHashMap others = new LinkedHashMap<>();
			for (Map.Entry entry : (Set<Map.Entry>) byAssignee.entrySet()) {
				if (!set5.contains((String) entry.getKey())) {
					others.put(entry.getKey(), entry.getValue());
				}
			}
			for (Map.Entry entry : (Set<Map.Entry>) others.entrySet()) {
				String key = (String) entry.getKey();
				List value = (List) entry.getValue();
				// The heading uses the first task's name. If that is blank it uses the group key,
				// and if the key is blank too it falls back to "Без исполнителя".
				String site3 = ((WorkspaceItem) CollectionsKt.first(value)).assignee;
				if (StringsKt.isBlank(site3)) {
					if (StringsKt.isBlank(key)) {
						key = "Без исполнителя";
					}
					site3 = key;
				}
				addAssigneeSection(site3, "", "", value);
			}
			// The "no tasks" message appears only when there are no members as well, because
			// member sections already cover an empty week.
			if (members.isEmpty() && tasks.isEmpty()) {
				b.addView(factory.messageView("На эту неделю задач нет"));
			}
			return;
		}
		// The search query is the trimmed field text; null text leaves the query as "".
		Editable text = ((TextInputEditText) this.timer.getSecond()).getText();
		String trimmed;
		if (text != null) {
			trimmed = StringsKt.trim((CharSequence) text.toString()).toString();
		} else {
			trimmed = null;
		}
		if (trimmed != null) {
			query = trimmed;
		}
		Iterable tasks4 = getTasks();
		ArrayList matches = new ArrayList<>();
		for (Object item : tasks4) {
			WorkspaceItem task = (WorkspaceItem) item;
			// Case-insensitive substring match over title, description and name joined by spaces.
			// An empty query matches every task, because every string contains "".
			if (StringsKt.contains(task.title + " " + task.body + " " + task.assignee, query, true)) {
				matches.add(item);
			}
		}
		// The status cards are drawn unless a non-empty query matched nothing; in that case only
		// the "По этому запросу задач нет" message is shown.
		if (!matches.isEmpty() || query.length() <= 0) {
			ArrayList statuses = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(matches, 10));
			for (WorkspaceItem task : (ArrayList<WorkspaceItem>) matches) {
				statuses.add(task.status);
			}
			// statuses outside the known board columns get their own sections too
			ArrayList unknown = new ArrayList<>();
			for (Object status : statuses) {
				if (!BOARD_STATUSES.contains((String) status)) {
					unknown.add(status);
				}
			}
			// Iterates the distinct unknown statuses together with BOARD_STATUSES, so each status
			// key gets exactly one card.
			for (String a : (ArrayList<String>) CollectionsKt.plus(BOARD_STATUSES, CollectionsKt.distinct(unknown))) {
				ArrayList statusTasks = new ArrayList<>();
				for (Object item : matches) {
					if (((WorkspaceItem) item).status.equals(a)) {
						statusTasks.add(item);
					}
				}
				LinearLayout root = factory.column(14);
				String statusLabel = CommonUtils.translateStatus(a);
				// Falls back to a generic label when the translation of a status key comes back
				// blank.
				if (StringsKt.isBlank(statusLabel)) {
					statusLabel = "Без статуса";
				}
				int size3 = statusTasks.size();
				LinearLayout statusRow = factory.row();
				statusRow.setGravity(16);
				statusRow.addView(ViewFactory.textView(this.ui, statusLabel, 15, false, true, 4),
						new LinearLayout.LayoutParams(0, -2, 1f));
				statusRow.addView(Badge.create(factory, String.valueOf(size3), factory.color(2131034137)));
				root.addView(statusRow);
				// Known columns with no matching tasks still get a card, showing a zero badge and
				// the "Задач нет" note.
				if (statusTasks.isEmpty()) {
					View emptyView = ViewFactory.textView(this.ui, "Задач нет", 13, true, false, 8);
					emptyView.setPadding(0, factory.dp(10), 0, factory.dp(4));
					root.addView(emptyView);
				}
				for (WorkspaceItem task : (ArrayList<WorkspaceItem>) statusTasks) {
					root.addView(createTaskRow(task));
				}
				b.addView(factory.card(root, null));
			}
			return;
		}
		b.addView(factory.messageView("По этому запросу задач нет"));
	}

	@Override
	public final void reload() {
	}

	@Override
	public final void bind(AppState state) {
		AppState previous = this.previousState;
		this.state = state;
		TeamTaskListing listing = state.teamTasks;
		Route route = state.route;
		// skip re-rendering when nothing that this screen shows has changed
		if (previous != null && Intrinsics.areEqual(previous.route, route) && previous.loading == state.loading
				&& Intrinsics.areEqual(previous.teamTasks, listing)
				&& Intrinsics.areEqual(previous.workspaceItems, state.workspaceItems)) {
			Account account2 = previous.account;
			String str3 = account2 != null ? account2.site : null;
			Account account3 = state.account;
			if (Intrinsics.areEqual(str3, account3 != null ? account3.site : null)) {
				return;
			}
		}
		// Recorded only on a real redraw, so the comparison above always looks at what is
		// currently on screen.
		this.previousState = state;
		((TextInputLayout) this.timer.getFirst()).setVisibility(route.taskReview ? View.GONE : View.VISIBLE);
		LocalDate parsed;
		// A missing or malformed route.week falls back to the current week instead of failing the
		// bind.
		try {
			parsed = LocalDate.parse(route.title);
		} catch (Throwable th) {
			parsed = LocalDate.parse(CommonUtils.getCurrentWeekStart());
		}
		this.weekStart = parsed;
		this.board = listing;
		LinearLayout actions = this.actionRow;
		actions.removeAllViews();
		TeamTaskListing board = this.board;
		List sites;
		if (board != null) {
			sites = board.sites;
		} else {
			sites = null;
		}
		if (sites == null) {
			sites = CollectionsKt.emptyList();
		}
		// A blank title becomes "Все площадки" when the listing offers sites, or "Площадка" when
		// it offers none.
		String boardTitle = getBoardTitle();
		if (StringsKt.isBlank(boardTitle)) {
			boardTitle = sites.isEmpty() ? "Площадка" : "Все площадки";
		}
		// The dropdown marker and the enabled state both require at least two sites. With one site
		// the button shows that title and cannot be pressed.
		String label = sites.size() > 1 ? boardTitle.concat(" ▾") : boardTitle;
		ActionTask siteMenu = new ActionTask(9, sites, this);
		ViewFactory factory = this.ui;
		MaterialButton button = AppViewUtils.createTextButton(factory, label, false, siteMenu);
		button.setEnabled(sites.size() > 1);
		button.setMaxLines(2);
		actions.addView(button, new LinearLayout.LayoutParams(0, factory.dp(46), 1f));
		View button2 = AppUtils.createIconButton(factory, "Новая задача", 2131165411, new TaskFormTask(this, 0));
		TeamTaskListing board2 = this.board;
		// Creating a task is allowed only when a listing is present and it reports canCreate.
		button2.setEnabled(board2 != null && board2.canCreate);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, factory.dp(46), 1.15F);
		buttonParams.setMarginStart(factory.dp(8));
		actions.addView(button2, buttonParams);
		// The week spans seven days inclusive, from weekStart to weekStart plus six days.
		LocalDate weekEnd = this.weekStart.plusDays(6L);
		DateTimeFormatter day = DateTimeFormatter.ofPattern("d MMMM", Locale.forLanguageTag("ru"));
		DateTimeFormatter dayMonth = dateFormat;
		// Three formats: a week spanning two years prints both full dates; a week spanning two
		// months prints the start as day-month and the end in full; otherwise only the start's day
		// number goes before an en dash. For example, days 3 to 9 of one month render as "3–"
		// followed by the full end date.
		this.rangeLabel.setText(
				this.weekStart.getYear() != weekEnd.getYear()
						? this.weekStart.format(dayMonth) + " — " + weekEnd.format(dayMonth)
						: this.weekStart.getMonth() != weekEnd.getMonth()
								? this.weekStart.format(day) + " — " + weekEnd.format(dayMonth)
								: this.weekStart.getDayOfMonth() + "–" + weekEnd.format(dayMonth));
		// Compares ISO strings, so the label reads "Текущая неделя" only when weekStart is exactly
		// the current week start.
		this.weekLabel.setText(
				Intrinsics.areEqual(this.weekStart.toString(), CommonUtils.getCurrentWeekStart())
						? "Текущая неделя" : "Рабочая неделя");
		LinearLayout toggles = this.toggleRow;
		toggles.removeAllViews();
		// FALSE selects the status board ("Доска") and TRUE selects planning ("Планёрка"); each
		// value is compared with route.taskReview to mark the active button.
		List<Pair> modes = CollectionsKt.listOf(new Pair(Boolean.FALSE, "Доска"),
				new Pair(Boolean.TRUE, "Планёрка"));
		for (Pair pair : modes) {
			boolean value = (Boolean) pair.getFirst();
			MaterialButton toggle = AppViewUtils.createTextButton(factory, (String) pair.getSecond(),
					this.state.route.taskReview == value, new ToggleAction(this, value, 3));
			LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(0, factory.dp(42), 1f);
			if (!value) {
				toggleParams.setMarginEnd(factory.dp(8));
			}
			toggles.addView(toggle, toggleParams);
		}
		LinearLayout stats = this.statsRow;
		stats.removeAllViews();
		// Stats appear only once some task data exists, matching the early-return condition in
		// rebuildBoard.
		if (this.board != null || this.state.workspaceItems != null) {
			TaskMetric total = new TaskMetric("Всего задач", getTasks().size(), 2131165387, 2131034137);
			int inProgressCount = 0;
			// Each counter loops over getTasks() again. The definitions match addAssigneeSection:
			// "review" counts as in progress, and overdue uses isOverdue.
			for (Object item : getTasks()) {
				WorkspaceItem task = (WorkspaceItem) item;
				if (task.status.equals("in_progress") || task.status.equals("review")) {
					inProgressCount++;
				}
			}
			TaskMetric working = new TaskMetric("В работе и на проверке", inProgressCount, 2131165424, 2131034882);
			int overdueCount = 0;
			for (Object item : getTasks()) {
				if (isOverdue((WorkspaceItem) item)) {
					overdueCount++;
				}
			}
			TaskMetric overdue = new TaskMetric("Просрочено", overdueCount, 2131165426, 2131034176);
			int doneCount = 0;
			for (Object item : getTasks()) {
				if (((WorkspaceItem) item).status.equals("done")) {
					doneCount++;
				}
			}
			List<TaskMetric> statItems = CollectionsKt.listOf(total, working, overdue,
					new TaskMetric("Завершено", doneCount, 2131165375, 2131034175));
			// two cards per row
			for (Object chunk : CollectionsKt.chunked(statItems, 2)) {
				Iterable row = (List) chunk;
				LinearLayout statLine = factory.row();
				statLine.setGravity(48);
				statLine.setBaselineAligned(false);
				int itemIndex = 0;
				for (Object element : row) {
					TaskMetric item = (TaskMetric) element;
					String itemLabel = item.label;
					int itemColor = factory.color(item.color);
					LinearLayout statRow = factory.row();
					statRow.setGravity(16);
					statRow.setMinimumHeight(factory.dp(76));
					statRow.setPadding(factory.dp(10), factory.dp(10), factory.dp(10), factory.dp(10));
					ImageView iconView = AppUtils.createIconView(factory, item.icon, 18, itemColor);
					iconView.setBackground(AppUtils.createRoundedDrawable(factory, ColorUtils.setAlphaComponent(itemColor, 32)));
					iconView.setPadding(factory.dp(7), factory.dp(7), factory.dp(7), factory.dp(7));
					LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(factory.dp(32),
							factory.dp(32));
					iconParams.setMarginEnd(factory.dp(8));
					statRow.addView(iconView, iconParams);
					LinearLayout statText = factory.column(0);
					TextView valueView = ViewFactory.textView(this.ui, String.valueOf(item.total), 21, false, true, 4);
					valueView.setTextColor(itemColor);
					statText.addView(valueView);
					TextView labelView = ViewFactory.textView(this.ui, itemLabel, 12, true, false, 8);
					labelView.setMinLines(2);
					statText.addView(labelView);
					statRow.addView(statText, new LinearLayout.LayoutParams(0, -2, 1f));
					View statCard = factory.card(statRow, null);
					LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(0, -1, 1f);
					cardParams.bottomMargin = factory.dp(8);
					// Only the first card in each pair gets an end margin, leaving a gap between
					// the two columns. A trailing single card would keep no gap.
					if (itemIndex == 0) {
						cardParams.setMarginEnd(factory.dp(8));
					}
					statLine.addView(statCard, cardParams);
					itemIndex++;
				}
				stats.addView(statLine);
			}
		}
		// Runs last so the board uses the state, board and weekStart that were just assigned.
		rebuildBoard();
	}

	/**
	 * Moves the planner by a signed number of days from the displayed weekStart. For example, -7
	 * turns a start on day 10 into day 3 of the same month. The view model is asked to apply a
	 * copy of the route with only the week string replaced; this screen changes nothing locally
	 * until the next bind.
	 */
	public final void shiftWeek(long days) {
		MainViewModel viewModel = this.activity.getViewModel();
		Route route = this.state.route;
		String week = this.weekStart.plusDays(days).toString();
		viewModel.shiftWeek(Route.copy$default(route, null, 0, week, null, false, 2043));
	}

	/**
	 * Builds one clickable task row: the title, a detail line, and a trailing chevron icon. The
	 * whole row forwards clicks with the task to ActionClickListener.
	 */
	public final LinearLayout createTaskRow(WorkspaceItem item) {
		ViewFactory vm = this.ui;
		LinearLayout pane = vm.row();
		pane.setGravity(16);
		pane.setMinimumHeight(vm.dp(52));
		pane.setPadding(0, vm.dp(8), 0, vm.dp(8));
		pane.setBackground(AbstractParcelDecoder.createRippleBackground(vm));
		pane.setFocusable(true);
		pane.setOnClickListener(new ActionClickListener(27, this, item));
		LinearLayout o = vm.column(0);
		o.addView(ViewFactory.textView(this.ui, item.title, 15, false, true, 4));
		String n;
		// The detail line shows whatever the section heading does not already show. Planning
		// sections are per person, so the row shows the status; board sections are per status, so
		// the row shows the assignee.
		if (this.state.route.taskReview) {
			n = CommonUtils.translateStatus(item.status);
		} else {
			n = item.assignee;
			if (StringsKt.isBlank(n)) {
				n = "Без исполнителя";
			}
		}
		// Only "critical" and "high" priorities add text; any other value adds nothing.
		String q = item.priority.equals("critical") ? "Срочно"
				: item.priority.equals("high") ? "Высокий приоритет" : "";
		LocalDate d = getTaskByName(item);
		String str3;
		if (d != null) {
			str3 = "до ".concat(d.format(DateTimeFormatter.ofPattern("dd.MM")));
		} else {
			str3 = null;
		}
		// Blank parts are dropped before joining with " · ". For example, an unassigned
		// high-priority task with a due date becomes "Без исполнителя · Высокий приоритет · до
		// dd.MM"; with no parts left, the detail line is omitted.
		List<String> p = CollectionsKt.listOf(new String[]{n, q, str3 != null ? str3 : ""});
		ArrayList<String> parts = new ArrayList<>();
		for (String part : p) {
			if (!StringsKt.isBlank(part)) {
				parts.add(part);
			}
		}
		if (!parts.isEmpty()) {
			TextView detail = ViewFactory.textView(this.ui, String.join(" · ", parts), 12, true, false, 8);
			// The whole detail line is tinted when the task is overdue, not only the date.
			if (isOverdue(item)) {
				detail.setTextColor(vm.color(2131034176));
			}
			o.addView(detail);
		}
		pane.addView(o, new LinearLayout.LayoutParams(0, -2, 1f));
		ImageView chevronIcon = AppUtils.createIconView(vm, 2131165364, 15, vm.color(2131034882));
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(vm.dp(18), vm.dp(18));
		iconParams.setMarginStart(vm.dp(8));
		pane.addView(chevronIcon, iconParams);
		return pane;
	}

	@Override
	public final boolean hasData() {
		return false;
	}

	@Override
	public final View getView() {
		return this.scrollView;
	}
}
