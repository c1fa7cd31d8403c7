/*
 * Builds an emoji panel from a scrollable row of category tabs, a search field, an eight-column
 * grid backed by CompositeAdapter, an empty-state label and a footer with a delete button. The emojis
 * field holds what the grid shows. updateFilter recomputes it from selectedCategory and the search
 * text and then calls the adapter, so any change to either must be followed by updateFilter.
 * populateTabs rebuilds the tabs so that only the selected tab is highlighted. Recent emojis come
 * from the emoji_picker preferences, stored as a JSON array under the key recent.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

import app.ui.util.AppUtils;
import app.elmelia.core.TaskDispatcher;
import app.serial.ViewFactory;
import common.Keys;
import chat.util.MessageUtils;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import androidx.appcompat.widget.AppCompatEditText;

public final class EmojiPickerView extends LinearLayout
{
    public final Function1 onEmojiClick;
    public final Function0 onClose;
    public final ViewFactory styles;
    public final SharedPreferences prefs;
    public final LinearLayout tabLayout;
    public final RecyclerView grid;
    public final AppCompatEditText searchField;
    public final AppCompatTextView emptyView;
    public final CompositeAdapter adapter;
    /**
     * Tab index. 0 is the recent tab, and any index i above 0 maps to EmojiCatalog.groups entry i
     * - 1.
     */
    public int selectedCategory;
    /**
     * Current grid contents; updateFilter replaces the whole list rather than editing it.
     */
    public List emojis;

    public EmojiPickerView(Context context, Function1 onEmojiClick, Function0 onClose)
    {
        super(context);
        this.onEmojiClick = onEmojiClick;
        this.onClose = onClose;
        ViewFactory styles = new ViewFactory(context, 5);
        this.styles = styles;
        this.prefs = context.getSharedPreferences("emoji_picker", 0);
        this.tabLayout = styles.horizontalLayout();
        this.grid = new RecyclerView(context, null);
        // Holds CollectionsKt.emptyList() until the constructor's final updateFilter call fills it.
        this.emojis = CollectionsKt.emptyList();

        AppCompatEditText searchField = new AppCompatEditText(context, null);
        searchField.setTag("emoji_search");
        searchField.setHint("Поиск эмодзи");
        searchField.setTextSize(14.0f);
        searchField.setSingleLine(true);
        searchField.setTextColor(styles.color(2131034225));
        searchField.setHintTextColor(styles.color(2131034882));
        searchField.setPadding(styles.dp(13), 0, styles.dp(12), 0);
        searchField.setBackground(AppUtils.createRoundedDrawable(styles, styles.color(2131034901)));
        this.searchField = searchField;

        AppCompatTextView emptyView = ViewFactory.createText(styles, "Эмодзи не найдены", 14, true, false, 8);
        emptyView.setGravity(17);
        emptyView.setVisibility(8);
        this.emptyView = emptyView;
        this.adapter = new CompositeAdapter(this, 1);

        setTag("emoji_panel");
        setOrientation(1);
        setPadding(styles.dp(8), styles.dp(7), styles.dp(8), styles.dp(7));
        setBackgroundColor(styles.color(2131034900));
        HorizontalScrollView tabsScroll = new HorizontalScrollView(context);
        tabsScroll.setHorizontalScrollBarEnabled(false);
        tabsScroll.setOverScrollMode(2);
        tabsScroll.addView(this.tabLayout);
        addView(tabsScroll, new LinearLayout.LayoutParams(-1, styles.dp(40)));
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(-1, styles.dp(40));
        searchParams.topMargin = styles.dp(5);
        searchParams.bottomMargin = styles.dp(4);
        addView(this.searchField, searchParams);
        FrameLayout gridFrame = new FrameLayout(context);
        this.grid.setTag("emoji_grid");
        this.grid.setLayoutManager(new GridLayoutManager(context, 8));
        this.grid.setAdapter(this.adapter);
        // With no item animator, the full list replacements caused by typing show no cell
        // animations.
        this.grid.setItemAnimator(null);
        gridFrame.addView(this.grid, new FrameLayout.LayoutParams(-1, -1));
        // The empty label lies over the grid in the same frame, and updateFilter shows or hides
        // it.
        gridFrame.addView(this.emptyView, new FrameLayout.LayoutParams(-1, -1));
        // Height 0 with weight 1 gives the grid frame all the height left after the tabs, the
        // search field and the footer.
        addView(gridFrame, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        LinearLayout footer = styles.horizontalLayout();
        TextView footerTitle = ViewFactory.createText(styles, "Эмодзи", 12, true, false, 8);
        footerTitle.setGravity(17);
        footer.addView(footerTitle, new LinearLayout.LayoutParams(0, styles.dp(35), 1.0f));
        View delete = MessageUtils.createIconButton(styles, "Удалить символ", 2131165378, new TaskDispatcher(10, this));
        delete.setBackground(null);
        footer.addView(delete, new LinearLayout.LayoutParams(styles.dp(44), styles.dp(36)));
        addView(footer);
        this.searchField.addTextChangedListener(new DispatchingTextWatcher(3, this));
        populateTabs();
        updateFilter();
    }

    public final void populateTabs()
    {
        LinearLayout tabLayout = this.tabLayout;
        // Clearing first lets this run again after the selection changes without duplicating tabs.
        tabLayout.removeAllViews();
        // The recent tab is built apart from the catalog groups. updateFilter reads index 0 as
        // recent and index i as group i - 1, so the combined order walked below must keep that
        // mapping.
        List recent = CollectionsKt.listOf(new Pair("◷", "Недавние"));
        Iterable groups = EmojiCatalog.groups;
        ArrayList categories = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(groups, 10));
        for (EmojiGroup group : (Iterable<EmojiGroup>) groups)
        {
            String groupIcon = group.icon;
            categories.add(new Pair(groupIcon, group.title));
        }
        int i = 0;
        for (Object item : CollectionsKt.plus((java.util.Collection) recent, (Iterable) categories))
        {
            int next = i + 1;
            if (i < 0)
            {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Pair category = (Pair) item;
            String icon = (String) category.getFirst();
            String title = (String) category.getSecond();
            AppCompatTextView tab = ViewFactory.createText(this.styles, icon, 21, false, false, 12);
            tab.setGravity(17);
            // Only the tab whose index equals selectedCategory is selected and gets the rounded
            // background.
            tab.setSelected(this.selectedCategory == i);
            tab.setContentDescription(title);
            if (tab.isSelected())
            {
                tab.setBackground(AppUtils.createRoundedDrawable(this.styles, this.styles.color(2131034901)));
            }
            // Each tab's handler gets this view and the tab's own index i.
            tab.setOnClickListener(new ClickHandler3(this, i, 2));
            tabLayout.addView(tab, new LinearLayout.LayoutParams(this.styles.dp(42), this.styles.dp(38)));
            i = next;
        }
    }

    public final List loadRecent()
    {
        Object result;
        try
        {
            // A missing key falls back to the text [], which parses to an array of length zero.
            JSONArray array = new JSONArray(this.prefs.getString("recent", "[]"));
            IntRange indices = RangesKt.until(0, array.length());
            ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
            result = list;
            IntIterator it = indices.iterator();
            while (it.hasNext())
            {
                list.add(array.getString(it.nextInt()));
            }
        } catch (Throwable e)
        {
            result = ResultKt.createFailure(e);
        }
        List empty = CollectionsKt.emptyList();
        // When the catch produced an a4.k_2, CollectionsKt.emptyList() is returned instead, so the caller always
        // receives a List.
        return (List) (result instanceof Result.Failure ? empty : result);
    }

    public final void updateFilter()
    {
        List list;
        String query = StringsKt.trim((CharSequence) String.valueOf(this.searchField.getText())).toString();
        if (StringsKt.isBlank(query))
        {
            int category = this.selectedCategory;
            if (category == 0)
            {
                // With nothing stored, the recent tab falls back to values of the group chosen by
                // b4.i_2.h0, passed through b4.i_2.x0 with 32.
                list = this.loadRecent();
                if (list.isEmpty()) list = CollectionsKt.take(((EmojiGroup) CollectionsKt.first(EmojiCatalog.groups)).nonBlankValues(), 32);
            }
            else
            {
                // Tab i shows group i - 1. For example, selectedCategory 3 reads groups index 2;
                // an index past the end of the list throws.
                list = ((EmojiGroup) EmojiCatalog.groups.get(category - 1)).nonBlankValues();
            }
        }
        else
        {
            String needle = StringsKt.trim((CharSequence) query).toString().toLowerCase(Locale.ROOT);

            ArrayList matched = new ArrayList<>();
            for (EmojiGroup group : (List<EmojiGroup>) EmojiCatalog.groups)
            {
                // The title and keywords are joined by a space and lowercased with Locale.ROOT, so
                // case alone never blocks a match against the lowercased needle.
                String lookup = Keys.builderOf(group.title, " ").append(group.keywords).toString().toLowerCase(Locale.ROOT);

                boolean matchesGroupMetadata = StringsKt.contains(lookup, needle, false);
                ArrayList allGroupValues = group.nonBlankValues();
                // A group whose text matches keeps all its values. Otherwise a value is kept only
                // when the value itself or its entry in EmojiCatalog.shortcuts passes w4.i_2.d0
                // with the needle.
                if (!matchesGroupMetadata)
                {
                    ArrayList valueMatches = new ArrayList<>();
                    for (Object valueObj : allGroupValues)
                    {
                        String value = (String) valueObj;
                        if (!StringsKt.contains(value, needle, false))
                        {
                            String shortcut = (String) ((Map) EmojiCatalog.shortcuts).get(value);
                            if (shortcut == null)
                            {
                                // A value without a shortcut is tested against an empty string, so
                                // d0 never receives null.
                                shortcut = "";
                            }
                            if (!StringsKt.contains(shortcut, needle, false))
                            {
                                continue;
                            }
                        }
                        valueMatches.add(valueObj);
                    }
                    allGroupValues = valueMatches;
                }
                CollectionsKt.addAll(matched, allGroupValues);
            }
            list = CollectionsKt.distinct(matched);
        }
        this.emojis = list;
        // The adapter is called only after emojis is replaced, so it sees the new list.
        this.adapter.notifyDataSetChanged();
        // 0 shows the label and 8 hides it, so it appears only when the new list is empty.
        int visibility = this.emojis.isEmpty() ? 0 : 8;
        this.emptyView.setVisibility(visibility);
    }
}
