/*
 * One class serves several unrelated roles chosen by its constructor, with the four Object slots
 * holding different things per role: an action-mode callback adapter, a settings-screen builder
 * over MainActivity,
 * a provider-backed factory and cached permission
 * checks. Each method casts the slots to the types its own role's constructor stored, so calling
 * it on an instance built for another role fails with ClassCastException. Only get() reads mode;
 * every other method relies on the caller holding the right instance.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Trace;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import androidx.collection.SimpleArrayMap;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlin.Pair;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import io.livekit.android.stats.NetworkInfo;
import app.serial.ViewFactory;
import kotlinx.serialization.json.Json;
import okhttp3.OkHttpClient;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import androidx.appcompat.app.AppCompatDelegate;
import okhttp3.WebSocket;
import app.ui2.ThemeManager;
import io.livekit.android.room.SignalClient;
import androidx.appcompat.widget.AppCompatTextView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import ru.elmelia.nativeapp.MainActivity;

public final class ResourceHelper implements Provider {

    /**
     * For the five-argument constructor the caller picks mode; in get() the value 2 builds a
     * SignalClient and any other value builds a Repository.
     */
    public final int mode;
    /**
     * first, second and third stay non-final because the permission checks fill second and third
     * lazily on the shared instance.
     */
    public Object first;
    public Object second;
    public Object third;
    public final Object fourth;

    public ResourceHelper(Object first, Object second, Object third, Object fourth, int i) {
        this.mode = i;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Created on first getInstance call; its second and third slots start null and later hold the
     * cached WAKE_LOCK and ACCESS_NETWORK_STATE results.
     */
    public static ResourceHelper instance;

    public ResourceHelper() {
        this.mode = 0;
        this.first = null;
        this.second = null;
        this.third = null;
        this.fourth = new ArrayDeque();
    }

    /**
     * Action-mode role: second is the Context, first the framework callback, third the list of
     * wrappers per ActionModeBase, and fourth a map from each MenuDelegate to its Menu wrapper.
     */
    public ResourceHelper(Context context, ActionMode.Callback callback) {
        this.mode = 6;
        this.second = context;
        this.first = callback;
        this.third = new ArrayList();
        this.fourth = new SimpleArrayMap(0);
    }

    /**
     * Settings-screen role: first is the activity, second the LinearLayout that headers and
     * bubbles are appended to, third a ViewFactory for views and dp sizes, and fourth the theme
     * preferences read by applyDarkTheme.
     */
    public ResourceHelper(MainActivity activity, LinearLayout body) {
        this.mode = 5;
        Intrinsics.checkNotNullParameter(activity, "a");
        Intrinsics.checkNotNullParameter(body, "body");
        this.first = activity;
        this.second = body;
        int flags = 5;
        this.third = new ViewFactory(activity, flags);
        List palettes = ThemeManager.palettes;
        this.fourth = ThemeManager.prefs(activity);
    }

    /**
     * Synchronized so concurrent first calls all receive the same single instance.
     */
    public static synchronized ResourceHelper getInstance() {
        if (instance == null) {
            instance = new ResourceHelper();
        }
        return instance;
    }

    /**
     * Identity search over the wrappers already made; a base seen for the first time gets a new
     * wrapper appended, and nothing here removes entries, so the list grows with each distinct
     * base.
     */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    public ActionModeWrapper getMenuWrapper(ActionModeBase base) {
        ArrayList values = (ArrayList) this.third;
        int size = values.size();
        for (int i = 0; i < size; i++) {
            ActionModeWrapper wrapper = (ActionModeWrapper) values.get(i);
            if (wrapper != null && wrapper.base == base) {
                return wrapper;
            }
        }
        ActionModeWrapper wrapper2 = new ActionModeWrapper((Context) this.second, base);
        values.add(wrapper2);
        return wrapper2;
    }

*/
    /**
     * z selects the outgoing style: its tag, background color resource, white message text, quote
     * color and alignment to the end side; otherwise the bubble is tagged incoming and aligned to
     * the start side.
     */
    public static void addPreviewBubble(ResourceHelper resourceHelper, ArrayList sizedTextList, LinearLayout linearLayout, String str, boolean z, String quotedText) {
        ViewFactory viewFactory = (ViewFactory) resourceHelper.third;
        LinearLayout bubble = viewFactory.createLinearLayout(0);
        bubble.setTag(z ? "preview_outgoing" : "preview_incoming");
        // The corner radius of 14 is converted to pixels inside createBackground through the
        // factory's dp.
        bubble.setBackground(resourceHelper.createBackground(viewFactory.getColor(z ? 2131034174 : 2131034900), 14));
        bubble.setPadding(viewFactory.dp(10), viewFactory.dp(7), viewFactory.dp(10), viewFactory.dp(5));
        TextView label = ViewFactory.createTextView((ViewFactory) resourceHelper.third, str, 15, false, false, 12);
        label.setMaxWidth(viewFactory.dp(225));
        int textColor = -1;
        if (z) {
            label.setTextColor(textColor);
        }
        Integer textSize = 15;
        // Only the message text is recorded with its base size 15, so updateScalePreview can
        // rescale it later; the quote line is not in the list and keeps its size.
        Pair pair = new Pair(label, textSize);
        sizedTextList.add(pair);
        bubble.addView(label);
        TextView quoteView = ViewFactory.createTextView((ViewFactory) resourceHelper.third, quotedText, 10, true, false, 8);
        quoteView.setGravity(8388613);
        if (z) {
            quoteView.setTextColor(-2036999);
        }
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, so the quote spans the bubble
        // and its gravity can place it at the end.
        LinearLayout.LayoutParams bubbleLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        bubbleLayoutParams.topMargin = viewFactory.dp(3);
        bubble.addView(quoteView, bubbleLayoutParams);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = z ? 8388613 : 8388611;
        layoutParams.bottomMargin = viewFactory.dp(7);
        linearLayout.addView(bubble, layoutParams);
    }

    // Scale runs from 85% upwards; each text keeps its base size in the pair
    public static final void updateScalePreview(SeekBar bar, AppCompatTextView label, ArrayList sizedTextList, float baseScale) {
        // Progress 0 maps to 85%; progress 15 gives scale 1.0, so a text with base size 15 and
        // baseScale 1.0 becomes 15 × 0.93 × 1.0 / 1.0 = 13.95.
        float scale = (bar.getProgress() + 85) / 100.0F;
        // The label shows the same percentage that the scale was computed from.
        label.setText("Масштаб интерфейса: " + (bar.getProgress() + 85) + "%");
        for (Pair pair : (ArrayList<Pair>) sizedTextList) {
            ((TextView) pair.getFirst()).setTextSize(((Number) pair.getSecond()).intValue() * 0.93F * scale / baseScale);
        }
    }

    /**
     * A new drawable is built on each call, so bubbles never share one background instance.
     */
    public GradientDrawable createBackground(int color, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(((ViewFactory) this.third).dp(radius));
        return gradientDrawable;
    }

    /**
     * Opens the same font asset twice, once as a Typeface and once as a stream whose metadata is
     * parsed; the stream is closed on both success and failure, and a close failure during an
     * error is attached as suppressed.
     */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    public static ResourceHelper createFromAssets(AssetManager assets) throws IOException {
        // The trace section is ended in finally, so it closes even when reading throws.
        Trace.beginSection("EmojiCompat.MetadataRepo.create");
        ResourceHelper typefaceWithMetadata;
        try {

            String emojiFilePath = "NotoColorEmojiCompat.ttf";
            Typeface defaultEmojiTypeface = Typeface.createFromAsset(assets, emojiFilePath);

            String emojiFilePath2 = "NotoColorEmojiCompat.ttf";
            InputStream emojiFileStream = assets.open(emojiFilePath2);
            MetadataTable metadata;
            try {
                metadata = Badge.readMetadata(emojiFileStream);
            } catch (Throwable throwable) {
                if (emojiFileStream != null) {
                    try {
                        emojiFileStream.close();
                    } catch (Throwable nestedThrowable) {
                        throwable.addSuppressed(nestedThrowable);
                    }
                }
                throw throwable;
            }
            emojiFileStream.close();

            typefaceWithMetadata = new ResourceHelper(defaultEmojiTypeface, metadata);
        } finally {
            Trace.endSection();
        }
        return typefaceWithMetadata;
    }

    public static ResourceHelper createFromBuffer(Typeface typeface, MappedByteBuffer buffer) throws IOException {
        Trace.beginSection("EmojiCompat.MetadataRepo.create");
        ResourceHelper typefaceWithMetadata;
        try {

            // Works on a duplicate so the caller's buffer keeps its own position and byte order.
            ByteBuffer byteBuffer = buffer.duplicate();
            WakeLockHolder secondRef = new WakeLockHolder(byteBuffer);
            // Finds where the metadata starts and moves the duplicate's position there.
            int position = (int) Badge.findMetadataOffset(secondRef).start;
            ((Buffer) byteBuffer).position(position);
            MetadataTable metadata = new MetadataTable();
            // Little-endian order must be set before the offset reads below, or every int and
            // short is read byte-swapped.
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // Root table = position + stored int, and vtable = table − int stored at the table.
            // Example: position 100 holding 12 gives table 112; 8 stored at 112 gives vtable 104,
            // whose first short is saved as version.
            int tableOffsetRelative = byteBuffer.getInt(byteBuffer.position());
            int tableOffset = tableOffsetRelative + byteBuffer.position();
            metadata.buffer = byteBuffer;
            metadata.offset = tableOffset;
            int vtableOffset = byteBuffer.getInt(metadata.offset);
            int vtableStart = tableOffset - vtableOffset;
            metadata.vtableOffset = vtableStart;

            ByteBuffer byteBuffer2 = (ByteBuffer) metadata.buffer;
            int vtableLength = byteBuffer2.getShort(vtableStart);
            metadata.version = vtableLength;
            typefaceWithMetadata = new ResourceHelper(typeface, metadata);
        } finally {
            Trace.endSection();
        }
        return typefaceWithMetadata;
    }

*/
    /**
     * The result is cached as a Boolean in third on the first call, so later calls skip the
     * permission query but still log while it is missing; checkCallingOrSelfPermission returns 0
     * when granted.
     */
    public boolean hasNetworkStatePermission(Context context) {
        if ((Boolean) third == null) {
            third = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0;
        }
        Object third = this.third;
        if (!(Boolean) third && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
        }
        third = (Boolean) this.third;
        return (Boolean) third;
    }

    @Override
    public Object get() {
        // Each call asks the providers for fresh values and builds a new object; mode 2 also
        // checks that the io dispatcher is present.
        switch (mode) {
            case 2:
                WebSocket.Factory signalConfig = (WebSocket.Factory) ((Provider) first).get();
                Json transportFactory = (Json) ((Provider) second).get();
                OkHttpClient encoderRegistry = (OkHttpClient) ((Provider) third).get();
                CoroutineDispatcher immediateContext = Dispatchers.getIO();
                Preconditions.checkNotNullFromProvides(immediateContext);
                NetworkInfo workEnv = (NetworkInfo) ((Provider) fourth).get();

                return new SignalClient(signalConfig, transportFactory, encoderRegistry, immediateContext, workEnv);
            default:
                Executor dispatchersIO = (Executor) ((Provider) first).get();
                EventStore callLocalDataSource = (EventStore) ((Provider) second).get();
                WorkScheduler callRemoteDataSource = (WorkScheduler) ((Provider) third).get();
                SynchronizationGuard callSchedulerService = (SynchronizationGuard) ((Provider) fourth).get();

                return WorkInitializer_Factory.newInstance(dispatchersIO, callLocalDataSource, callRemoteDataSource, callSchedulerService);
        }
    }

    /**
     * Same caching scheme as the network check, with second as the cache slot.
     */
    public boolean hasWakeLockPermission(Context context) {
        Object obj = this.second;
        if (obj == null) {
            second = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0;
        }
        obj = this.second;
        if (!(Boolean) obj && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
        }
        obj = this.second;
        return (Boolean) obj;
    }

    /**
     * Reuses the wrapper for base so the callback sees one ActionMode object per base; the menu
     * item is wrapped anew on every click.
     */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    public boolean onMenuItemClicked(ActionModeBase base, MenuItem item) {
        ActionModeWrapper actionMode = getMenuWrapper(base);
        MenuItemWrapper wrapper = new MenuItemWrapper((Context) this.second, (MenuItemHolder) item);
        return ((ActionMode.Callback) this.first).onActionItemClicked(actionMode, wrapper);
    }

*/
    /**
     * The Menu wrapper is cached per MenuDelegate in fourth, so repeated creates for one menu hand
     * the callback the same Menu.
     */
/* (left out, continued)
    public boolean onCreateMenu(ActionModeBase base, MenuDelegate menu) {
        ActionModeWrapper actionMode = getMenuWrapper(base);
        CompactMap menus = (CompactMap) this.fourth;
        Menu menuWrapper = (Menu) menus.get(menu);
        if (menuWrapper == null) {
            menuWrapper = new MenuWrapper((Context) this.second, menu);
            menus.put(menu, menuWrapper);
        }
        return ((ActionMode.Callback) this.first).onCreateActionMode(actionMode, menuWrapper);
    }

*/
    public void applyDarkTheme() {
        SharedPreferences prefs = (SharedPreferences) this.fourth;

        List palettes = ThemeManager.palettes;
        MainActivity activity = (MainActivity) this.first;
        // Compares the activity's current dark state with the stored "dark" flag, which counts as
        // true when unset.
        boolean isDark = ThemeManager.isDarkTheme(activity);
        boolean prefsArePrefers = prefs.getBoolean("dark", true);
        boolean shouldRecreate = isDark != prefsArePrefers;
        // Night mode is set to 2 when the flag is true and to 1 otherwise.
        int darkAux = prefs.getBoolean("dark", true) ? 2 : 1;
        AppCompatDelegate.setDefaultNightMode(darkAux);
        // recreate runs only when the current dark state equals the stored flag.
        if (!shouldRecreate) {
            activity.recreate();
        }
    }

    public void addHeader(String str) {
        // The header gets a fixed color resource and 18 dp above, 10 dp below, and is appended at
        // the end of the body.
        AppCompatTextView headerText = ViewFactory.createTextView((ViewFactory) third, str, 15, false, true, 4);
        ViewFactory viewFactory = (ViewFactory) third;
        headerText.setTextColor(viewFactory.getColor(2131034137));
        headerText.setPadding(0, viewFactory.dp(18), 0, viewFactory.dp(10));
        ((LinearLayout) second).addView(headerText);
    }

/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    @Override
    public void cancel() {
        // The animation is cleared before the view transition ends, so the parent can let go of
        // the view it kept for the exit; the animation handle is completed afterwards.
        View view = (View) this.first;
        view.clearAnimation();
        ViewGroup viewGroup = (ViewGroup) this.second;
        viewGroup.endViewTransition(view);
        AnimationHandle animationInfo = (AnimationHandle) this.third;
        animationInfo.complete();

        FragmentOperation operation = (FragmentOperation) this.fourth;
        String str = "FragmentManager";
        int v = 2;
        // Logs only when verbose logging is enabled for the FragmentManager tag.
        if (Log.isLoggable(str, v)) {
            String str2 = "Animation from operation " + operation + " has been cancelled.";
            Log.v(str, str2);
        }
    }

    public void updateAccessibilityActions() {
        FolderPager pager = (FolderPager) this.fourth;
        // All four page actions are removed first so stale ones never survive a page change; the
        // code below adds back only those that apply.
        ViewTagStore.removeAccessibilityAction(pager, android.R.id.accessibilityActionPageLeft);
        ViewTagStore.notifyAccessibilityStateChanged(pager, 0);
        ViewTagStore.removeAccessibilityAction(pager, android.R.id.accessibilityActionPageRight);
        ViewTagStore.notifyAccessibilityStateChanged(pager, 0);
        ViewTagStore.removeAccessibilityAction(pager, android.R.id.accessibilityActionPageUp);
        ViewTagStore.notifyAccessibilityStateChanged(pager, 0);
        ViewTagStore.removeAccessibilityAction(pager, android.R.id.accessibilityActionPageDown);
        ViewTagStore.notifyAccessibilityStateChanged(pager, 0);
        // No adapter, zero items or a pager that is not ready leaves no page actions at all.
        if (pager.getAdapter() == null) {
            return;
        }
        int itemCount = pager.getAdapter().getItemCount();

        if (itemCount == 0) {
            return;
        }
        if (!pager.ready) return;

        int orientation = pager.getOrientation();

        PageListener secondPageListener = (PageListener) this.second;
        PageListener firstPageListener = (PageListener) this.first;

        if (orientation == 0) {
            int layoutDirection = pager.layoutManager.getLayoutDirection();
            int layout = 1;

            int actionPageLeft = android.R.id.accessibilityActionPageLeft;
            // Layout direction 1 is right-to-left, so left and right swap and the next page is
            // reached with the left action.
            boolean needsFlipping = layoutDirection == layout;
            if (needsFlipping) actionPageLeft = android.R.id.accessibilityActionPageRight;

            int actionPageRight = android.R.id.accessibilityActionPageRight;
            if (needsFlipping) actionPageRight = android.R.id.accessibilityActionPageLeft;

            int lastItem = itemCount - 1;
            // Example with 3 items: item 0 gets only the next action, item 1 both, item 2 only the
            // previous one; next uses the first listener and previous the second.
            if (pager.currentItem < lastItem) {
                ScrollAction actionNext = new ScrollAction(actionPageRight);
                ViewTagStore.replaceAccessibilityAction(pager, actionNext, firstPageListener);
            }
            if (pager.currentItem > 0) {
                ScrollAction actionToPrev = new ScrollAction(actionPageLeft);
                ViewTagStore.replaceAccessibilityAction(pager, actionToPrev, secondPageListener);
            }
        } else {
            // Vertical pagers use page down for next and page up for previous, with the same
            // bounds.
            int lastItem = itemCount - 1;
            if (pager.currentItem < lastItem) {
                ScrollAction actionNext = new ScrollAction(android.R.id.accessibilityActionPageDown);
                ViewTagStore.replaceAccessibilityAction(pager, actionNext, firstPageListener);
            }
            if (pager.currentItem > 0) {
                ScrollAction actionToPrev = new ScrollAction(android.R.id.accessibilityActionPageUp);
                ViewTagStore.replaceAccessibilityAction(pager, actionToPrev, secondPageListener);
            }
        }
    }
*/
}
