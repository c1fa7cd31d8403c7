/*
 * Builds the knowledge-base search panel inside an ArticleScaffold. The panel has two tabs
 * (articles and documents), a search field with filter and refresh icon buttons, a
 * sideways-scrolling chip row and a RecyclerView of results. Loading runs as a job launched in a
 * scope taken from the scaffold, and reload cancels the previous job before starting a new
 * ArticleListLoader. Typing reaches this screen through an InputTextWatcher, and tab switches go
 * through ToggleAction instances made by rebuildTabs. toSearchItem turns one document JSON object
 * into a list item.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helpdesk.Account;
import app.helpdesk.ApiClient;
import app.helpdesk.Attachment;
import app.helpdesk.KnowledgeDocument;
import app.mail.AppState;
import app.serial.AbstractParcelDecoder;
import app.serial.ViewFactory;
import androidx.recyclerview.widget.ConcatAdapter;
import app.ui.util.AppViewUtils;
import androidx.appcompat.widget.AppCompatTextView;
import app.util.ViewUtils;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import chat.util.MessageUtils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import ru.elmelia.nativeapp.MainActivity;

public final class SearchScreen implements PanelContent {

    public final MainActivity activity;
    public final ViewFactory ui;
    public final FloatingFooterLayout scaffold;
    public final CoroutineScope scope;
    public final ApiClient session;
    public final MetricsAdapter resultsSource;
    public final LinearLayout chipRow;
    public final AppCompatTextView searchBox;
    public Object results;
    public String query;
    /**
     * Sets the field hint, which tab shows as selected, and whether the create button can be
     * added.
     */
    public boolean documentsMode;
    /**
     * The second element is cast to the TextInputEditText that holds the query.
     */
    public final Pair searchField;
    public final LinearLayout tabRow;
    /**
     * Added to the adapter only in articles mode, and only for an account with "knowledge.manage".
     */
    public final EmployeeActionAdapter createButton;
    public final ConcatAdapter adapter;
    /**
     * Holds the job from the most recent reload, which the next reload cancels.
     */
    public Job loadJob;
    public int tabIndex;

    public SearchScreen(MainActivity activity, String initialQuery, boolean documentsMode) {
        LinearLayout chipRow;
        Intrinsics.checkNotNullParameter(activity, "a");
        Intrinsics.checkNotNullParameter(initialQuery, "initialQuery");
        this.activity = activity;
        this.ui = new ViewFactory(activity, 5);
        this.scaffold = new FloatingFooterLayout(activity);
        this.scope = ViewUtils.viewScope(this.scaffold);
        this.session = activity.getViewModel().repository.api;
        this.resultsSource = new MetricsAdapter();
        this.chipRow = this.ui.createRow();
        chipRow = this.chipRow;
        this.searchBox = ViewFactory.createLabel(this.ui, "Поиск и фильтры", 12, true, false, 8);
        this.results = EmptyList.INSTANCE;
        this.query = initialQuery;
        this.documentsMode = documentsMode;
        // The hint is chosen once, from the mode given at construction.
        this.searchField = ViewFactory.createTextField(this.ui,
            documentsMode ? "Поиск по документам" : "Поиск по статьям",
            false,
            false,
            6
        );
        this.tabRow = this.ui.createRow();
        // Kind 0 goes to the create-article button; kinds 1 and 2 below go to the filter and
        // refresh buttons.
        ActionCallback actionCallback = new ActionCallback(this, 0);
        this.createButton = new EmployeeActionAdapter(activity, "Создать статью", "knowledge_create", actionCallback);
        ViewGroup root = this.ui.createColumn(0);
        root.addView(this.tabRow);
        root.addView(this.ui.createSpacer(8));

        View headerRow  = AppViewUtils.createSearchRow(
            this.ui,
            this.searchField,
            this.searchBox,
            MessageUtils.createIconButton(
                this.ui,
                "Фильтры базы знаний",
                2131165420,
                new ActionCallback(this, 1)
            ),
            MessageUtils.createIconButton(
                this.ui,
                "Обновить список",
                2131165443,
                new ActionCallback(this, 2)
            )
        );

        root.addView(headerRow);
        View scrollView = (View) new HorizontalScrollView(activity);
        HorizontalScrollView h_ScrollView = (HorizontalScrollView) scrollView;
        h_ScrollView.setHorizontalScrollBarEnabled(false);
        // The chip row wraps its content inside a fixed 42 dp strip that has no scrollbar.
        h_ScrollView.addView(chipRow, new FrameLayout.LayoutParams(-2, -2));
        int hScrollHeight = this.ui.dp(42);
        root.addView(scrollView, new LinearLayout.LayoutParams(-1, hScrollHeight));
        View recyclerView = (View) new RecyclerView(activity, null);
        RecyclerView recyclerView2 = (RecyclerView) recyclerView;
        recyclerView2.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        // root is never added to the scaffold directly. It reaches the screen only through the
        // delegate built from it, which comes before the results source.
        ConcatAdapter adapter1 = new ConcatAdapter(new RecyclerView.Adapter[]{AppViewUtils.createSearchFilters(root), this.resultsSource});
        if (!this.documentsMode) {
            AppState appState = (AppState) activity.getViewModel().uiState.getValue();
            Account user = appState.account;


            // Permission is checked only here, at construction; a null account means no create
            // button.
            boolean canManageKnowledge = user != null ? user.hasPermission("knowledge.manage") : false;
            if (canManageKnowledge) {
                adapter1.addAdapter(this.createButton);
            }
        }
        this.adapter = adapter1;
        recyclerView2.setAdapter(this.adapter);
        RecyclerView recyclerView1 = (RecyclerView) recyclerView;
        // Mode 2 turns off overscroll effects.
        recyclerView1.setOverScrollMode(2);
        RecyclerView recyclerView3 = (RecyclerView) recyclerView;
        recyclerView3.setPadding(
            this.ui.dp(16),
            this.ui.dp(8),
            this.ui.dp(16),
            this.ui.dp(16)
        );
        // Turning off clipping lets items scroll through the padding instead of being cut at its
        // edge.
        recyclerView3.setClipToPadding(false);

        RecyclerView recyclerView4 = (RecyclerView) recyclerView;
        // With no item animator, list updates appear without change animations.
        recyclerView4.setItemAnimator(null);
        this.scaffold.getContent().addView(recyclerView, new LinearLayout.LayoutParams(-1, -1));
        this.scaffold.setScroll((View) recyclerView3);
        // 8 is GONE, so the footer takes no space.
        this.scaffold.getFooter().setVisibility(8);
        TextInputEditText tetSearchField = (TextInputEditText) this.searchField.getSecond();
        // The text is set before the watcher is attached, so the initial query does not trigger
        // it.
        tetSearchField.setText(initialQuery);
        ((TextView) tetSearchField).addTextChangedListener(new DispatchingTextWatcher(7, this));
        // These run last, once every field and the adapter exist.
        rebuildTabs();
        reload(this);
    }

    public static final OptionEntry toSearchItem(SearchScreen screen, JSONObject source) {
        // Throws a NullPointerException when screen is null.
        screen.getClass();
        KnowledgeDocument document = AbstractParcelDecoder.parseAttachment(source);
        Attachment file = document.file;
        // The item id is "document-" plus the file id, and the object's full JSON text is passed
        // as the second value.
        String id1 = "document-" + file.id;
        String signature = source.toString();
        Intrinsics.checkNotNullExpressionValue(signature, "toString(...)");
        String signatureName = document.title;
        String contentKey = file.name;
        OptionEntry itemHolder = new OptionEntry(id1, signature, new MultiActionRunnable(
            screen,
            signatureName,
            contentKey,
            document,
            file,
            1
        ));


        return itemHolder;
    }

    public static void reload(SearchScreen screen) {
        // Cancels the previous load job, if any, before launching a new ArticleListLoader in the
        // screen's scope; the new job is stored so the next call can cancel it.
        Job cancelHandle = screen.loadJob;
        if (cancelHandle != null) {
            cancelHandle.cancel((java.util.concurrent.CancellationException) null);
        }

        ArticleListLoader articleListLoader = new ArticleListLoader(0L, screen);
        screen.loadJob = BuildersKt.launch(
            screen.scope,
            EmptyCoroutineContext.INSTANCE,
            CoroutineStart.DEFAULT,
            articleListLoader
        );
    }

    /**
     * Removes and recreates both tab buttons, so it must run again after documentsMode changes for
     * the selection to update. Each tab gets zero width with weight 1, giving equal halves, and a
     * 44 dp height.
     */
    public final void rebuildTabs() {
        this.tabRow.removeAllViews();
        List<Pair> tabs = CollectionsKt.listOf(new Pair[]{
            new Pair(false, "Статьи"),
            new Pair(true, "Документы")
        });

        Iterator<Pair> it = tabs.iterator();
        while (true) {
            while (it.hasNext()) {
                Pair tab = it.next();
                boolean documents = ((Boolean)tab.getFirst()).booleanValue();
                String label = (String) tab.getSecond();
                boolean selected = this.documentsMode == documents;
                ToggleAction toggleAction = new ToggleAction(this, documents, 2);
                MaterialButton button = AppViewUtils.createTextButton(
                    this.ui,
                    label,
                    selected,
                    toggleAction
                );


                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(
                    0,
                    this.ui.dp(44),
                    1.0F
                );
                if (!documents) {
                    // Only the articles tab gets an end margin, which puts an 8 dp gap between the
                    // two tabs.
                    layoutParams.setMarginEnd(this.ui.dp(8));
                }
                this.tabRow.addView(button, (ViewGroup.LayoutParams) layoutParams);
            }
            return;
        }
    }

        
    @Override
    public final void bind(AppState state) {
        Intrinsics.checkNotNullParameter(state, "state");
    }

    @Override
    public final View getView() {
        return this.scaffold;
    }

    @Override
    public final boolean hasData() {
        return false;
    }

    @Override
    public final void reload() {
    }
}
