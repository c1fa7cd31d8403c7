/*
 * Page for the forum or, for any other screen, the knowledge base, listing workspace items with a
 * search field and a row of category chips. bind() takes each new AppState and does nothing when
 * the item list and loading flag are unchanged. Otherwise it rebuilds the count and the chips,
 * then calls applyFilter(), which turns the selected category and the search text into rows for
 * MetricsAdapter. For the team tasks screen, binding goes entirely to a PlannerScreen and getView
 * returns that screen's scroll view. selectedTag and searchQuery persist across binds, so a filter
 * survives data refreshes as long as its category still exists.
 */
package app.ui2;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.elmelia.nativeapp.MainActivity;
import app.mail.Screen;
import app.mail.AppState;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import app.helpdesk.WorkspaceItem;
import chat.util.MessageUtils;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;

public final class TopicPage implements PanelContent
{
   public final MainActivity activity;
   public final Screen page;
   public final PlannerScreen teamView;
   public final ViewFactory toolkit;
   public final ViewGroup contentRoot;
   public final MetricsAdapter listAdapter;
   public final AppCompatTextView countLabel;
   public final LinearLayout tabStrip;
   /**
    * Current unfiltered items. It starts as the empty list and bind replaces it with the loaded
    * list or the empty list, so it is never null.
    */
   public List items;
   /**
    * An empty string means every category; any other value must equal an item's category exactly.
    */
   public String selectedTag;
   public String searchQuery;
   /**
    * Items list and loading flag from the last bind that did work, compared by equals to skip
    * identical states.
    */
   public Pair lastState;
   /**
    * Loading flag from the last applied state, carried into the empty-state row.
    */
   public boolean showBanner;

   public TopicPage(MainActivity a, Screen page)
   {
      Intrinsics.checkNotNullParameter(a, "a");
      Intrinsics.checkNotNullParameter(page, "page");
      this.activity = a;
      this.page = page;
      // Only the team tasks screen gets a PlannerScreen, and its scroll view then becomes the view
      // this page returns.
      this.teamView = page == Screen.TEAM_TASKS ? new PlannerScreen(a) : null;
      ViewFactory toolkit = new ViewFactory(a, 5);
      this.toolkit = toolkit;
      LinearLayout column = toolkit.column(0);
      ViewGroup content;
      if(this.teamView == null || (content = this.teamView.scrollView) == null)
      {
         content = column;
      }

      this.contentRoot = content;
      this.listAdapter = new MetricsAdapter();
      RecyclerView list = new RecyclerView(a, null);
      list.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(this.activity, 1, false)));
      list.setAdapter((RecyclerView.Adapter)this.listAdapter);
      list.setClipToPadding(false);
      list.setPadding(toolkit.dp(16), toolkit.dp(8), toolkit.dp(16), toolkit.dp(16));
      // No item animator, so resubmitted rows swap in without animation.
      list.setItemAnimator(null);
      this.countLabel = ViewFactory.text(toolkit, "", 13, true, false, 8);
      this.tabStrip = toolkit.row();
      this.items = (List)EmptyList.INSTANCE;
      this.selectedTag = "";
      this.searchQuery = "";
      // The title, subtitle and search hint each switch on FORUM versus every other screen.
      String title = "Обсуждения";
      String subtitle;
      if(page != Screen.FORUM)
      {
         title = "База знаний";
      }

      ViewGroup header = toolkit.column(18);
      LinearLayout tabStrip = this.tabStrip;
      LinearLayout titleRow = toolkit.row();
      titleRow.addView(ViewFactory.text(toolkit, title, 25, false, true, 4), new LinearLayout.LayoutParams(0, -2, 1.0F));
      titleRow.addView(MessageUtils.createIconButton(toolkit, "Обновить", 2131165443, new EmptyStateTextProvider(this, 0)));
      header.addView((View)titleRow);
      header.addView(toolkit.spacer(6));
      if(page == Screen.FORUM)
      {
         subtitle = "Идеи, вопросы и опыт команды";
      } else
      {
         subtitle = "Инструкции и ответы под рукой";
      }

      header.addView(ViewFactory.text(toolkit, subtitle, 13, true, false, 8));
      header.addView(toolkit.spacer(12));
      header.addView(this.countLabel);
      column.addView((View)header);
      String hint;
      if(page == Screen.FORUM)
      {
         hint = "Поиск обсуждений";
      } else
      {
         hint = "Поиск статей";
      }

      Pair search = ViewFactory.searchField(toolkit, hint, false, false, 6);
      LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(-1, -2);
      searchParams.setMargins(toolkit.dp(16), 0, toolkit.dp(16), 0);
      // Text edits in the search field go to a DispatchingTextWatcher bound to this page.
      column.addView((View)search.getFirst(), searchParams);
      ((TextView)search.getSecond()).addTextChangedListener(new DispatchingTextWatcher(18, this));
      HorizontalScrollView tabScroller = new HorizontalScrollView(a);
      tabScroller.setHorizontalScrollBarEnabled(false);
      tabScroller.addView((View)tabStrip);
      tabScroller.setPadding(toolkit.dp(16), 0, toolkit.dp(16), toolkit.dp(6));
      column.addView((View)tabScroller);
      // The list gets zero height with weight 1, filling whatever height the header, search field
      // and chips leave.
      column.addView((View)list, new LinearLayout.LayoutParams(-1, 0, 1.0F));
   }

   /**
    * Builds rows from items in their original order. An item passes when the tag is empty or
    * equals its category, and it must then pass the query check against its title, author,
    * assignee and body joined with spaces. Example: tag "Guides" with query "vpn" keeps only
    * Guides items whose joined text passes that check for "vpn".
    */
   public final void applyFilter()
   {
      Iterable source = this.items;
      String tag = this.selectedTag;
      String query = this.searchQuery;
      ArrayList filtered = new ArrayList();

      for(Iterator iterator = source.iterator(); iterator.hasNext(); )
      {
         Object element = iterator.next();
         WorkspaceItem item = (WorkspaceItem)element;
         boolean tagMatches;
         if(tag.length() != 0)
         {
            tagMatches = item.category.equals(tag);
         } else
         {
            tagMatches = true;
         }

         boolean matches;
         if(tagMatches)
         {
            String haystack = item.title + " " + item.author + " " + item.assignee + " " + item.body;
            if(!StringsKt.isBlank(query) && !StringsKt.contains(haystack, query, true))
            {
               matches = false;
            } else
            {
               matches = true;
            }
         } else
         {
            matches = false;
         }

         if(matches)
         {
            filtered.add(element);
         }
      }

      MetricsAdapter adapter;
      // No matches gives a single row keyed "empty" that carries the loading flag and the query,
      // so the list shows an empty state instead of nothing. Otherwise each item becomes a row
      // keyed by its id.
      if(filtered.isEmpty())
      {
         Boolean loading = this.showBanner;
         Pair emptyState = new Pair(loading, this.searchQuery);
         EmptyStateTextProvider provider = new EmptyStateTextProvider(this, 1);
         adapter = this.listAdapter;
         adapter.submitList(CollectionsKt.listOf(new OptionEntry("empty", emptyState, provider)));
      } else
      {
         ArrayList rows = new ArrayList(CollectionsKt.collectionSizeOrDefault(filtered, 10));
         Iterator iterator = filtered.iterator();

         while(iterator.hasNext())
         {
            WorkspaceItem item = (WorkspaceItem)iterator.next();
            String key = String.valueOf(item.id);
            FolderItemAction onClick = new FolderItemAction(this, item, 0);
            rows.add(new OptionEntry(key, item, onClick));
         }

         adapter = this.listAdapter;
         adapter.submitList((List)rows);
      }

   }

   @Override
   public final void bind(AppState state)
   {
      Intrinsics.checkNotNullParameter(state, "state");
      PlannerScreen teamView = this.teamView;
      if(teamView != null)
      {
         teamView.bind(state);
      } else
      {
         boolean loading = state.loading;
         Boolean loadingBoxed = loading;
         List loaded = state.workspaceItems;
         Pair snapshot = new Pair(loaded, loadingBoxed);
         if(!snapshot.equals(this.lastState))
         {
            this.lastState = snapshot;
            if(loaded != null)
            {
               this.items = loaded;
            } else
            {
               this.items = (List)EmptyList.INSTANCE;
            }

            this.showBanner = loading;
            TextView countLabel = this.countLabel;
            String prefix;
            if(this.page == Screen.FORUM)
            {
               prefix = "Тем: ";
            } else
            {
               prefix = "Статей: ";
            }

            // The count reflects all items, not the filtered rows.
            countLabel.setText(FormatUtils.concat(this.items.size(), prefix));
            ViewGroup tabStrip = this.tabStrip;
            tabStrip.removeAllViews();
            // Tabs come from the non-blank categories combined with a single empty tag, which is
            // labelled "Все".
            List allTab = CollectionsKt.listOf("");
            Iterable source = this.items;
            ArrayList categories = new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10));
            Iterator iterator = source.iterator();

            while(iterator.hasNext())
            {
               categories.add(((WorkspaceItem)iterator.next()).category);
            }

            ArrayList named = new ArrayList();
            Iterator categoryIterator = categories.iterator();

            while(categoryIterator.hasNext())
            {
               Object element = categoryIterator.next();
               String category = (String)element;
               if(!StringsKt.isBlank(category))
               {
                  named.add(element);
               }
            }

            List tags = CollectionsKt.plus(allTab, CollectionsKt.distinct(named));
            // A selected category that no longer appears in the new data is reset to empty, so the
            // filter cannot hide every item.
            if(!tags.contains(this.selectedTag))
            {
               this.selectedTag = "";
            }

            Iterator tagIterator = tags.iterator();

            while(tagIterator.hasNext())
            {
               String tag = (String)tagIterator.next();
               String label;
               if(tag.length() == 0)
               {
                  label = "Все";
               } else
               {
                  label = tag;
               }

               boolean selected;
               if(Intrinsics.areEqual(this.selectedTag, tag))
               {
                  selected = true;
               } else
               {
                  selected = false;
               }

               // Each chip's click task receives its tag and the state bound here.
               DialogActionTask onClick = new DialogActionTask(this, tag, state, 13);
               ViewFactory toolkit = this.toolkit;
               TextView chip = toolkit.chip(label, selected, onClick);
               chip.setTextSize(12.0F);
               LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, toolkit.dp(40));
               params.setMarginEnd(toolkit.dp(6));
               tabStrip.addView((View)chip, (ViewGroup.LayoutParams)params);
            }

            // Filtering runs last so it uses the corrected selectedTag and the freshly stored
            // items.
            this.applyFilter();
         }
      }
   }

   @Override
   public final View getView()
   {
      return this.contentRoot;
   }

   @Override
   public final void reload()
   {
   }

   @Override
   public final boolean hasData()
   {
      // Reports false in every case.
      return false;
   }
}
