/*
 * Serves as a RecyclerView adapter whose behavior is chosen by mode, and source holds a different
 * object in each mode. Mode 0 pages a SwipeGalleryView, 1 lists EmojiPickerView emojis, 2 shows a
 * single LinearLayout header, and 3 builds one RecyclerView page per ProfileView tab. Any other
 * mode treats source as a ConcatAdapter that joins several sub-adapters into one list; in that
 * joined mode every callback is forwarded to it and its change reports are passed on to this
 * adapter's observers. Mode and source must match, or the casts throw ClassCastException.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import common.Keys;
import app.serial.ViewFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import androidx.recyclerview.widget.ConcatAdapter;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class CompositeAdapter extends RecyclerView.Adapter {
    /**
     * Fixed at construction and switched on by every override; c, k and m send any value other
     * than 0 to 3 to the registry branch.
     */
    public final int mode;
    /**
     * Holds a SwipeGalleryView, EmojiPickerView, LinearLayout, ProfileView or ConcatAdapter, depending on
     * mode, and is cast back in each branch.
     */
    public final Object source;

    /**
     * The caller must pair the mode with a matching ViewGroup, because later branches cast source
     * to the type that mode expects.
     */
    public CompositeAdapter(ViewGroup viewGroup, int i) {
        super();
        this.mode = i;
        this.source = viewGroup;
    }

    public CompositeAdapter(LinearLayout header) {
        super();
        this.mode = 2;
        this.source = header;
    }

    /**
     * Rebuilds a page container from scratch. An empty list shows the gallery's label text instead
     * of rows; otherwise each listed item becomes a view through onSelect.render and is added full
     * width and 82dp tall.
     */
    public static final void bindItems(ThemeRowHolder themeRowHolder, SwipeGalleryView swipeGalleryView, List list) {
        ViewGroup viewGroup = themeRowHolder.container;
        viewGroup.removeAllViews();
        if (list.isEmpty()) {
            viewGroup.addView(swipeGalleryView.getDensity().createText(swipeGalleryView.getSource()));
            return;
        }
        // Only the first five items are shown
        Iterator it = CollectionsKt.take(list, 5).iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            Object next = it.next();
            View itemView = (View) ((Function1) swipeGalleryView.getOnSelect()).invoke(next);
            viewGroup.addView(itemView, new LinearLayout.LayoutParams(-1, swipeGalleryView.getDensity().dp(82)));
        }
    }

    @Override
    public int findRelativeAdapterPositionIn(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int i) {
        // Only registry mode overrides this; every other mode defers to the base implementation.
        switch (this.mode) {
            case 4:
                // The joined adapter knows which sub-adapter bound the holder and subtracts the
                // items ahead of it; for example, with 4 items ahead, global position 6 becomes
                // local 2.
                return ((ConcatAdapter) this.source).findRelativeAdapterPositionIn(adapter, holder, i);
            default:
                return super.findRelativeAdapterPositionIn(adapter, holder, i);
        }
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                return ((SwipeGalleryView) this.source).getPageCount();
            case 1:
                return ((EmojiPickerView) this.source).emojis.size();
            case 2:
                return 1;
            case 3:
                return ((ProfileView) this.source).getTabs().size();
            default:
                // Sums the sub-adapters' counts; adapters of 3 and 5 give a total of 8.
                return ((ConcatAdapter) this.source).getItemCount();
        }
    }

    @Override
    public long getItemId(int i) {
        switch (this.mode) {
            case 4:
                return ((ConcatAdapter) this.source).getItemId(i);
            default:
                return super.getItemId(i);
        }
    }

    @Override
    public int getItemViewType(int i) {
        switch (this.mode) {
            case 4:
                // Sub-adapters pick their own view types, which can clash, so the joined adapter
                // translates each local type into a global type that is unique across them.
                return ((ConcatAdapter) this.source).getItemViewType(i);
            default:
                return super.getItemViewType(i);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        switch (this.mode) {
            case 4:
                // Sub-adapters hear about each RecyclerView the joined list is attached to.
                ((ConcatAdapter) this.source).onAttachedToRecyclerView(recyclerView);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        switch (this.mode) {
            case 0:
                bindPage((ThemeRowHolder) holder, i);
                break;
            case 1:
                WrappedViewHolder wrappedViewHolder = (WrappedViewHolder) holder;
                EmojiPickerView emojiPickerView = (EmojiPickerView) this.source;
                // Each cell shows one emoji string and uses the same string as its content
                // description, so accessibility services read the emoji itself.
                String str = (String) emojiPickerView.emojis.get(i);
                AppCompatTextView appTextView = wrappedViewHolder.textView;
                appTextView.setText(str);
                appTextView.setContentDescription(str);
                appTextView.setOnClickListener(new ActionClickListener(8, emojiPickerView, str));
                break;
            case 2:
                FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
                LinearLayout linearLayout = (LinearLayout) this.source;
                // A view can have only one parent, so the shared header is first detached from any
                // previous container; if it already sits in this holder, nothing changes.
                if (linearLayout.getParent() != frameViewHolder.container) {
                    ViewParent parent = linearLayout.getParent();
                    ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                    if (viewGroup != null) {
                        viewGroup.removeView(linearLayout);
                    }
                    frameViewHolder.container.addView(linearLayout, new FrameLayout.LayoutParams(-1, -2));
                }
                break;
            case 3:
                RecyclerTouchDelegate recyclerTouchDelegate = (RecyclerTouchDelegate) holder;
                int i2 = recyclerTouchDelegate.page;
                RecyclerView recyclerView = recyclerTouchDelegate.recyclerView;
                ProfileView profileView = (ProfileView) this.source;
                // page holds the page this holder showed before; a negative value skips the save
                // because there is nothing to store.
                if (i2 >= 0) {
                    // Save the state of the page this holder showed before
                    profileView.getPageStates().put(Integer.valueOf(i2), recyclerView.getLayoutManager() != null ? recyclerView.getLayoutManager().onSaveInstanceState() : null);
                    profileView.getPageViews().remove(Integer.valueOf(i2));
                }
                // The new page is recorded on the holder and in pageViews before bindPage, so both
                // agree on which RecyclerView shows page i.
                recyclerTouchDelegate.page = i;
                profileView.getPageViews().put(Integer.valueOf(i), recyclerView);
                profileView.bindPage(recyclerView, i);
                // A value stored for this page earlier, by a previous bind or by r, is passed to
                // g0 after bindPage has filled the list.
                Parcelable parcelable = (Parcelable) profileView.getPageStates().get(Integer.valueOf(i));
                if (parcelable != null && recyclerView.getLayoutManager() != null) {
                    recyclerView.getLayoutManager().onRestoreInstanceState(parcelable);
                    break;
                }
                break;
            default:
                // The sub-adapter that owns position i binds the holder with its own local
                // position, never the global one.
                ((ConcatAdapter) this.source).onBindViewHolder(holder, i);
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (this.mode) {
            case 0:
                // Each gallery page is a column that fills the pager; bindPage fills it later.
                LinearLayout column = ((SwipeGalleryView) this.source).getDensity().createColumn(0);
                column.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
                return new ThemeRowHolder(column);
            case 1:
                EmojiPickerView emojiPickerView = (EmojiPickerView) this.source;
                AppCompatTextView label = ViewFactory.createLabel(emojiPickerView.styles, "", 28, false, false, 12);
                // Gravity 17 centers the emoji inside a cell 46dp tall.
                label.setGravity(17);
                label.setLayoutParams(new RecyclerView.LayoutParams(-1, emojiPickerView.styles.dp(46)));
                return new WrappedViewHolder(label);
            case 2:
                // The frame wraps the header's height; k moves the single shared header into it.
                FrameLayout frameLayout = new FrameLayout(viewGroup.getContext());
                frameLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                return new FrameViewHolder(frameLayout);
            case 3:
                ProfileView profileView = (ProfileView) this.source;
                RecyclerView recyclerView = new RecyclerView(profileView.getActivity(), null);
                recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                // The item animator is removed, and clipToPadding false lets rows scroll through
                // the 5dp top and 14dp bottom padding.
                recyclerView.setItemAnimator(null);
                recyclerView.setNestedScrollingEnabled(true);
                recyclerView.setClipToPadding(false);
                recyclerView.setPadding(0, profileView.getViewFactory().dp(5), 0, profileView.getViewFactory().dp(14));
                return new RecyclerTouchDelegate(recyclerView);
            default:
                // The global view type is turned back into the owning sub-adapter's local type.
                return ((ConcatAdapter) this.source).onCreateViewHolder(viewGroup, i);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        switch (this.mode) {
            case 0:
                // On detach, each visible ThemeRowHolder has its model handle passed to a(null),
                // the same call bindPage and r make before they drop a page.
                int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    RecyclerView.ViewHolder childHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                    ThemeRowHolder themeRowHolder;
                    if (childHolder instanceof ThemeRowHolder) {
                        themeRowHolder = (ThemeRowHolder) childHolder;
                    } else {
                        themeRowHolder = null;
                    }
                    if (themeRowHolder != null) {
                        Job cancelHandle = themeRowHolder.model;
                        if (cancelHandle != null) {
                            cancelHandle.cancel(null);
                        }
                    }
                }
                break;
            case 4:
                // Sub-adapters are told about the detach.
                ((ConcatAdapter) this.source).onDetachedFromRecyclerView(recyclerView);
                break;
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        switch (this.mode) {
            case 4:
                // The sub-adapter that bound the holder answers.
                return ((ConcatAdapter) this.source).onFailedToRecycleView(holder);
            default:
                return super.onFailedToRecycleView(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Outside registry mode this callback does nothing, and onViewDetachedFromWindow below
        // does the same.
        if (this.mode != 4) {
            return;
        }
        ((ConcatAdapter) this.source).onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (this.mode != 4) {
            return;
        }
        ((ConcatAdapter) this.source).onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        switch (this.mode) {
            case 0:
                // A recycled gallery holder passes its load handle to a(null), as bindPage does.
                Job cancelHandle = ((ThemeRowHolder) holder).model;
                if (cancelHandle != null) {
                    cancelHandle.cancel(null);
                    break;
                }
                break;
            case 3:
                RecyclerTouchDelegate recyclerTouchDelegate = (RecyclerTouchDelegate) holder;
                ProfileView profileView = (ProfileView) this.source;
                // Stores the value h0 returns under the holder's page and drops the page from
                // pageViews, so a later k for that page can hand it to g0.
                profileView.getPageStates().put(Integer.valueOf(recyclerTouchDelegate.page), recyclerTouchDelegate.recyclerView.getLayoutManager() != null ? recyclerTouchDelegate.recyclerView.getLayoutManager().onSaveInstanceState() : null);
                profileView.getPageViews().remove(Integer.valueOf(recyclerTouchDelegate.page));
                break;
            case 4:
                // The sub-adapter that bound the holder is told.
                ((ConcatAdapter) this.source).onViewRecycled(holder);
                break;
        }
    }

    /**
     * Appends the adapter as a new last entry; if registry.g already finds it, nothing is added
     * and nothing is notified.
     */
    public void addAdapter(RecyclerView.Adapter adapter) {
        ((ConcatAdapter) this.source).addAdapter(adapter);
    }

    /**
     * The holder's previous load handle is dropped before reuse; page i is filled directly when
     * pageItems already has it.
     */
    public void bindPage(ThemeRowHolder holder, int i) {
        Job cancelHandle = holder.model;
        if (cancelHandle != null) {
            cancelHandle.cancel(null);
        }
        ViewGroup viewGroup = holder.container;
        viewGroup.removeAllViews();
        SwipeGalleryView swipeGalleryView = (SwipeGalleryView) this.source;
        List list = (List) swipeGalleryView.getPageItems().get(i);
        if (list != null) {
            bindItems(holder, swipeGalleryView, list);
        } else {
            // Show a placeholder and load the page in the background
            viewGroup.addView(swipeGalleryView.getDensity().createText("Загружаем…"));
            // The handle from y4.y_2.y is kept in model so bindPage, r and n can pass it to
            // a(null) later.
            PageLoader loader = new PageLoader((SwipeGalleryView) this.source, i, holder, this);
            holder.model = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(swipeGalleryView.getActivity()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> loader.load((CoroutineScope) scope, (Continuation) continuation));
        }
    }

    /**
     * Registry mode. The sub-adapters are joined by a ConcatAdapter with isolated view types and
     * no stable ids, and every change it reports is passed on to this adapter's observers.
     */
    public CompositeAdapter(RecyclerView.Adapter[] adapters) {
        super();
        this.mode = 4;
        ConcatAdapter.Config config = new ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.NO_STABLE_IDS)
                .build();
        ConcatAdapter joined = new ConcatAdapter(config, adapters);
        this.source = joined;
        joined.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int k = 0; k < itemCount; k++) {
                    notifyItemMoved(fromPosition + k, toPosition + k);
                }
            }
        });
    }
}
