/*
 * Builds a mail folder screen in code and redraws it from each AppState it is given. The
 * constructor puts the header (title, subtitle, refresh and compose buttons, site button, folder
 * tabs, search input and sender filter row) inside searchRow. searchRow then becomes the first
 * adapter section of the RecyclerView, so the header scrolls together with the mail rows held by
 * adapter. bind syncs the search text and returns early when a fingerprint of the shown fields is
 * unchanged. Otherwise it updates labels and tab styling and rebuilds the rows: date headers,
 * mails, an empty message and a "more" row. submitSearch hides the keyboard and sends the typed
 * query to the view model.
 */
package app.ui2;

import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.helpdesk.Account;
import app.helpdesk.MailFolder;
import app.helpdesk.MailItem;
import app.helpdesk.PageData;
import app.mail.AppState;
import app.mail.MainViewModel;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import kotlin.Pair;
import chat.util.MessageUtils;
import androidx.recyclerview.widget.ConcatAdapter;
import app.ui.util.AppViewUtils;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.text.StringsKt;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;

public final class MailListScreen implements PanelContent {
    public final MetricsAdapter adapter;
    public final MainActivity activity;
    /**
     * The state from the previous bind call, used only to tell whether the query in the new state
     * has changed.
     */
    public AppState lastState;
    /**
     * Fingerprint of the fields drawn by the last bind; it is null until the first bind, so the
     * first call always draws.
     */
    public List lastItems;
    public final AppCompatTextView senderView;
    public final MaterialButton siteButton;
    public final Pair searchField;
    public final LinearLayout searchRow;
    public final AppCompatTextView subtitleView;
    public final AppCompatTextView titleView;
    /**
     * Maps each MailFolder to its tab button in MailFolder.ENTRIES order; bind walks it to mark
     * the tab of the current folder.
     */
    public final LinkedHashMap tabButtons;
    public final LinearLayout view;
    public final RecyclerView list;
    public final LinearLayout filterRow;
    public final LinearLayout rootLayout;
    public final ViewFactory uiBuilder;

    public MailListScreen(MainActivity mainActivity) {
        Intrinsics.checkNotNullParameter(mainActivity, "a");
        this.activity = mainActivity;
        this.uiBuilder = new ViewFactory(mainActivity, 5);
        // rootLayout and view are the same column, so getView returns the layout that holds the
        // list.
        LinearLayout linearLayoutF = this.uiBuilder.column(0);
        this.rootLayout = linearLayoutF;
        this.view = linearLayoutF;
        ViewFactory viewFactory = this.uiBuilder;
        this.titleView = ViewFactory.label(viewFactory, "Входящие", 24, false, true, 4);
        this.subtitleView = ViewFactory.label(viewFactory, "", 13, true, false, 8);
        this.siteButton = this.uiBuilder.button("Площадка", false, new ChatScreenAction(this, 0));
        this.searchField = ViewFactory.inputField(this.uiBuilder, "Поиск в папке", false, false, 6);
        LinearLayout linearLayoutF2 = this.uiBuilder.column(0);
        linearLayoutF2.setPadding(0, this.uiBuilder.dp(8), 0, this.uiBuilder.dp(2));
        this.searchRow = linearLayoutF2;
        this.senderView = ViewFactory.label(this.uiBuilder, "", 13, true, false, 8);
        LinearLayout linearLayoutJ = this.uiBuilder.row();
        // Hidden (GONE) at build time; bind shows it only while a sender filter is set.
        linearLayoutJ.setVisibility(8);
        linearLayoutJ.addView(this.senderView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayoutJ.addView(MessageUtils.createIconButton(this.uiBuilder, "Сбросить фильтр отправителя", 2131165376, new ChatScreenAction(this, 2)));
        this.filterRow = linearLayoutJ;
        EnumEntries entries = MailFolder.ENTRIES;
        // The map capacity is computed from the folder entries and is never below 16.
        int iBt = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10));
        if (iBt < 16) {
            iBt = 16;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap(iBt);
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            Object key = it.next();
            MailFolder mailFolder = (MailFolder) key;
            MaterialButton materialButtonC = this.uiBuilder.button(mailFolder.title, false, new ActionTask(2, this, mailFolder));
            // Small corners, text and padding with zero minimum width keep the tab buttons compact
            // in their horizontal row.
            materialButtonC.setCornerRadius(this.uiBuilder.dp(10));
            materialButtonC.setTextSize(11.5f);
            materialButtonC.setMinWidth(0);
            materialButtonC.setMinimumWidth(0);
            materialButtonC.setPadding(this.uiBuilder.dp(5), 0, this.uiBuilder.dp(5), 0);
            // Keyed by the folder object so bind can match tabs against state.mailFolder by
            // identity.
            linkedHashMap.put(key, materialButtonC);
        }
        this.tabButtons = linkedHashMap;
        this.adapter = new MetricsAdapter();
        RecyclerView recyclerView = new RecyclerView(this.activity, null);
        // Orientation 1 is vertical.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));
        // The header block scrolls together with the mail list
        recyclerView.setAdapter(new ConcatAdapter(new RecyclerView.Adapter[]{AppViewUtils.createSearchFilters(this.searchRow), this.adapter}));
        // With clipToPadding off, rows can scroll into the side and bottom padding instead of
        // being cut at it.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(this.uiBuilder.dp(16), 0, this.uiBuilder.dp(16), this.uiBuilder.dp(16));
        // No item animator, so rows are swapped without animation each time bind submits a new
        // list.
        recyclerView.setItemAnimator(null);
        this.list = recyclerView;
        LinearLayout linearLayoutJ2 = this.uiBuilder.row();
        LinearLayout linearLayoutF3 = this.uiBuilder.column(0);
        linearLayoutF3.addView(this.titleView);
        linearLayoutF3.addView(this.subtitleView);
        linearLayoutJ2.addView(linearLayoutF3, new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayoutJ2.addView(MessageUtils.createIconButton(this.uiBuilder, "Обновить почту", 2131165443, new ChatScreenAction(this, 3)));
        linearLayoutJ2.addView(AppUtils.createIconButton(this.uiBuilder, "Написать", 2131165406, new ChatScreenAction(this, 4)));
        this.searchRow.addView(linearLayoutJ2);
        MaterialButton materialButton = this.siteButton;
        // Hidden until bind sees more than one site.
        materialButton.setVisibility(8);
        this.searchRow.addView(materialButton);
        LinearLayout linearLayoutJ3 = this.uiBuilder.row();
        int i2 = 0;
        for (Object obj : this.tabButtons.values()) {
            int i3 = i2 + 1;
            if (i2 < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            MaterialButton materialButton2 = (MaterialButton) obj;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            // Every tab except the last gets a 4 dp end margin, so with three folders only the
            // first two have a gap after them.
            if (i2 < this.tabButtons.size() - 1) {
                layoutParams.setMarginEnd(this.uiBuilder.dp(4));
            }
            linearLayoutJ3.addView(materialButton2, layoutParams);
            i2 = i3;
        }
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this.activity);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.addView(linearLayoutJ3);
        this.searchRow.addView(horizontalScrollView);
        LinearLayout linearLayoutJ4 = this.uiBuilder.row();
        ((TextInputEditText) this.searchField.getSecond()).setImeOptions(3);
        ((TextInputEditText) this.searchField.getSecond()).setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(240)});
        ((TextInputEditText) this.searchField.getSecond()).setOnEditorActionListener(new EditorActionListener(4, this));
        Pair pair = this.searchField;
        // searchField.g is the view placed in the layout, while searchField.h is the edit text
        // read and written everywhere else.
        linearLayoutJ4.addView((View) pair.getFirst(), new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayoutJ4.addView(MessageUtils.createIconButton(this.uiBuilder, "Найти письма", 2131165415, new ChatScreenAction(this, 5)));
        View viewCreateIconButton = MessageUtils.createIconButton(this.uiBuilder, "Очистить поиск", 2131165376, new ChatScreenAction(this, 6));
        // The clear button starts hidden; it is handed to the text watcher attached on the next
        // line.
        viewCreateIconButton.setVisibility(8);
        ((TextView) this.searchField.getSecond()).addTextChangedListener(new DispatchingTextWatcher(13, viewCreateIconButton));
        linearLayoutJ4.addView(viewCreateIconButton);
        this.searchRow.addView(linearLayoutJ4);
        this.searchRow.addView(this.filterRow);
        // Zero height with weight 1 lets the list take all height left in the column.
        this.rootLayout.addView(this.list, new LinearLayout.LayoutParams(-1, 0, 1.0f));
    }

    @Override // app.ui2.PanelContent
    public final View getView() {
        return this.view;
    }

    @Override // app.ui2.PanelContent
    public final boolean hasData() {
        return false;
    }

    @Override // app.ui2.PanelContent
    public final void reload() {
    }

    /**
     * Hides the keyboard and clears focus before searching, then passes only the current field
     * text as the query to MainViewModel.searchMail; an empty field sends an empty string.
     */
    public final void submitSearch() {
        MainActivity mainActivity = this.activity;
        InputMethodManager inputMethodManager = mainActivity.getSystemService(InputMethodManager.class);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(((TextInputEditText) this.searchField.getSecond()).getWindowToken(), 0);
        }
        ((TextInputEditText) this.searchField.getSecond()).clearFocus();
        AppState current = mainActivity.getViewModel().uiState.getValue();
        mainActivity.getViewModel().searchMail(current.mailFolder, String.valueOf(((TextInputEditText) this.searchField.getSecond()).getText()), current.mailSite, current.mailFrom);
    }

    @Override // app.ui2.PanelContent
    public final void bind(AppState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        AppState previous = this.lastState;
        this.lastState = state;
        String previousQuery = previous != null ? previous.mailQuery : null;
        String query = state.mailQuery;
        // The field is written only when the query in the state changed and differs from what is
        // typed, so typing is not overwritten by unrelated state updates.
        if (!Intrinsics.areEqual(previousQuery, query)) {
            if (!String.valueOf(((TextInputEditText) this.searchField.getSecond()).getText()).equals(query)) {
                ((TextInputEditText) this.searchField.getSecond()).setText(query);
            }
        }
        boolean loading = state.loading;
        int unread = state.mailUnread;
        PageData page = state.mailPage;
        MailFolder folder = state.mailFolder;
        // Skip rebinding when nothing shown on screen has changed
        List items = CollectionsKt.listOf(new Object[]{page, loading, folder, state.mailQuery, state.mailFrom, state.mailSite, state.mailSites, unread, state.account != null ? state.account.site : null});
        if (Intrinsics.areEqual(this.lastItems, items)) {
            return;
        }
        this.lastItems = items;
        this.titleView.setText(folder.title);
        String emptyText = "Загружаем письма…";
        // With no page while loading it shows the loading text; for the inbox with a total of 120
        // and 5 unread it shows "Всего: 120 · Новых: 5"; with a page otherwise it shows only the
        // total; with no page and no loading it is blank.
        this.subtitleView.setText(page == null && loading
                ? "Загружаем письма…"
                : page != null && folder == MailFolder.INBOX && unread > 0
                ? "Всего: " + page.total + " · Новых: " + unread
                : page != null ? "Всего: " + page.total : "");
        String site = state.mailSite;
        // When n0 holds for the site name, the account's site is used instead, or "" if there is no
        // account.
        if (StringsKt.isBlank(site)) {
            Account account = state.account;
            String accountName = account != null ? account.site : null;
            site = accountName != null ? accountName : "";
        }
        MaterialButton materialButton = this.siteButton;
        materialButton.setText(site);
        // The site button appears only when the state lists more than one site.
        materialButton.setVisibility(state.mailSites.size() > 1 ? 0 : 8);
        String sender = state.mailFrom;
        // The sender row is visible only when n0 is false for the sender; its label text is set
        // either way.
        this.filterRow.setVisibility(!StringsKt.isBlank(sender) ? 0 : 8);
        this.senderView.setText("От: ".concat(sender));
        for (Map.Entry entry : (Set<Map.Entry>) this.tabButtons.entrySet()) {
            MailFolder key = (MailFolder) entry.getKey();
            MaterialButton button = (MaterialButton) entry.getValue();
            boolean selected = key == folder;
            button.setSelected(selected);
            // The selected tab gets a different tint and white text (-1); the others use the theme
            // colours.
            int backgroundColor = selected ? 2131034137 : 2131034901;
            ViewFactory viewFactory = this.uiBuilder;
            button.setBackgroundTintList(ColorStateList.valueOf(viewFactory.color(backgroundColor)));
            button.setTextColor(selected ? -1 : viewFactory.color(2131034225));
            // The inbox tab's description adds the unread count for screen readers, for example
            // the title followed by ", непрочитанных: 3".
            button.setContentDescription(key == MailFolder.INBOX && unread > 0
                    ? key.title + ", непрочитанных: " + unread
                    : key.title);
        }
        ArrayList rows = new ArrayList<>();
        Iterable mails = page != null ? page.items : null;
        String lastHeader = null;
        // Mails are grouped under a date header whenever the day changes
        for (Iterator iterator = (mails == null ? CollectionsKt.emptyList() : mails).iterator(); iterator.hasNext();) {
            MailItem mail = (MailItem) iterator.next();
            // Today is read for each mail, so headers use the current day at bind time.
            LocalDate today = LocalDate.now();
            LocalDate date = MessageUtils.parseDate(mail.date);
            String header;
            // An unparseable date gives "Без даты", today "Сегодня", the day before "Вчера",
            // anything else day, full Russian month name and year.
            if (date == null) {
                header = "Без даты";
            } else if (date.equals(today)) {
                header = "Сегодня";
            } else if (date.equals(today.minusDays(1L))) {
                header = "Вчера";
            } else {
                header = date.format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.forLanguageTag("ru")));
            }
            // A header row is added only when the header differs from the one before it, so mails
            // ordered by day get one header per day; an older day that reappears later gets a
            // second header.
            if (!header.equals(lastHeader)) {
                // Header keys are "date:" plus the parsed date, so mails without a date share the
                // key "date:null".
                rows.add(new OptionEntry("date:" + MessageUtils.parseDate(mail.date), header, new TextRowFactory(this, header, 1)));
                lastHeader = header;
            }
            // Mail rows are keyed "mail:" plus the mail id, and each carries its mail and a row
            // action.
            rows.add(new OptionEntry("mail:" + mail.id, mail, new MailLetterRowFactory(this, mail, 7)));
        }
        // With no rows the list always shows one message row: the loading text while loading, a
        // load error when there is no page, a no-results text when a query or sender filter is
        // set, else the folder's own empty text.
        if (rows.isEmpty()) {
            if (!loading) {
                if (page == null) {
                    emptyText = "Не удалось загрузить почту. Нажмите обновить.";
                } else if (query.length() > 0 || sender.length() > 0) {
                    emptyText = "По вашему запросу ничего не найдено";
                } else {
                    emptyText = folder.emptyText;
                }
            }
            rows.add(new OptionEntry("empty", emptyText, new TextRowFactory(this, emptyText, 0)));
        }
        // A "more" row is added while fewer items are loaded than page.total; it carries the
        // loading flag and the whole state.
        if (page != null && page.items.size() < page.total) {
            rows.add(new OptionEntry("more", Boolean.valueOf(loading), new ActionTask(1, this, state)));
        }
        this.adapter.submitList(rows);
    }
}
