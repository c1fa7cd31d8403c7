/*
 * Collects static helpers used across the app's screens, plus a small abstract base with an
 * overridable prepare step and an abstract execute step. One group builds the online-users screen:
 * populateFilters rebuilds the filter bar and gives each button a FilterActions, while
 * filterAndShowUsers reads the search box and the shared Holder states, filters and sorts the
 * people, and redraws the result cards through a ViewFactory. Another group handles Firebase
 * Messaging delivery metrics. exportDeliveryMetrics logs an analytics event for forwarded messages
 * and then, when BigQuery export is enabled, builds a MessagingEvent from the intent extras and
 * sends it through the transport factory. The rest are independent helpers for views, Bundles,
 * media types, easing, rounding, cameras and the WorkManager database. getViewAlpha and
 * setViewAlpha share one static flag, and setVisibilityFlags caches a reflected field in static
 * state.
 * A last group serves the chat, profile and media screens: avatars, rounded backgrounds, round
 * buttons, tiles, full-window dialogs, last-seen and subtitle texts and message grouping.
 */
package app.ui.util;

import app.helpdesk.ApiClient;
import app.helpdesk.Attachment;
import app.helpdesk.Chat;
import app.helpdesk.ChatLiveStatus;
import app.helpdesk.ChatPerson;
import app.helpdesk.ChatThread;
import app.helpdesk.Message;
import app.helpdesk.OnlinePerson;
import app.messaging.util.CommonUtils;
import app.helpdesk.Ticket;

import app.serial.AbstractParcelDecoder;
import app.serial.ViewFactory;

import app.ui2.CircleClipLayout;
import app.ui2.FilterActions;
import app.ui2.ThemeManager;

import app.widget.Badge;

import chat.util.MessageUtils;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.ProductData;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.messaging.NotificationParams;
import com.google.firebase.messaging.reporting.MessagingClientEvent;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.PathParser;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.Logger;

import com.google.android.material.resources.MaterialAttributes;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import coil.request.ImageRequest;

import okhttp3.MediaType;

import android.animation.TimeInterpolator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.io.File;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.elmelia.nativeapp.MainActivity;
import ru.elmelia.nativeapp.R;

/**
 * Subclasses supply execute, and prepare is a no-op by default. The static members need no
 * instance, but getViewAlpha, setViewAlpha and setVisibilityFlags are instance methods that touch
 * only static state.
 */
public abstract class AppUtils {
    /**
     * Starts true and becomes false the first time an API 29 transition-alpha call throws
     * NoSuchMethodError. From then on both alpha helpers go straight to the plain View alpha for
     * the rest of the process, and nothing sets it back to true.
     */
    public static boolean alphaApiAvailable = true;
    /**
     * Reflected handle to the View flags field, or null when the lookup failed. It is meaningful
     * only once viewFlagsFetched is true.
     */
    public static Field viewFlagsField;
    /**
     * Makes sure the reflective lookup is attempted only once, whether it succeeded or not.
     */
    public static boolean viewFlagsFetched;

    /**
     * Redraws resultLayout with the people in state.value that pass every active filter. siteState
     * and roleState hold strings, and an empty string means no filter. state.value must be a List
     * of OnlinePerson, and searchPair.second must be the TextInputEditText holding the query.
     */
    public static final void filterAndShowUsers(final Pair searchPair, final Ref.ObjectRef state, final Ref.BooleanRef byActivity, final AppCompatTextView countView, final LinearLayout resultLayout, final ViewFactory factory, final Ref.ObjectRef siteState, final Ref.ObjectRef roleState) {
        Editable text = ((TextInputEditText) searchPair.getSecond()).getText();
        String query = text != null ? text.toString() : null;
        // The query is trimmed and one leading '@' is removed, so '  @abc ' searches for 'abc',
        // and a null Editable is treated as an empty query.
        String search = StringsKt.removePrefix(StringsKt.trim((CharSequence) (query == null ? "" : query)).toString(), "@");
        Iterable users = (Iterable) state.element;
        ArrayList result = new ArrayList();
        for (Object element : users) {
            OnlinePerson it = (OnlinePerson) element;
            // Site matches ignoring case. For role, a non-empty roleState keeps a person exactly
            // when their admin status equals whether the filter is 'admin'. With 'admin' only
            // admins stay; with any other value, such as 'user', only non-admins stay. The text
            // must appear in name or username, ignoring case.
            if ((((CharSequence) siteState.element).length() == 0 || it.site.equalsIgnoreCase((String) siteState.element))
                    && (((CharSequence) roleState.element).length() == 0 || it.role.equals("admin") == Intrinsics.areEqual(roleState.element, "admin"))
                    && (StringsKt.contains(it.name, search, true) || StringsKt.contains(it.username, search, true))) {
                result.add(element);
            }
        }

        List users2;
        // byActivity chooses between two comparator variants. The sort runs on the freshly built
        // result list, so state.value keeps its own order.
        if (byActivity.element) {
            users2 = CollectionsKt.sortedWith(result, Comparator.comparing((OnlinePerson p) -> !p.online).thenComparing((OnlinePerson p) -> p.lastSeen, Comparator.reverseOrder()));
        } else {
            users2 = CollectionsKt.sortedWith(result, Comparator.comparing((OnlinePerson p) -> p.name, String.CASE_INSENSITIVE_ORDER));
        }
        // The first number counts matches after filtering and the second counts everyone in
        // state.value, for example 'Найдено: 3 · Подключено: 12'.
        countView.setText("Найдено: " + users2.size() + " · Подключено: " + ((List) state.element).size());
        // Old cards are removed first, so calling this again after each filter change replaces the
        // list instead of appending to it.
        resultLayout.removeAllViews();
        // When there are no matches, only the placeholder text is added, because the loop below
        // then runs zero times.
        if (users2.isEmpty()) {
            resultLayout.addView(factory.createEmptyText("Пользователи не найдены"));
        }
        // Each card has a header row, in which the name takes the free width and a badge's text
        // and colour follow user.online, followed by a details line and up to two optional
        // timestamp lines.
        for (OnlinePerson user : (List<OnlinePerson>) users2) {
            ViewGroup userCard = factory.createCard(10);
            LinearLayout header = factory.createRow();
            header.setGravity(16);
            header.addView(ViewFactory.createText(factory, user.name, 15, false, true, 4), new LinearLayout.LayoutParams(0, -2, 1.0f));
            boolean online = user.online;
            header.addView(Badge.create(factory, online ? "В сети" : "Отошёл",
                    factory.resolveColor(online ? 2131034175 : 2131034173)));
            userCard.addView(header);
            String str = "@".concat(user.username);
            String roleText = user.role.equals("admin") ? "Администратор" : "Пользователь";
            // The '@'-prefixed username, the site and the role label are joined with ' · ', and
            // blank parts are skipped. A person with an empty site therefore shows '@name ·
            // Пользователь'. The username part is never blank because it always contains '@'.
            Iterable details = CollectionsKt.listOf(new String[]{str, user.site, roleText});
            ArrayList result2 = new ArrayList();
            for (Object element : details) {
                if (!StringsKt.isBlank((String) element)) {
                    result2.add(element);
                }
            }

            userCard.addView(ViewFactory.createText(factory, CollectionsKt.joinToString(result2, " · ", "", "", -1, "...", null), 12, true, false, 8));
            String lastSeen = user.lastSeen;
            // The activity and registration lines are added only when the raw timestamp is
            // non-blank.
            if (!StringsKt.isBlank(lastSeen)) {
                userCard.addView(ViewFactory.createText(factory,
                        "Активность · ".concat(MessageUtils.formatTimestamp(lastSeen)), 12, true, false, 8));
            }

            String createdAt = user.createdAt;
            if (!StringsKt.isBlank(createdAt)) {
                // The formatted timestamp is cut at its first space, keeping only the part before
                // it.
                userCard.addView(ViewFactory.createText(factory,
                        "Регистрация · ".concat(StringsKt.substringBefore(MessageUtils.formatTimestamp(createdAt), ' ', MessageUtils.formatTimestamp(createdAt))), 12, true, false, 8));
            }
            resultLayout.addView(factory.wrap(userCard, null));
        }
    }

    /**
     * Rebuilds the filter bar from the current state. It adds site, role and sort buttons whose
     * labels show the current value, and a reset text button. Each button gets its own
     * FilterActions, built from the same holders and views passed in a different order.
     */
    public static final void populateFilters(final Ref.BooleanRef byActivity, final LinearLayout filterLayout, final Ref.ObjectRef areaState, final Ref.ObjectRef roleState, final ViewFactory factory, final Pair searchPair, final Ref.ObjectRef siteState, final AppCompatTextView countView, final LinearLayout resultLayout, final Ref.ObjectRef sites, final MainActivity activity) {
        // Clearing first lets this run after every change without duplicating buttons.
        filterLayout.removeAllViews();
        CharSequence area = (CharSequence) areaState.element;
        // A blank areaState shows 'Все площадки', and otherwise its own text is shown. The label
        // reads areaState, while filterAndShowUsers filters by siteState, and both holders are
        // handed to the action.
        addFilterButton(factory, filterLayout, "Площадка", 2130837983 == 0 ? 0 : 2131165370,
                (String) (StringsKt.isBlank(area) ? "Все площадки" : area),
                new FilterActions(siteState, sites, activity, areaState, filterLayout, roleState, byActivity, factory, searchPair, countView, resultLayout));
        // 'admin' and 'user' get their own captions, and any other value, including empty, reads
        // 'Все роли'.
        String it = (String) roleState.element;
        addFilterButton(factory, filterLayout, "Роль", 2131165429,
                Intrinsics.areEqual(it, "admin") ? "Администраторы" : Intrinsics.areEqual(it, "user") ? "Пользователи" : "Все роли",
                new FilterActions(sites, activity, roleState, filterLayout, areaState, byActivity, factory, searchPair, siteState, countView, resultLayout));
        // The sort label mirrors byActivity, the same flag filterAndShowUsers uses to choose the
        // comparator.
        addFilterButton(factory, filterLayout, "Сортировка", 2131165390,
                byActivity.element ? "По активности" : "По имени",
                new FilterActions(sites, activity, byActivity, filterLayout, areaState, roleState, factory, searchPair, siteState, countView, resultLayout));
        // The reset button has a wrap-content width and the same 42dp height but no weight, so the
        // three weighted buttons share the remaining width.
        filterLayout.addView(AppViewUtils.createTextButton(factory, "Сбросить", false,
                new FilterActions(areaState, roleState, byActivity, searchPair, filterLayout, factory, siteState, countView, resultLayout, sites, activity)),
                new LinearLayout.LayoutParams(-2, factory.dp(42)));
    }

    /**
     * Adds one button labelled 'label · value'. A width of 0 with weight 1 makes every such button
     * in the row equally wide, and the 6dp end margin separates neighbours.
     */
    public static final void addFilterButton(final ViewFactory factory, final LinearLayout filterLayout, final String label, final int iconRes, final String value, final Function0 action) {
        MaterialButton button = MessageUtils.createFilterButton(factory, label + " · " + value, iconRes, action);
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(0, factory.dp(42), 1.0f);
        layoutParams.setMarginEnd(factory.dp(6));
        filterLayout.addView(button, layoutParams);
    }

    /**
     * A null connection is a no-op. Any Throwable from unbinding, such as the
     * IllegalArgumentException for a connection that is not registered, is logged and swallowed,
     * so callers can unbind during teardown without tracking the bound state.
     */
    public static final void unbindServiceSafely(Context context, ServiceConnection connection) {
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (Throwable e) {
                Log.e("ServiceExt", "unbindServiceSafely", e);
            }
        }
    }

    /**
     * Gives scroll containers in the tree extra bottom padding. A NestedScrollView, or a
     * RecyclerView whose parent is not a FolderPager, is padded directly. Such an excluded
     * RecyclerView and every other ViewGroup are descended into instead, and leaf views are left
     * alone.
     */
    public static final void applyBottomPadding(View root, int extra) {
        if (root instanceof NestedScrollView || (root instanceof RecyclerView && !(((RecyclerView) root).getParent() instanceof ViewPager2))) {
            // The original bottom padding is kept in a tag so that repeated calls do not add up.
            Object tag = root.getTag(R.id.typing_dots);
            Integer num = tag instanceof Integer ? (Integer) tag : null;

            // For example, with an original padding of 16, a first call with extra 24 stores 16
            // and sets 40. A later call with extra 8 sets 24, not 48, because it starts again from
            // the stored 16.
            int basePadding = num != null ? num.intValue() : root.getPaddingBottom();
            if (num == null) {
                root.setTag(R.id.typing_dots, Integer.valueOf(basePadding));
            }

            // Skipping an unchanged value avoids a redundant setPadding. Clip-to-padding is then
            // turned off so content can scroll into the added space instead of being cut at it.
            if (root.getPaddingBottom() != basePadding + extra) {
                root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), basePadding + extra);
            }
            ((ViewGroup) root).setClipToPadding(false);
        } else if (root instanceof ViewGroup) {
            // The walk is depth-first and does not stop at the first scroll container, so every
            // matching container at any depth is padded on each call.
            ViewGroup vg = (ViewGroup) root;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = vg.getChildAt(i);
                applyBottomPadding(child, extra);
            }
        }
    }

    /**
     * Tries ViewUtilsApi29 first. A NoSuchMethodError flips the shared flag so later calls skip
     * the attempt and read getAlpha directly.
     */
    public float getViewAlpha(View view) {
        if (alphaApiAvailable) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                // The flag is shared with setViewAlpha, so one failure switches both methods to
                // the plain alpha.
                alphaApiAvailable = false;
            }
        }
        return view.getAlpha();
    }

    /**
     * Empty default, so subclasses override it only when they need it.
     */
    public void prepare() {
    }

    public abstract void execute();

    /**
     * Builds a Bundle from (String key, value) tuples and picks the typed put method from the
     * value's runtime class. A repeated key keeps the last value. A key that is not a String fails
     * the cast with ClassCastException, and an unsupported value type throws
     * IllegalArgumentException naming the class and the key.
     */
    public static final Bundle bundleOf(Pair... pairs) {
        Bundle bundle = new Bundle(pairs.length);
        for (Pair pair : pairs) {
            String key = (String) pair.getFirst();
            Object value = pair.getSecond();
            // A null value is stored as a null String, so the key is present but reads back as
            // null.
            if (value == null) {
                bundle.putString(key, null);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Byte) {
                bundle.putByte(key, ((Number) value).byteValue());
            } else if (value instanceof Character) {
                bundle.putChar(key, ((Character) value).charValue());
            } else if (value instanceof Double) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Float) {
                bundle.putFloat(key, ((Number) value).floatValue());
            } else if (value instanceof Integer) {
                bundle.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Long) {
                bundle.putLong(key, ((Number) value).longValue());
            } else if (value instanceof Short) {
                bundle.putShort(key, ((Number) value).shortValue());
            } else if (value instanceof Bundle) {
                // Bundle is checked before Parcelable because a Bundle is also Parcelable. The
                // order of this chain decides which put method wins.
                bundle.putBundle(key, (Bundle) value);
            } else if (value instanceof CharSequence) {
                // CharSequence comes before Serializable, so a String is stored as a CharSequence,
                // not as a Serializable.
                bundle.putCharSequence(key, (CharSequence) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof boolean[]) {
                bundle.putBooleanArray(key, (boolean[]) value);
            } else if (value instanceof byte[]) {
                bundle.putByteArray(key, (byte[]) value);
            } else if (value instanceof char[]) {
                bundle.putCharArray(key, (char[]) value);
            } else if (value instanceof double[]) {
                bundle.putDoubleArray(key, (double[]) value);
            } else if (value instanceof float[]) {
                bundle.putFloatArray(key, (float[]) value);
            } else if (value instanceof int[]) {
                bundle.putIntArray(key, (int[]) value);
            } else if (value instanceof long[]) {
                bundle.putLongArray(key, (long[]) value);
            } else if (value instanceof short[]) {
                bundle.putShortArray(key, (short[]) value);
            } else if (value instanceof Object[]) {
                // Object arrays are sorted by their component type. A String[] becomes a string
                // array, while an array of another Serializable type, such as Integer[], is stored
                // whole as one Serializable.
                Class<?> cls = value.getClass().getComponentType();
                if (Parcelable.class.isAssignableFrom(cls)) {
                    bundle.putParcelableArray(key, (Parcelable[]) value);
                } else if (String.class.isAssignableFrom(cls)) {
                    bundle.putStringArray(key, (String[]) value);
                } else if (CharSequence.class.isAssignableFrom(cls)) {
                    bundle.putCharSequenceArray(key, (CharSequence[]) value);
                } else if (Serializable.class.isAssignableFrom(cls)) {
                    bundle.putSerializable(key, (Serializable) value);
                } else {
                    // A component type that matches none of these, such as a plain class that is
                    // not Serializable, is rejected.
                    String cls2 = cls.getCanonicalName();
                    throw new IllegalArgumentException("Illegal value array type " + cls2 + " for key \"" + key + '\"');
                }
            } else if (value instanceof Serializable) {
                // Serializable is tried before IBinder, Size and SizeF, so those branches only see
                // values that are not Serializable.
                bundle.putSerializable(key, (Serializable) value);
            } else if (value instanceof IBinder) {
                bundle.putBinder(key, (IBinder) value);
            } else if (value instanceof Size) {
                bundle.putSize(key, (Size) value);
            } else if (value instanceof SizeF) {
                bundle.putSizeF(key, (SizeF) value);
            } else {
                String cls3 = value.getClass().getCanonicalName();
                throw new IllegalArgumentException("Illegal value type " + cls3 + " for key \"" + key + '\"');
            }
        }
        return bundle;
    }

    /**
     * From API 31 the value returned by EdgeEffectApi31.onPull is passed back. Below API 31 the
     * older pull is applied and f itself is returned, as if the whole pull were consumed.
     */
    public static float onEdgeEffectPull(EdgeEffect edgeEffect, float f, float f2) {
        if (Build.VERSION.SDK_INT >= 31) {
            return edgeEffect.onPullDistance(f, f2);
        }
        edgeEffect.onPull(f, f2);
        return f;
    }

    /**
     * Maps the map's 'type' string to a PlatformInfo code: kotlin 1, unity 2, flutter 3,
     * unreal-engine 4, godot 5, react-native 6. A null map, a missing or non-String type, and an
     * unknown name all give 1, so afterwards 'kotlin' cannot be told apart from an unrecognised
     * type.
     */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    public static PlatformInfo parsePlatformType(Map<String, ? extends Object> map) {
        if (map == null) {
            return new PlatformInfo(1);
        }
        Object type = map.get("type");
        Integer num = null;
        String str = type instanceof String ? (String) type : null;
        int i = Checks.areEqual(str, "kotlin") ? 1 : Checks.areEqual(str, "unity") ? 2 : Checks.areEqual(str, "flutter") ? 3 : Checks.areEqual(str, "unreal-engine") ? 4 : Checks.areEqual(str, "godot") ? 5 : Checks.areEqual(str, "react-native") ? 6 : 0;
        // 0 marks no match. It leaves num null, which falls back to the default 1.
        if (i != 0) {
            num = Integer.valueOf(i);
        }
        Integer ptype = num;
        return new PlatformInfo(ptype != null ? ptype.intValue() : 1);
    }

*/
    /**
     * Only the null check matters here. A non-null source always satisfies the declared type,
     * while null fails instanceof and throws IllegalTypeException. The codec is built from formats
     * and token, and source itself is not passed on.
     */
/* (left out, continued)
    public static final ByteCodec createCodec(ByteSource source, BufferFactory formats, Scheduler token) {
        if (source instanceof ByteSource) {
            return new ByteCodec(formats, 128, token, 0);
        }
        throw new IllegalTypeException();
    }

*/
    /**
     * Decides whether delivery metrics go to BigQuery. If no default FirebaseApp exists, the
     * answer is false. Otherwise a value saved in the 'com.google.firebase.messaging' preferences
     * wins. Failing that, the manifest meta-data flag is read, and the answer is false when it is
     * absent or the package lookup fails.
     */
    public static boolean isBigQueryExportEnabled() {
        Bundle bundle;
        try {
            // Called only to probe initialization, since getInstance throws IllegalStateException
            // when there is no default app.
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            Log.i("FirebaseMessaging", "FirebaseApp has not being initialized. Device might be in direct boot mode. Skip exporting delivery metrics to Big Query");
            return false;
        }
        FirebaseApp app = FirebaseApp.getInstance();
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
        app.checkNotDeleted();
        Context context = app.applicationContext;
*/
        Context context = app.getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("com.google.firebase.messaging", 0);
        if (preferences.contains("export_to_big_query")) {
            return preferences.getBoolean("export_to_big_query", false);
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Flag 128 requests the meta-data bundle. Without it metaData would be null and
                // the result would always be false.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
                boolean result = applicationInfo != null && (bundle = applicationInfo.metaData) != null && bundle.containsKey("delivery_metrics_exported_to_big_query_enabled") && applicationInfo.metaData.getBoolean("delivery_metrics_exported_to_big_query_enabled", false);
                return result;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e2) {
            return false;
        }
    }

    /**
     * Parses 'type/subtype' followed by optional parameters. Type and subtype are lower-cased with
     * Locale.US so the result does not depend on the device locale. Parameters are matched region
     * by region from the end of the type match and collected as a flat list of name and value
     * pairs. Any text the parameter pattern cannot match at the current position throws
     * IllegalArgumentException quoting the remainder.
     */
    public static MediaType parseMediaType(String mediaType) {
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
        Matcher typeSubtype = MediaType.TYPE_SUBTYPE_REGEX.matcher(mediaType);
        if (typeSubtype.lookingAt()) {
            String typeGroup = typeSubtype.group(1);
            Locale locale = Locale.US;
            String type = typeGroup.toLowerCase(locale);
            String subtypeGroup = typeSubtype.group(2);
            String subtype = subtypeGroup.toLowerCase(locale);
            List parameterNamesAndValues = new ArrayList();
            Matcher parameter = MediaType.PARAMETER_REGEX.matcher(mediaType);
            // s moves to the end of each match, and the loop ends when it reaches the string
            // length.
            int s = typeSubtype.end();
            while (s < mediaType.length()) {
                parameter.region(s, mediaType.length());
                if (parameter.lookingAt()) {
                    String name = parameter.group(1);
                    String token = parameter.group(2);
                    // A match without a name group consumes its text but adds no pair.
                    if (name == null) {
                        s = parameter.end();
                    } else {
                        // Group 3 supplies the value when group 2 did not match.
                        if (token == null) {
                            token = parameter.group(3);
                        } else if (StringSearch.startsWith(token, "'", false) && StringSearch.endsWith(token, "'", false) && token.length() > 2) {
                            String substring = token.substring(1, token.length() - 1);
                            token = substring;
                        }
                        parameterNamesAndValues.add(name);
                        parameterNamesAndValues.add(token);
                        s = parameter.end();
                    }
                } else {
                    StringBuilder append = new StringBuilder().append("Parameter is not formatted correctly: \"");
                    String substring2 = mediaType.substring(s);
                    String message = StringConcat.appendWithSuffix(append.append(substring2).append("\" for: \""), mediaType, '\"');
                    throw new IllegalArgumentException(message.toString());
                }
            }
            // Parameters are stored in the order they appeared, and duplicate names are kept.
            MediaType result = new MediaType(mediaType, type, (String[]) parameterNamesAndValues.toArray(new String[0]));
            return result;
        }
        String message2 = StringConcat.concatWithSuffix('\"', "No subtype found for: \"", mediaType);
        throw new IllegalArgumentException(message2.toString());
*/
        return MediaType.get(mediaType);
    }

    // Without a requested id, the first back-facing camera is chosen.
    public static int findCameraId(int n) {
        // Returns -1 when the device reports no cameras.
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            Log.w("Y4.l", "No cameras!");
            return -1;
        }
        // When n is negative, the scan stops at the first camera whose info.facing is 0. If none
        // matches, cameraId ends equal to numberOfCameras and 0 is returned. With two cameras, n =
        // 1 returns 1 without any lookup and n = 3 returns -1.
        boolean requested = n >= 0;
        int cameraId = n;
        if (!requested) {
            for (cameraId = 0; cameraId < numberOfCameras; cameraId++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                if (info.facing == 0) {
                    break;
                }
            }
        }
        if (cameraId < numberOfCameras) {
            return cameraId;
        }
        if (requested) {
            return -1;
        }
        return 0;
    }

    /**
     * First, forwarded messages (google.c.a.e equal to '1') log an '_nr' analytics event. Then,
     * unless the intent is null or a direct-boot receive, and only if BigQuery export is enabled,
     * a MessagingEvent is built from the extras and sent through the transport with 'proto'
     * encoding. RuntimeExceptions during sending are logged and swallowed, but a failure while
     * fetching the installation id escapes as RuntimeException.
     */
    public static void exportDeliveryMetrics(Intent intent) {
        if (isForwardedMessage(intent)) {
            logScionEvent(intent.getExtras(), "_nr");
        }
        // Stays 0 unless the priority resolution below finds high or normal.
        int priority = 0;
        if ((intent != null && !"com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction())) ? isBigQueryExportEnabled() : false) {
            TransportFactory transFactoryProvider = FirebaseMessaging.getTransportFactory();
            if (transFactoryProvider == null) {
                Log.e("FirebaseMessaging", "TransportFactory is null. Skip exporting message delivery metrics to Big Query");
            } else {
                String topicFrom = null;
                MessagingClientEvent messagingEvent = null;
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras == null) {
                        // Missing extras become an empty Bundle, so every lookup below returns
                        // null instead of failing.
                        extras = Bundle.EMPTY;
                    }
                    // TTL may arrive as an int or as a numeric string. Anything else, or an
                    // unparsable string such as 'abc', gives 0.
                    Object ttlValue = extras.get("google.ttl");
                    int ttl;
                    if (ttlValue instanceof Integer) {
                        ttl = (Integer) ttlValue;
                    } else if (ttlValue instanceof String) {
                        try {
                            ttl = Integer.parseInt((String) ttlValue);
                        } catch (NumberFormatException e) {
                            Log.w("FirebaseMessaging", "Invalid TTL: " + ttlValue);
                            ttl = 0;
                        }
                    } else {
                        ttl = 0;
                    }

                    // An explicit 'google.to' target is used as the instance id. When it is empty,
                    // the id comes from the installations component through Tasks.await, and
                    // an ExecutionException or InterruptedException there is rethrown as
                    // RuntimeException.
                    String instanceId = extras.getString("google.to");
                    if (TextUtils.isEmpty(instanceId)) {
                        try {
                            FirebaseApp installationsApp = FirebaseApp.getInstance();
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                            Object lock = FirebaseInstallations.LOCK;
                            installationsApp.checkNotDeleted();
                            instanceId = (String) Badge.awaitTask(((FirebaseInstallations) installationsApp.components.get(FirebaseInstallationsApi.class)).getId());
*/
                            instanceId = Tasks.await(FirebaseInstallations.getInstance(installationsApp).getId());
                        } catch (ExecutionException | InterruptedException e2) {
                            throw new RuntimeException(e2);
                        }
                    }

                    FirebaseApp app = FirebaseApp.getInstance();
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                    app.checkNotDeleted();
                    String packageName = app.applicationContext.getPackageName();
*/
                    String packageName = app.getApplicationContext().getPackageName();
                    MessagingClientEvent.MessageType messageType = NotificationParams.isNotification(extras) ? MessagingClientEvent.MessageType.DISPLAY_NOTIFICATION : MessagingClientEvent.MessageType.DATA_MESSAGE;

                    // A delivered priority wins. Without one, 'google.priority_reduced' equal to
                    // '1' means normal (2), and otherwise 'google.priority' is read. 'high' maps
                    // to 1, 'normal' to 2, and anything else or absent to 0. Afterwards 1 becomes
                    // 10 and 2 becomes 5, so a delivered 'normal' gives 5 and a missing value
                    // leaves 0.
                    String deliveredPriority = extras.getString("google.delivered_priority");
                    int priorityType;
                    resolvePriority: {
                        if (deliveredPriority == null) {
                            if ("1".equals(extras.getString("google.priority_reduced"))) {
                                priorityType = 2;
                                break resolvePriority;
                            }
                            deliveredPriority = extras.getString("google.priority");
                        }
                        if ("high".equals(deliveredPriority)) {
                            priorityType = 1;
                        } else if (!"normal".equals(deliveredPriority)) {
                            priorityType = 0;
                        } else {
                            priorityType = 2;
                        }
                    }
                    if (priorityType == 2) {
                        priority = 5;
                    } else if (priorityType == 1) {
                        priority = 10;
                    }

                    // The 'google.message_id' extra is preferred over 'message_id'. If both are
                    // missing the event carries an empty string, and the same applies to topic,
                    // collapse key, label and channel below.
                    String messageId = extras.getString("google.message_id");
                    if (messageId == null) {
                        messageId = extras.getString("message_id");
                    }
                    String messageIdValue = messageId != null ? messageId : "";

                    String from = extras.getString("from");
                    // Only senders of the form '/topics/...' count as a topic, so any other sender
                    // leaves topic empty.
                    if (from != null && from.startsWith("/topics/")) {
                        topicFrom = from;
                    }
                    String topic = topicFrom != null ? topicFrom : "";

                    String collapseKey = extras.getString("collapse_key");
                    String collapseKeyValue = collapseKey != null ? collapseKey : "";

                    String label = extras.getString("google.c.a.m_l");
                    String messageLabel = label != null ? label : "";

                    String channel = extras.getString("google.c.a.c_l");
                    String messageChannel = channel != null ? channel : "";

                    long parsedProjectNumber;
                    // The project number is looked up in order from the 'google.c.sender.id'
                    // extra, the options' gcmSenderId, and then the application id. A value that
                    // fails to parse is logged and the next source is tried. The application id is
                    // the last source, and its parse failures give 0.
                    resolveProjectNumber: {
                        if (extras.containsKey("google.c.sender.id")) {
                            try {
                                parsedProjectNumber = Long.parseLong(extras.getString("google.c.sender.id"));
                                break resolveProjectNumber;
                            } catch (NumberFormatException e3) {
                                Log.w("FirebaseMessaging", "error parsing project number", e3);
                            }
                        }
                        FirebaseApp optionsApp = FirebaseApp.getInstance();
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                        optionsApp.checkNotDeleted();
                        FirebaseOptions firebaseOptions = optionsApp.options;
                        String senderId = firebaseOptions.gcmSenderId;
*/
                        FirebaseOptions firebaseOptions = optionsApp.getOptions();
                        String senderId = firebaseOptions.getGcmSenderId();
                        if (senderId != null) {
                            try {
                                parsedProjectNumber = Long.parseLong(senderId);
                                break resolveProjectNumber;
                            } catch (NumberFormatException e4) {
                                Log.w("FirebaseMessaging", "error parsing sender ID", e4);
                            }
                        }
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                        optionsApp.checkNotDeleted();
                        String appId = firebaseOptions.applicationId;
*/
                        String appId = firebaseOptions.getApplicationId();
                        // An application id that does not start with '1:' is parsed whole. One
                        // such as '1:42:android:abc' yields its second field, 42. An empty or
                        // non-numeric field gives 0.
                        if (!appId.startsWith("1:")) {
                            try {
                                parsedProjectNumber = Long.parseLong(appId);
                            } catch (NumberFormatException e5) {
                                Log.w("FirebaseMessaging", "error parsing app ID", e5);
                                parsedProjectNumber = 0L;
                            }
                        } else {
                            String[] parts = appId.split(":");
                            if (parts.length >= 2) {
                                String projectPart = parts[1];
                                if (!projectPart.isEmpty()) {
                                    try {
                                        parsedProjectNumber = Long.parseLong(projectPart);
                                    } catch (NumberFormatException e6) {
                                        Log.w("FirebaseMessaging", "error parsing app ID", e6);
                                        parsedProjectNumber = 0L;
                                    }
                                } else {
                                    parsedProjectNumber = 0L;
                                }
                            } else {
                                parsedProjectNumber = 0L;
                            }
                        }
                    }
                    // Negative numbers are clamped to 0, so the event never carries a negative
                    // project number.
                    long projectNumber = parsedProjectNumber > 0L ? parsedProjectNumber : 0L;
                    messagingEvent = MessagingClientEvent.newBuilder().setProjectNumber(projectNumber).setMessageId(messageIdValue).setInstanceId(instanceId).setMessageType(messageType).setSdkPlatform(MessagingClientEvent.SDKPlatform.ANDROID).setPackageName(packageName).setCollapseKey(collapseKeyValue).setPriority(priority).setTtl(ttl).setTopic(topic).setAnalyticsLabel(messageLabel).setComposerLabel(messageChannel).build();
                }
                MessagingClientEvent msgEvent = messagingEvent;
                if (msgEvent != null) {
                    try {
                        // The product id extra falls back to a fixed default when it is absent.
                        Integer productId = intent.getIntExtra("google.product_id", 111881503);
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
                        ProductId productIdevent = new ProductId(productId);
                        Encoding encodingpayload = new Encoding("proto");
                        Transformer trf = new Transformer(4);
                        TransportFactoryImpl transportFactory = (TransportFactoryImpl) transFactoryProvider;
                        Set supportedEncodings = transportFactory.supportedEncodings;
                        // Sending needs a factory that supports 'proto'. Otherwise this exception
                        // is caught below and logged, and the event is dropped.
                        if (!supportedEncodings.contains(encodingpayload)) {
                            throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.", encodingpayload, supportedEncodings));
                        }
                        // The sender is built from the factory's transport and clock, together
                        // with the chosen encoding and transformer.
                        CallNotifier sender = new CallNotifier(transportFactory.transport, encodingpayload, trf, transportFactory.clock);
                        EventWrapper wrapper = new EventWrapper(msgEvent);
                        sender.send(new EventRequest(wrapper, productIdevent));
*/
                        ProductData productIdevent = ProductData.withProductId(productId);
                        Encoding encodingpayload = Encoding.of("proto");
                        // Sending needs a factory that supports 'proto'. Otherwise getTransport throws and this exception
                        // is caught below and logged, and the event is dropped.
                        Transport<MessagingClientEventExtension> sender = transFactoryProvider.getTransport("FCM_CLIENT_EVENT_LOGGING", MessagingClientEventExtension.class, encodingpayload, MessagingClientEventExtension::toByteArray);
                        MessagingClientEventExtension wrapper = MessagingClientEventExtension.newBuilder().setMessagingClientEvent(msgEvent).build();
                        sender.send(Event.ofData(wrapper, productIdevent));
                    } catch (RuntimeException e9) {
                        Log.w("FirebaseMessaging", "Failed to send big query analytics payload.", e9);
                    }
                }
            }
        }
    }

    /**
     * Below API 31 no distance is read, so callers on older devices always get 0.
     */
    public static float getEdgeEffectDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return edgeEffect.getDistance();
        }
        return 0.0f;
    }

    /**
     * Reads one control point and enforces the inclusive range 0 to 1, so '0' and '1' pass and
     * '1.2' throws. An unparsable entry throws NumberFormatException from parseFloat.
     */
    public static float parseBezierPoint(String[] s, int index) {
        float parsedPoint = Float.parseFloat(s[index]);
        boolean check = !(parsedPoint < 0.0f || parsedPoint > 1.0f);
        if (!check) {
            throw new IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: " + parsedPoint);
        }
        return parsedPoint;
    }

    /**
     * Builds an icon-plus-text row. The icon is 18dp for text sizes below 16 and 20dp otherwise,
     * uses a fixed colour resource, and sits 7dp from the label. The margin params given to
     * addView replace the size params set by createIconView. The label takes the remaining width
     * and wraps to at most two lines.
     */
    public static final LinearLayout createLabeledRow(ViewFactory factory, String text, int iconResId, int textSize) {
        LinearLayout row = factory.createRow();

        int iconSize = textSize < 16 ? 18 : 20;
        ImageView icon = createIconView(factory, iconResId, iconSize, factory.resolveColor(2131034225));
        ViewGroup.MarginLayoutParams margin = new LinearLayout.LayoutParams(factory.dp(iconSize), factory.dp(iconSize));
        margin.setMarginEnd(factory.dp(7));
        row.addView(icon, margin);

        TextView label = ViewFactory.createText(factory, text, textSize, false, true, 4);

        label.setMaxLines(2);
        row.addView(label, new LinearLayout.LayoutParams(0, -2, 1.0f));
        return row;
    }

    /**
     * The icon is square at sizeDp converted with factory.dp, tinted with the given ARGB colour,
     * and excluded from accessibility (mode 2).
     */
    public static final ImageView createIconView(ViewFactory factory, int iconResId, int sizeDp, int color) {
        ImageView view = new ImageView(factory.context);
        view.setImageResource(iconResId);
        view.setImageTintList(ColorStateList.valueOf(color));
        view.setImportantForAccessibility(2);
        int iconSize = factory.dp(sizeDp);
        view.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        return view;
    }

    /**
     * Same as createIconView, using the default tint colour that createLabeledRow also uses.
     */
    public static ImageView createDefaultIconView(ViewFactory factory, int iconResId, int sizeDp) {
        return createIconView(factory, iconResId, sizeDp, factory.resolveColor(2131034225));
    }

    /**
     * Reports whether getPackageInfo finds the package. Only NameNotFoundException means not
     * installed, and any other exception propagates.
     */
    public static final boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    /**
     * Resolves a motion-easing theme attribute to an interpolator. An unresolved attribute returns
     * fallback, and a resolved value that is not a string throws. A string in the call form
     * 'cubic-bezier(x1,y1,x2,y2)' or 'path(...)' is parsed here. Any other string is treated as an
     * interpolator resource and loaded by its resourceId.
     */
    public static TimeInterpolator resolveMotionEasing(Context context, int themeAttrResId, Interpolator fallback) {
        TypedValue easingValue = new TypedValue();
        if (!context.getTheme().resolveAttribute(themeAttrResId, easingValue, true)) {
            return fallback;
        }
        if (easingValue.type != TypedValue.TYPE_STRING) {
            throw new IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.");
        }
        PathInterpolator pathInterpolator;
        String easingName = String.valueOf(easingValue.string);
        if (!startsWithCall(easingName, "cubic-bezier") && !startsWithCall(easingName, "path")) {
            return AnimationUtils.loadInterpolator(context, easingValue.resourceId);
        }
        if (startsWithCall(easingName, "cubic-bezier")) {
            // 13 is the length of 'cubic-bezier(' and the final ')' is dropped, so
            // 'cubic-bezier(0.3,0,0.8,0.15)' leaves '0.3,0,0.8,0.15', which splits into exactly
            // four points.
            String content = easingName.substring(13, easingName.length() - 1);
            String[] controlPoints = content.split(",");
            if (controlPoints.length != 4) {
                throw new IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + controlPoints.length);
            }
            float x1 = parseBezierPoint(controlPoints, 0);
            float y1 = parseBezierPoint(controlPoints, 1);
            float x2 = parseBezierPoint(controlPoints, 2);
            float y2 = parseBezierPoint(controlPoints, 3);
            pathInterpolator = new PathInterpolator(x1, y1, x2, y2);
        } else if (startsWithCall(easingName, "path")) {
            // 5 is the length of 'path('. The inner text is parsed into nodes and drawn into a
            // Path. Only errors while applying the nodes are rewrapped with the path data; errors
            // from parsing itself propagate as they are.
            String pathData = easingName.substring(5, easingName.length() - 1);
            Path path = new Path();
            PathParser.PathDataNode[] nodes = PathParser.createNodesFromPathData(pathData);
            try {
                PathParser.nodesToPath(nodes, path);
            } catch (RuntimeException e) {
                throw new RuntimeException("Error in parsing " + pathData, e);
            }
            pathInterpolator = new PathInterpolator(path);
        } else {
            throw new IllegalArgumentException("Invalid motion easing type: " + easingName);
        }
        return pathInterpolator;
    }

    /**
     * True only for the full call form. 'path(M0 0)' matches prefix 'path', but 'pathx(...)' and a
     * 'path(' without a closing parenthesis do not.
     */
    public static boolean startsWithCall(String str, String prefix) {
        return str.startsWith(prefix.concat("(")) && str.endsWith(")");
    }

    /**
     * Rounds with Math.round and saturates instead of wrapping: 3e9 gives Integer.MAX_VALUE, -3e9
     * gives Integer.MIN_VALUE, and 2.5 gives 3. NaN is rejected rather than silently becoming 0.
     */
    public static int roundToInt(double d) {
        if (Double.isNaN(d)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        if (d > 2.147483647E9d) {
            return Integer.MAX_VALUE;
        }
        return d < -2.147483648E9d ? Integer.MIN_VALUE : (int) Math.round(d);
    }

    /**
     * Math.round on a float already saturates at the int limits, so only NaN needs a check, since
     * Math.round would return 0 for it.
     */
    public static int roundFloat(float f) {
        if (Float.isNaN(f)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(f);
    }

    /**
     * Math.round on a double saturates at the long limits, so only NaN needs a check, since it
     * would otherwise give 0.
     */
    public static long roundToLong(double d) {
        if (Double.isNaN(d)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(d);
    }

    /**
     * Stores the ViewTag under the dot_3 id key, apart from the view's plain tag and from other
     * keyed tags.
     */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
    public static final void setViewTag(View view, ViewTag type) {
        view.setTag(com.blyp.R.id.dot_3, type);
    }

*/
    /**
     * Chooses the implementation by API level: one for 35 and up, one for 30 to 34, and the legacy
     * system UI flags below 30. In the legacy branch, true clears bits 0x700 and false sets them,
     * leaving every other visibility flag unchanged.
     */
    public static void setSystemBarsHidden(Window window, boolean visible) {
        if (Build.VERSION.SDK_INT >= 35) {
            window.setDecorFitsSystemWindows(visible);
        } else if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(visible);
        } else {
            View decorView = window.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            if (visible) {
                decorView.setSystemUiVisibility(systemUiVisibility & -1793);
            } else {
                decorView.setSystemUiVisibility(systemUiVisibility | 1792);
            }
        }
    }

    /**
     * True only for an intent that is not a direct-boot receive and whose extras hold
     * 'google.c.a.e' equal to '1'. A null intent or missing extras give false.
     */
    public static boolean isForwardedMessage(Intent intent) {
        if (intent == null || "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction())) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        return bundle != null && "1".equals(bundle.getString("google.c.a.e"));
    }

    /**
     * Copies known message extras into an analytics payload, each only when present. Campaign id
     * goes to _nmid and name to _nmn, label and channel are copied when non-empty, a '/topics/'
     * sender goes to _nt, and the timestamp and device-time values are stored as ints. Unparsable
     * numbers are logged and left out. Without a default FirebaseApp the method returns before
     * doing anything.
     */
    public static void logScionEvent(Bundle intent, String str) {
        try {
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            Log.e("FirebaseMessaging", "Default FirebaseApp has not been initialized. Skip logging event to GA.");
            return;
        }
        // A null bundle is replaced with an empty one, so the lookups below simply find nothing.
        if (intent == null) {
            intent = new Bundle();
        }
        Bundle bundle = new Bundle();
        String string2 = intent.getString("google.c.a.c_id");
        if (string2 != null) {
            bundle.putString("_nmid", string2);
        }
        String string3 = intent.getString("google.c.a.c_l");
        if (string3 != null) {
            bundle.putString("_nmn", string3);
        }
        String string4 = intent.getString("google.c.a.m_l");
        if (!TextUtils.isEmpty(string4)) {
            bundle.putString("label", string4);
        }
        String string5 = intent.getString("google.c.a.m_c");
        if (!TextUtils.isEmpty(string5)) {
            bundle.putString("message_channel", string5);
        }
        String string6 = intent.getString("from");
        String deviceTime = null;
        if (string6 == null || !string6.startsWith("/topics/")) {
            string6 = null;
        }
        if (string6 != null) {
            bundle.putString("_nt", string6);
        }
        String string7 = intent.getString("google.c.a.ts");
        if (string7 != null) {
            try {
                bundle.putInt("_nmt", Integer.parseInt(string7));
            } catch (NumberFormatException e2) {
                Log.w("FirebaseMessaging", "Error while parsing timestamp in GCM event", e2);
            }
        }
        if (intent.containsKey("google.c.a.udt")) {
            deviceTime = intent.getString("google.c.a.udt");
        }
        if (deviceTime != null) {
            try {
                bundle.putInt("_ndt", Integer.parseInt(deviceTime));
            } catch (NumberFormatException e3) {
                Log.w("FirebaseMessaging", "Error while parsing use_device_time in GCM event", e3);
            }
        }
        String string8 = NotificationParams.isNotification(intent) ? "display" : "data";
        // The message kind, 'display' or 'data', is added only for the _nr and _nf event names.
        if ("_nr".equals(str) || "_nf".equals(str)) {
            bundle.putString("_nmc", string8);
        }
        // The payload is printed only when DEBUG (3) logging is enabled for the tag.
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Logging to scion event=" + str + " scionPayload=" + bundle);
        }
        FirebaseApp app = FirebaseApp.getInstance();
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
        app.checkNotDeleted();
        if (app.components.get(AnalyticsConnector.class) != null) {
*/
        AnalyticsConnector analytics = app.get(AnalyticsConnector.class);
        if (analytics != null) {
            analytics.logEvent("fcm", str, bundle);
            return;
        }
        Log.w("FirebaseMessaging", "Unable to log event: analytics library is missing");
    }

    /**
     * Applies the configuration's font weight adjustment. It returns null, meaning nothing to
     * change, below API 31, when the adjustment is undefined (Integer.MAX_VALUE) or 0, or when
     * original is null. The new weight is clamped to 1..1000, so 400 with +300 gives 700 and 900
     * with +300 gives 1000. Italic is kept.
     */
    public static Typeface adjustTypefaceWeight(Configuration config, Typeface original) {
        if (Build.VERSION.SDK_INT < 31 || config.fontWeightAdjustment == Integer.MAX_VALUE || config.fontWeightAdjustment == 0 || original == null) {
            return null;
        }
        int newWeight = RangesKt.coerceIn(config.fontWeightAdjustment + original.getWeight(), 1, 1000);
        return Typeface.create(original, newWeight, original.isItalic());
    }

    /**
     * Moves the WorkManager database and its companion files from the database directory to the
     * no-backup directory, but only while the main file still exists in the old place. Each source
     * is renamed over its destination, and an existing destination is overwritten with a warning.
     * Failed renames are only logged. If the main file's rename fails, a later call retries; if
     * only companion files fail, they stay behind.
     */
    public static final void migrateWorkDatabase(Context context) {
        File databasePath = context.getDatabasePath("androidx.work.workdb");

        if (databasePath.exists()) {
            Logger.get().debug(Logger.tagWithPrefix("WrkDbPathHelper"), "Migrating WorkDatabase to the no-backup directory");

            File legacyDb = context.getDatabasePath("androidx.work.workdb");

            File destination = context.getNoBackupFilesDir();
            File destDb = new File(destination, "androidx.work.workdb");

            String[] files = new String[]{"-journal", "-shm", "-wal"};
            int mapCapacity = MapsKt.mapCapacity(files.length);
            // The capacity has a floor of 16.
            LinkedHashMap<File, File> destinationFiles = new LinkedHashMap<>(mapCapacity < 16 ? 16 : mapCapacity);
            for (String suffix : files) {
                File key = new File(legacyDb.getPath() + suffix);
                File value = new File(destDb.getPath() + suffix);
                destinationFiles.put(key, value);
            }
            Pair legacyDbVersionFile = new Pair(legacyDb, destDb);
            Map<File, File> migrationPaths;
            // The companion files come first and the main database is added last. LinkedHashMap
            // keeps that order, so the main file is moved only after its companions.
            if (destinationFiles.isEmpty()) {
                migrationPaths = MapsKt.mapOf(legacyDbVersionFile);
            } else {
                LinkedHashMap<File, File> withDatabase = new LinkedHashMap<>(destinationFiles);
                migrationPaths = withDatabase;
                withDatabase.put(legacyDb, destDb);
            }
            for (Map.Entry<File, File> element : migrationPaths.entrySet()) {
                String message;
                File sourceFile = element.getKey();
                File destinationFile = element.getValue();
                if (sourceFile.exists()) {
                    if (destinationFile.exists()) {
                        Logger.get().warning(Logger.tagWithPrefix("WrkDbPathHelper"), "Over-writing contents of " + destinationFile);
                    }
                    boolean renamed = sourceFile.renameTo(destinationFile);
                    if (renamed) {
                        message = "Migrated " + sourceFile + "to " + destinationFile;
                    } else {
                        message = "Renaming " + sourceFile + " to " + destinationFile + " failed";
                    }
                    Logger.get().debug(Logger.tagWithPrefix("WrkDbPathHelper"), message);
                }
            }
        }
    }

    /**
     * Returns null instead of throwing for malformed input. A null string is not covered, because
     * the NullPointerException from matcher(null) is not caught.
     */
    public static MediaType parseMediaTypeOrNull(String str) {
        try {
            return parseMediaType(str);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Missing keys become 0 for id and empty strings for the other fields, following the optInt
     * and optString defaults, so a Ticket is built even from an empty object.
     */
    public static Ticket parseTicket(JSONObject j) {
        return new Ticket(j.optInt("id"), j.optString("title"), j.optString("description"), j.optString("category"), j.optString("priority"), j.optString("status"), j.optString("createdBy"), j.optString("assignee"), j.optString("createdAt"), j.optString("creatorSite"), j.optString("departmentRoleKey"));
    }

    public static final MaterialButton createIconButton(ViewFactory factory, String text, int iconResId, Function0 click) {
        MaterialButton button = factory.createButton(text, true, click);
        button.setIcon(AbstractParcelDecoder.loadDrawable(button.getContext(), iconResId));
        button.setIconSize(factory.dp(16));
        button.setIconPadding(factory.dp(6));
        button.setIconTint(ColorStateList.valueOf(-1));
        button.setBackgroundTintList(ColorStateList.valueOf(factory.resolveColor(2131034174)));
        button.setTextColor(-1);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setPadding(factory.dp(12), 0, factory.dp(12), 0);
        button.setTextSize(13.0f);
        button.setMaxLines(1);
        return button;
    }

    /**
     * Returns the resolved attribute's data only when its type is 16. An unresolved attribute or
     * any other type gives defaultValue.
     */
    public static int getThemeColor(Context context, int themeAttributeId, int defaultValue) {
        TypedValue resolveTypedValue = MaterialAttributes.resolve(context, themeAttributeId);
        return (resolveTypedValue == null || resolveTypedValue.type != 16) ? defaultValue : resolveTypedValue.data;
    }

    // ---- shared view and text helpers of the chat, profile and media screens ----

    /** A rounded shape filled with color, used behind pills, chips, fields and round buttons. */
    public static GradientDrawable createRoundedDrawable(ViewFactory factory, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(factory.dp(20));
        drawable.setColor(color);
        return drawable;
    }

    /** Same as createRoundedDrawable. */
    public static GradientDrawable pill(ViewFactory factory, int color) {
        return createRoundedDrawable(factory, color);
    }

    /** Same as createRoundedDrawable. */
    public static GradientDrawable pillBackground(ViewFactory factory, int color) {
        return createRoundedDrawable(factory, color);
    }

    /** A round icon button (see MessageUtils.createIconButton). */
    public static ImageButton createImageButton(ViewFactory factory, String description, int iconRes, Function0 action) {
        return MessageUtils.createIconButton(factory, description, iconRes, action);
    }

    /** Same as createImageButton. */
    public static ImageButton iconButton(ViewFactory factory, String description, int iconRes, Function0 action) {
        return createImageButton(factory, description, iconRes, action);
    }

    /** Same as createLabeledRow. */
    public static LinearLayout labeledRow(ViewFactory factory, String text, int iconResId, int textSize) {
        return createLabeledRow(factory, text, iconResId, textSize);
    }

    /** Same as createLabeledRow, used as a section header. */
    public static LinearLayout header(ViewFactory factory, String text, int iconResId, int textSize) {
        return createLabeledRow(factory, text, iconResId, textSize);
    }

    /** Same as createIconView. */
    public static ImageView icon(ViewFactory factory, int iconResId, int sizeDp, int color) {
        return createIconView(factory, iconResId, sizeDp, color);
    }

    /** Same as createIconView. */
    public static ImageView iconView(ViewFactory factory, int iconResId, int sizeDp, int color) {
        return createIconView(factory, iconResId, sizeDp, color);
    }

    /**
     * A tappable tile with the icon above its label, on a rounded panel-coloured background. The
     * caller sizes it (the profile and chat info tiles are 70dp tall).
     */
    public static LinearLayout createIconLabelButton(ViewFactory factory, String label, int iconRes, Function0 action) {
        LinearLayout tile = factory.column(6);
        tile.setGravity(17);
        tile.setBackground(createRoundedDrawable(factory, factory.color(2131034901)));
        tile.setClickable(true);
        tile.setFocusable(true);
        tile.setContentDescription(label);
        tile.addView(createIconView(factory, iconRes, 22, factory.color(2131034137)));
        TextView text = factory.text(label, 12, false, true);
        text.setGravity(17);
        text.setMaxLines(1);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextColor(factory.color(2131034137));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
        textParams.topMargin = factory.dp(4);
        tile.addView(text, textParams);
        if (action != null) {
            tile.setOnClickListener(v -> action.invoke());
        }
        return tile;
    }

    /** Same as createIconLabelButton. */
    public static LinearLayout tile(ViewFactory factory, String label, int iconRes, Function0 action) {
        return createIconLabelButton(factory, label, iconRes, action);
    }

    /** Same as populateFilters: rebuilds the online list's filter bar. */
    public static void renderOnlineList(Ref.BooleanRef byActivity, LinearLayout filterLayout, Ref.ObjectRef areaState, Ref.ObjectRef roleState, ViewFactory factory, Pair searchPair, Ref.ObjectRef siteState, AppCompatTextView countView, LinearLayout resultLayout, Ref.ObjectRef sites, MainActivity activity) {
        populateFilters(byActivity, filterLayout, areaState, roleState, factory, searchPair, siteState, countView, resultLayout, sites, activity);
    }

    /** Same as filterAndShowUsers: redraws the online people and the count line. */
    public static void updateOnlineSummary(Pair searchPair, Ref.ObjectRef state, Ref.BooleanRef byActivity, AppCompatTextView countView, LinearLayout resultLayout, ViewFactory factory, Ref.ObjectRef siteState, Ref.ObjectRef roleState) {
        filterAndShowUsers(searchPair, state, byActivity, countView, resultLayout, factory, siteState, roleState);
    }

    /**
     * A round avatar sizeDp across: the first letter of name in white on the accent colour, covered
     * by the photo at avatarUrl (server-relative or absolute) once the activity's image loader has
     * fetched it. A blank url keeps the letter.
     */
    public static CircleClipLayout createMediaPreview(MainActivity activity, String name, String avatarUrl, int sizeDp) {
        ViewFactory factory = new ViewFactory(activity, 5);
        CircleClipLayout frame = new CircleClipLayout(activity);
        String initial = name == null ? "" : StringsKt.take(StringsKt.trim((CharSequence) name).toString(), 1).toUpperCase(Locale.ROOT);
        AppCompatTextView letter = factory.text(initial, Math.max(10, sizeDp * 2 / 5), false, true);
        letter.setGravity(17);
        letter.setTextColor(-1);
        letter.setBackgroundColor(factory.color(2131034174));
        frame.addView(letter, new FrameLayout.LayoutParams(-1, -1));
        if (avatarUrl != null && !StringsKt.isBlank(avatarUrl)) {
            ImageView photo = new ImageView(activity);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setContentDescription(name);
            frame.addView(photo, new FrameLayout.LayoutParams(-1, -1));
            String url = avatarUrl.contains("://") ? avatarUrl : activity.getViewModel().repository.api.resolveUrl(avatarUrl).toString();
            activity.currentImageLoader().enqueue(new ImageRequest.Builder(activity).data(url).target(photo).build());
        }
        return frame;
    }

    /** The server path of a user's avatar, or "" for a blank username. */
    public static String avatarUrl(String username) {
        if (username == null || StringsKt.isBlank(username)) {
            return "";
        }
        return "/api/v1/users/" + Uri.encode(username) + "/avatar";
    }

    /** "в сети" for an online person, else when they were last active, or "не в сети" when unknown. */
    public static String formatLastSeen(ChatPerson person) {
        if (person.online) {
            return "в сети";
        }
        String lastActive = person.lastActiveAt;
        if (lastActive == null || StringsKt.isBlank(lastActive)) {
            return "не в сети";
        }
        return "был(а) " + MessageUtils.formatTimestamp(lastActive);
    }

    /**
     * Whether two neighbouring messages form one visual group: both present, neither a service
     * message, the same author, and sent within five minutes of each other.
     */
    public static boolean areMessagesGroupable(Message first, Message second) {
        if (first == null || second == null || first.service != null || second.service != null) {
            return false;
        }
        if (!Intrinsics.areEqual(first.author, second.author)) {
            return false;
        }
        Long a = MessageUtils.epochMillis(first.createdAt);
        Long b = MessageUtils.epochMillis(second.createdAt);
        return a != null && b != null && Math.abs(b - a) <= 5 * 60 * 1000L;
    }

    /** Same as CommonUtils.getMessagePreview: the text standing for a message in lists and copies. */
    public static String getMessagePreview(Message message) {
        return CommonUtils.getMessagePreview(message);
    }

    /**
     * The subtitle under a chat's title: personal notes, the member count of a group, typing
     * people other than the viewer, or "Личные сообщения".
     */
    public static String chatSubtitle(ChatThread thread, ChatLiveStatus live, String myId) {
        Chat chat = thread != null ? thread.chat : null;
        if (chat == null) {
            return "";
        }
        if (chat.type.equals("saved")) {
            return "Личные заметки";
        }
        if (live != null && live.typing != null) {
            for (Object who : live.typing) {
                if (!Intrinsics.areEqual(String.valueOf(who), myId)) {
                    return "печатает…";
                }
            }
        }
        if (chat.type.equals("group")) {
            int members = live != null && live.memberCount > 0 ? live.memberCount : chat.participants.size();
            return "Участников: " + members;
        }
        return "Личные сообщения";
    }

    /** The client that serves an attachment's url: attachments are server-relative, so the account's own. */
    public static ApiClient resolveMediaUrl(ApiClient client, Attachment attachment) {
        return client;
    }

    /** The ints of a JSON array, in order; entries that are not numbers count as 0. */
    public static int[] intValues(JSONArray array) {
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optInt(i);
        }
        return values;
    }

    /**
     * A dialog that shows content over the whole window. drawBehindBars lets the content run
     * under the status and navigation bars, hideBars hides them, and transparent drops the window
     * background and dim so the content draws its own. defaults is the default-argument mask: bits
     * 4, 8 and 16 leave the three flags at false.
     */
    public static Dialog createDialog(Context context, View content, boolean drawBehindBars, boolean hideBars, boolean transparent, int defaults) {
        boolean behind = drawBehindBars && (defaults & 4) == 0;
        boolean hidden = hideBars && (defaults & 8) == 0;
        boolean clear = transparent && (defaults & 16) == 0;
        Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content, new ViewGroup.LayoutParams(-1, -1));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(-1, -1);
            if (clear) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.setBackgroundDrawable(new ColorDrawable(ThemeManager.getThemedColor(context, 2131034142)));
            }
            if (behind || hidden) {
                WindowCompat.setDecorFitsSystemWindows(window, false);
                window.setStatusBarColor(0);
                window.setNavigationBarColor(0);
            }
            if (hidden) {
                WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
                controller.hide(WindowInsetsCompat.Type.systemBars());
                controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
        return dialog;
    }

    /** createDialog with every flag at its default (false). */
    public static Dialog createDialog(Context context, View content) {
        return createDialog(context, content, false, false, false, 28);
    }

    /** The name Java callers use for createDialog's default-argument form. */
    public static Dialog createDialog$default(Context context, View content, boolean drawBehindBars, boolean hideBars, boolean transparent, int defaults) {
        return createDialog(context, content, drawBehindBars, hideBars, transparent, defaults);
    }

    /** A full-window dialog for a sheet of the chat screen; a floating one has a transparent window. */
    public static Dialog sheetDialog(Context context, View content, boolean floating) {
        return createDialog(context, content, false, false, floating, 0);
    }

    /** A full-window sheet dialog with the page background. */
    public static Dialog sheetDialog(Context context, View content) {
        return sheetDialog(context, content, false);
    }

    // Rewrites the visibility bits of View.mViewFlags through reflection.
    public void setVisibilityFlags(View view, int i) {
        // The lookup runs once per process. On failure the field stays null and every later call
        // does nothing.
        if (!viewFlagsFetched) {
            try {
                viewFlagsField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
            }
            viewFlagsFetched = true;
        }
        Field field = viewFlagsField;
        if (field != null) {
            try {
                int flags = field.getInt(view);
                // -13 is ~12, so bits 0x4 and 0x8 are cleared before i is OR-ed in. Any other bits
                // set in i are OR-ed in as well.
                viewFlagsField.setInt(view, (flags & -13) | i);
            } catch (IllegalAccessException e2) {
            }
        }
    }

    /**
     * Mirrors getViewAlpha: it tries the API 29 setter, and after the first NoSuchMethodError it
     * uses View.setAlpha for this and every later call.
     */
    public void setViewAlpha(View view, float alpha) {
        if (alphaApiAvailable) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                alphaApiAvailable = false;
            }
        }
        view.setAlpha(alpha);
    }
}
