/*
 * Builds the forum panel: a floating-footer scaffold whose content is one RecyclerView made of
 * three stacked adapters. The first is a header with a search field, filter, rules and refresh
 * icon buttons, and a horizontal row of section chips; then come allCategory and a create-topic
 * row. Loads are scheduled through scheduleLoad, from the constructor and from refresh; each call
 * replaces loadJob and raises requestId, which is handed to the loader. filterState holds the
 * selected section, and rebuildCategories turns categories into chips. reload, bind and hasData
 * carry no forum work here.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.collections.CollectionsKt;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import app.ui.util.AppUtils;
import app.call.FileUploader;
import app.helpdesk.ApiClient;
import app.helpdesk.ForumFilter;
import app.helpdesk.ForumSection;
import app.mail.ActionDispatcher;
import app.mail.AppState;
import app.serial.ViewFactory;
import app.ui.util.AppViewUtils;
import attach.AttachListener;
import chat.util.MessageUtils;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public final class ForumScreen implements PanelContent {
    public Job loadJob;
    /**
     * Rises by one on every scheduled load, so each loader receives a number larger than any
     * earlier one.
     */
    public int requestId;
    public final MainActivity activity;
    public final ViewFactory uiFactory;
    public final FloatingFooterLayout scaffold;
    /**
     * The chat store's API client, shared with the FileUploader built from it.
     */
    public final ApiClient store1;
    public final FileUploader store;
    public final CoroutineScope scope;
    public ForumFilter filterState;
    public Object categories;
    public final MetricsAdapter allCategory;
    /**
     * Emptied and refilled as a whole by rebuildCategories.
     */
    public final LinearLayout chipRow;
    public final AppCompatTextView searchField;

    public ForumScreen(MainActivity origActivity) {
        Intrinsics.checkNotNullParameter(origActivity, "a");
        this.activity = origActivity;
        this.uiFactory = new ViewFactory(origActivity, 5);
        this.scaffold = new FloatingFooterLayout(origActivity);
        this.store1 = origActivity.getViewModel().repository.api;
        this.store = new FileUploader(this.store1, origActivity);

        CompletableJob parentJob = SupervisorKt.SupervisorJob((Job) null);
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        this.scope = CoroutineScopeKt.CoroutineScope(parentJob.plus(Dispatchers.getMain().getImmediate()));
        this.filterState = new ForumFilter();
        this.categories = CollectionsKt.emptyList();
        this.allCategory = new MetricsAdapter();
        this.chipRow = this.uiFactory.horizontalLayout();
        this.searchField = ViewFactory.label(this.uiFactory, "Поиск и фильтры", 12, true, false, 8);
        Pair searchInput = ViewFactory.inputField(this.uiFactory, "Поиск по темам и ответам", false, false, 6);
        this.scaffold.addOnAttachStateChangeListener(new AttachListener(5, this));
        ViewGroup header = this.uiFactory.verticalLayout(0);
        header.addView(AppViewUtils.searchHeader(this.uiFactory, searchInput, this.searchField,
                MessageUtils.createIconButton(this.uiFactory, "Фильтры форума", 2131165420, new ForumFilterAction(this, 0)),
                MessageUtils.createIconButton(this.uiFactory, "Правила форума", 2131165390, new ForumFilterAction(this, 1)),
                MessageUtils.createIconButton(this.uiFactory, "Обновить", 2131165443, new ForumFilterAction(this, 2))));
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(origActivity);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        horizontalScrollView.addView(this.chipRow, layoutParams);
        // Row height is 42 dp against 34 dp chips, leaving a little room inside the strip.
        int chipRowHeight = this.uiFactory.dp(42);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, chipRowHeight);
        header.addView(horizontalScrollView, layoutParams2);

        RecyclerView recyclerView = new RecyclerView(origActivity, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(origActivity));

        MetricsAdapter headerAdapter = AppViewUtils.headerAdapter(header);

        ForumFilterAction filterAction = new ForumFilterAction(this, 3);

        // Array order is display order; the header is the first adapter rather than a fixed view,
        // so it scrolls away with the list.
        RecyclerView.Adapter[] adapters = new RecyclerView.Adapter[]{headerAdapter, this.allCategory,
                new EmployeeActionAdapter(origActivity, "Создать тему", "forum_create", filterAction)};

        recyclerView.setAdapter(new CompositeAdapter(adapters));
        recyclerView.setClipToPadding(false);

        recyclerView.setOverScrollMode(2);
        recyclerView.setPadding(this.uiFactory.dp(16), this.uiFactory.dp(8), this.uiFactory.dp(16), this.uiFactory.dp(16));
        // With no item animator, list updates appear without change animations.
        recyclerView.setItemAnimator(null);

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -1);

        this.scaffold.getContent().addView(recyclerView, layoutParams3);

        scaffold.setScroll(recyclerView);

        View footer = this.scaffold.getFooter();

        // The scaffold's footer is hidden for this panel.
        footer.setVisibility(8);

        Object editText = searchInput.getSecond();

        ((TextInputEditText) editText).setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});

        DispatchingTextWatcher dispatchingTextWatcher = new DispatchingTextWatcher(5, this);

        ((TextView) editText).addTextChangedListener(dispatchingTextWatcher);
        // The first load starts with no delay.
        scheduleLoad(0L);
    }

    /** The same as refresh, under the name the filter actions use. */
    public static void reload(ForumScreen forumScreen) {
        forumScreen.scheduleLoad(0L);
    }

    public static void refresh(ForumScreen forumScreen) {
        forumScreen.scheduleLoad(0L);
    }

    /**
     * Builds a chip-styled button whose text comes from action, or str when that text is rejected
     * by the check. The button is handed to its own click listener along with action and
     * onChanged.
     */
    public static final MaterialButton makeChip(ForumScreen forumScreen, String str, Function0 action, Function1 onChanged) {
        ViewFactory factory = forumScreen.uiFactory;
        CharSequence label = (CharSequence) action.invoke();
        MaterialButton materialButtonC = factory.button((String) (!StringsKt.isBlank(label) ? label : str), false, (View.OnClickListener) null);
        materialButtonC.setOnClickListener(new FieldClickListener(forumScreen, action, onChanged, materialButtonC, 0));
        return materialButtonC;
    }

    /**
     * Recreates every chip from scratch, including a synthetic "Все разделы" section with id 0. A
     * chip is marked selected only when its id equals filterState.section exactly, so a section of
     * 0 highlights that chip.
     */
    public final void rebuildCategories() {
        ViewGroup row = this.chipRow;
        row.removeAllViews();
        ForumSection allSectionsSection = new ForumSection(0, "Все разделы");

        List allSectionsList = CollectionsKt.listOf(allSectionsSection);

        for (ForumSection section : (List<ForumSection>) CollectionsKt.plus((Iterable) this.categories, allSectionsList)) {
            String title = section.name;
            boolean selected = this.filterState.section == section.id;
            ActionDispatcher actionDispatcher = new ActionDispatcher(16, this, section);
            ViewFactory factory = this.uiFactory;
            MaterialButton chip = AppViewUtils.filterChip(factory, title, selected, actionDispatcher);
            // Chips are 34 dp tall with a 6 dp gap after each one.
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, factory.dp(34));
            params.setMarginEnd(factory.dp(6));
            row.addView(chip, params);
        }
    }

    /**
     * Raises requestId (for example from 4 to 5) and gives the new value and delayMs to a fresh
     * SearchLoader. Any earlier job is first passed a null-argument call, and loadJob is then
     * replaced, so only the newest job stays referenced.
     */
    public final void scheduleLoad(long delayMs) {
        Job job = this.loadJob;
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }

        int i = this.requestId + 1;

        this.requestId = i;

        SearchLoader loader = new SearchLoader(delayMs, this, i);

        this.loadJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (launchScope, continuation) -> loader.run((Continuation) continuation));
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void bind(AppState state) {
        Intrinsics.checkNotNullParameter(state, "state");
    }

    @Override
    public final boolean hasData() {
        // Always reports false, whatever has been loaded.
        return false;
    }

    @Override
    public final View getView() {
        return this.scaffold;
    }
}
