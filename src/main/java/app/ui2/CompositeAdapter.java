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
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                Q4.p_2 adapterRegistry = (Q4.p_2) this.source;
                // The holder-to-entry map is filled in k and cleared in o and r, so a holder that
                // is not currently bound yields -1 instead of a position.
                o0.F_2 adapterEntry = (o0.F_2) ((IdentityHashMap) adapterRegistry.g).get(holder);
                if (adapterEntry == null) {
                    return -1;
                }
                // Subtracts the items held by the entries ahead of this one; for example, with 4
                // items ahead, global position 6 becomes local 2.
                int localPosition = i - adapterRegistry.c(adapterEntry);
                o0.K_2 subAdapter = adapterEntry.c;
                int itemCount = subAdapter.c();
                // A local position outside 0 to size minus 1 means the counts changed without a
                // notify, so the call fails loudly instead of asking the sub-adapter about a row
                // it does not have.
                if (localPosition < 0 || localPosition >= itemCount) {
                    throw new IllegalStateException("Detected inconsistent adapter updates. The local position of the view holder maps to " + localPosition + " which is out of bounds for the adapter with size " + itemCount + ".Make sure to immediately call notify methods in your adapter when you change the backing dataviewHolder:" + holder + "adapter:" + adapter);
                }
                return subAdapter.b(adapter, holder, localPosition);
*/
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
/* Left out of the build: mode 3 (the profile pager) has no creator any more; ProfileView builds its own pager adapter and keeps tabs, pageViews and pageStates private.
                return ((ProfileView) this.source).getTabs().size();
*/
            default:
                // Sums the sub-adapters' counts; adapters of 3 and 5 give a total of 8.
                return ((ConcatAdapter) this.source).getItemCount();
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                // Sums each entry's e count; entries of 3 and 5 give a total of 8.
                Iterator it = ((Q4.p_2) this.source).c.iterator();
                int itemCount = 0;
                while (it.hasNext()) {
                    itemCount += ((o0.F_2) it.next()).e;
                }
                return itemCount;
*/
        }
    }

    @Override
    public long getItemId(int i) {
        switch (this.mode) {
            case 4:
                return ((ConcatAdapter) this.source).getItemId(i);
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                Q4.p_2 adapterRegistry = (Q4.p_2) this.source;
                // e(i) turns the global position into a slot that holds the owning entry in c and
                // the local position in a.
                N4.v_2 slot = adapterRegistry.e(i);
                o0.F_2 adapterEntry = (o0.F_2) slot.c;
                int localPosition = slot.a;
                adapterEntry.c.d(localPosition);
                // The slot is emptied before it is stored in the registry's h field, so it keeps
                // no entry or position from this call; e and k do the same after their own
                // lookups.
                slot.b = false;
                slot.c = null;
                slot.a = -1;
                adapterRegistry.h = slot;
                return -1L;
*/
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
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                Q4.p_2 adapterRegistry = (Q4.p_2) this.source;
                N4.v_2 slot = adapterRegistry.e(i);
                o0.F_2 adapterEntry = (o0.F_2) slot.c;
                int localPosition = slot.a;
                // Sub-adapters pick their own view types, which can clash, so each local type is
                // translated into a global type that is unique across entries.
                int localType = adapterEntry.c.e(localPosition);
                N0.i_2 viewTypeMap = adapterEntry.a;
                SparseIntArray sparseIntArray = (SparseIntArray) viewTypeMap.g;
                int index = sparseIntArray.indexOfKey(localType);
                int globalType;
                // A local type seen before reuses its global number, so one local type keeps a
                // single global type for each entry.
                if (index > -1) {
                    globalType = sparseIntArray.valueAt(index);
                } else {
                    // Assign the next free global view type to this local type
                    N4.p_2 viewTypePool = (N4.p_2) viewTypeMap.j;
                    globalType = viewTypePool.h;
                    viewTypePool.h = globalType + 1;
                    ((SparseArray) viewTypePool.i).put(globalType, (o0.F_2) viewTypeMap.i);
                    sparseIntArray.put(localType, globalType);
                    ((SparseIntArray) viewTypeMap.h).put(globalType, localType);
                }
                slot.b = false;
                slot.c = null;
                slot.a = -1;
                adapterRegistry.h = slot;
                return globalType;
*/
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
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                Q4.p_2 adapterRegistry = (Q4.p_2) this.source;
                ArrayList recyclerViews = adapterRegistry.b;
                // A RecyclerView already in the list returns early, so sub-adapters hear about
                // each view only once.
                for (WeakReference reference : (ArrayList<WeakReference>) recyclerViews) {
                    if (reference.get() == recyclerView) {
                        return;
                    }
                }
                // Weak references let a RecyclerView be collected without this adapter holding it;
                // n removes cleared references and addAdapter skips them.
                recyclerViews.add(new WeakReference(recyclerView));
                for (o0.F_2 adapterEntry : (ArrayList<o0.F_2>) adapterRegistry.c) {
                    adapterEntry.c.j(recyclerView);
                }
*/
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
/* Left out of the build: mode 3 (the profile pager) has no creator any more; ProfileView builds its own pager adapter and keeps tabs, pageViews and pageStates private.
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
*/
            default:
                // The sub-adapter that owns position i binds the holder with its own local
                // position, never the global one.
                ((ConcatAdapter) this.source).onBindViewHolder(holder, i);
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                Q4.p_2 adapterRegistry = (Q4.p_2) this.source;
                // The owning entry is stored per holder before binding, so b, o and r can later
                // find the sub-adapter that bound it.
                N4.v_2 slot = adapterRegistry.e(i);
                ((IdentityHashMap) adapterRegistry.g).put(holder, (o0.F_2) slot.c);
                o0.F_2 adapterEntry = (o0.F_2) slot.c;
                int localPosition = slot.a;
                // The sub-adapter binds using its own local position, never the global one.
                adapterEntry.c.a(holder, localPosition);
                slot.b = false;
                slot.c = null;
                slot.a = -1;
                adapterRegistry.h = slot;
*/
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
/* Left out of the build: mode 3 (the profile pager) has no creator any more; ProfileView builds its own pager adapter and keeps tabs, pageViews and pageStates private.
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
*/
            default:
                // The global view type is turned back into the owning sub-adapter's local type.
                return ((ConcatAdapter) this.source).onCreateViewHolder(viewGroup, i);
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                // Finds the entry that handed out this global type in e and throws if none did,
                // for example for a type this adapter never produced.
                o0.F_2 adapterEntry = (o0.F_2) ((SparseArray) ((N4.p_2) ((Q4.p_2) this.source).f).i).get(i);
                if (adapterEntry == null) {
                    throw new IllegalArgumentException(FieldState.format(i, "Cannot find the wrapper for global view type "));
                }
                N0.i_2 viewTypeMap = adapterEntry.a;
                // viewTypeMap.h is the reverse map filled in e, so the global type turns back into
                // the sub-adapter's local type; in the example from e, 3 becomes 0.
                SparseIntArray sparseIntArray = (SparseIntArray) viewTypeMap.h;
                int index = sparseIntArray.indexOfKey(i);
                if (index < 0) {
                    throw new IllegalStateException(Keys.buildMessage("requested global type ", i, " does not belong to the adapter:").append(((o0.F_2) viewTypeMap.i).c).toString());
                }
                int localType = sparseIntArray.valueAt(index);
                return adapterEntry.c.m(viewGroup, localType);
*/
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
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                Q4.p_2 adapterRegistry = (Q4.p_2) this.source;
                ArrayList arrayList = adapterRegistry.b;
                // Scans backward so that removing an index does not shift entries not yet visited,
                // and stops at the first reference to this view.
                int size = arrayList.size() - 1;
                // Drop cleared references and the one for this view
                while (true) {
                    if (size < 0) {
                        break;
                    }
                    WeakReference weakReference = (WeakReference) arrayList.get(size);
                    if (weakReference.get() == null) {
                        arrayList.remove(size);
                    } else if (weakReference.get() == recyclerView) {
                        arrayList.remove(size);
                        break;
                    }
                    size--;
                }
                // Sub-adapters are told about the detach even if the view was not in the list.
                Iterator it = adapterRegistry.c.iterator();
                while (it.hasNext()) {
                    ((o0.F_2) it.next()).c.n(recyclerView);
                }
*/
                break;
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        switch (this.mode) {
            case 4:
                // The sub-adapter that bound the holder answers.
                return ((ConcatAdapter) this.source).onFailedToRecycleView(holder);
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                Q4.p_2 adapterRegistry = (Q4.p_2) this.source;
                // The holder must have been bound through k; an unknown holder throws instead of
                // being ignored.
                IdentityHashMap identityHashMap = (IdentityHashMap) adapterRegistry.g;
                o0.F_2 adapterEntry = (o0.F_2) identityHashMap.get(holder);
                if (adapterEntry != null) {
                    // The mapping is dropped, and the sub-adapter's answer is returned unchanged.
                    boolean failed = adapterEntry.c.o(holder);
                    identityHashMap.remove(holder);
                    return failed;
                }
                throw new IllegalStateException("Cannot find wrapper for " + holder + ", seems like it is not bound by this adapter: " + adapterRegistry);
*/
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
/* Left out of the build: mode 3 (the profile pager) has no creator any more; ProfileView builds its own pager adapter and keeps tabs, pageViews and pageStates private.
                RecyclerTouchDelegate recyclerTouchDelegate = (RecyclerTouchDelegate) holder;
                ProfileView profileView = (ProfileView) this.source;
                // Stores the value h0 returns under the holder's page and drops the page from
                // pageViews, so a later k for that page can hand it to g0.
                profileView.getPageStates().put(Integer.valueOf(recyclerTouchDelegate.page), recyclerTouchDelegate.recyclerView.getLayoutManager() != null ? recyclerTouchDelegate.recyclerView.getLayoutManager().onSaveInstanceState() : null);
                profileView.getPageViews().remove(Integer.valueOf(recyclerTouchDelegate.page));
                break;
*/
            case 4:
                // The sub-adapter that bound the holder is told.
                ((ConcatAdapter) this.source).onViewRecycled(holder);
                break;
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                Q4.p_2 adapterRegistry = (Q4.p_2) this.source;
                IdentityHashMap identityHashMap = (IdentityHashMap) adapterRegistry.g;
                // Same lookup as o: the sub-adapter is told and the mapping is removed, and an
                // unbound holder throws.
                o0.F_2 adapterEntry = (o0.F_2) identityHashMap.get(holder);
                if (adapterEntry != null) {
                    adapterEntry.c.r(holder);
                    identityHashMap.remove(holder);
                    break;
                } else {
                    throw new IllegalStateException("Cannot find wrapper for " + holder + ", seems like it is not bound by this adapter: " + adapterRegistry);
                }
*/
        }
    }

    /**
     * Appends the adapter as a new last entry; if registry.g already finds it, nothing is added
     * and nothing is notified.
     */
    public void addAdapter(RecyclerView.Adapter adapter) {
        ((ConcatAdapter) this.source).addAdapter(adapter);
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    public void addAdapter(o0.K_2 adapter) {
        boolean z;
        Q4.p_2 adapterRegistry = (Q4.p_2) this.source;
        ArrayList arrayList = adapterRegistry.c;
        int size = arrayList.size();
        if (size < 0 || size > arrayList.size()) {
            throw new IndexOutOfBoundsException("Index must be between 0 and " + arrayList.size() + ". Given:" + size);
        }
        // When d is 1, sub-adapter stable ids are ignored with a warning; any other value of d
        // requires every sub-adapter to have them, checked by E0.H_2.g with the message.
        if (adapterRegistry.d == 1) {
            z = false;
        } else {
            z = true;
        }
        if (z) {
            E0.H_2.g("All sub adapters must have stable ids when stable id mode is ISOLATED_STABLE_IDS or SHARED_STABLE_IDS", adapter.b);
        } else if (adapter.b) {
            Log.w("ConcatAdapter", "Stable ids in the adapter will be ignored as the ConcatAdapter is configured not to have stable ids");
        }
        int index = adapterRegistry.g(adapter);
        o0.F_2 adapterEntry;
        if (index == -1) {
            adapterEntry = null;
        } else {
            adapterEntry = (o0.F_2) arrayList.get(index);
        }
        if (adapterEntry == null) {
            w1.g_2 stableIdStorage = (w1.g_2) ((AdapterConfig) adapterRegistry.i).stableIds;
            N4.p_2 viewTypePool = (N4.p_2) adapterRegistry.f;
            o0.F_2 newEntry = new o0.F_2(adapter, adapterRegistry, viewTypePool, stableIdStorage);
            arrayList.add(size, newEntry);
            // The new sub-adapter gets j for every RecyclerView still referenced, matching what j
            // did for the entries added earlier.
            for (WeakReference reference : (ArrayList<WeakReference>) adapterRegistry.b) {
                RecyclerView recyclerView = (RecyclerView) reference.get();
                if (recyclerView != null) {
                    adapter.j(recyclerView);
                }
            }
            // A non-empty entry announces its range through the composite's h; for example, 3
            // items added after 5 existing ones report position 5 and count 3.
            if (newEntry.e > 0) {
                int position = adapterRegistry.c(newEntry);
                int count = newEntry.e;
                ((CompositeAdapter) adapterRegistry.e).h(position, count);
            }
            adapterRegistry.b();
        }
*/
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
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
        List adapterList = Arrays.asList(adapters);
        Q4.p_2 adapterRegistry = new Q4.p_2(this);
        this.source = adapterRegistry;
        Iterator it = adapterList.iterator();
        while (it.hasNext()) {
            addAdapter((o0.K_2) it.next());
        }
        // The composite's stable-id flag follows the registry's d: 1 means off, and any other
        // value means on.
        boolean hasStableIds = true;
        if (adapterRegistry.d == 1) {
            hasStableIds = false;
        }
        if (a.a()) {
            throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        }
        b = hasStableIds;
*/
    }
}
