/*
 * Small shared steps that the value classes' hashCode and a few screens repeat. The hash steps
 * fold one more field into a running hash: (acc + field.hashCode()) * multiplier, the multiplier
 * being 31 everywhere. The label steps put a prefix before a number. The view steps add a child
 * followed by a spacer of the given dp from the ViewFactory, or add a child with weighted
 * LinearLayout parameters. requireField reads the next string of a JSON object after checking
 * the previous one.
 */
package format;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.json.JSONObject;

import app.serial.ViewFactory;
import kotlin.jvm.internal.Intrinsics;

public final class FormatUtils {
    private FormatUtils() {
    }

    // ---- hash steps: an object field (string, list, enum ...) ----

    public static int hashString(int acc, int multiplier, Object value) {
        return (acc + value.hashCode()) * multiplier;
    }

    public static int mixHash(int acc, int multiplier, Object value) {
        return hashString(acc, multiplier, value);
    }

    public static int combineString(int acc, int multiplier, Object value) {
        return hashString(acc, multiplier, value);
    }

    public static int combineHash(int acc, int multiplier, Object value) {
        return hashString(acc, multiplier, value);
    }

    public static int mixString(int acc, int multiplier, Object value) {
        return hashString(acc, multiplier, value);
    }

    public static int combine(int acc, int multiplier, Object value) {
        return hashString(acc, multiplier, value);
    }

    public static int combineList(Object value, int acc, int multiplier) {
        return hashString(acc, multiplier, value);
    }

    // ---- labels: prefix + number ----

    public static String formatCount(int value, String prefix) {
        return prefix + value;
    }

    public static String withPrefix(int value, String prefix) {
        return formatCount(value, prefix);
    }

    public static String withCount(int value, String prefix) {
        return formatCount(value, prefix);
    }

    public static String concat(int value, String prefix) {
        return formatCount(value, prefix);
    }

    public static String format(int value, String prefix) {
        return formatCount(value, prefix);
    }

    /** first + a + second + b, e.g. "index: 3, size: 3". */
    public static String concat(int a, int b, String first, String second) {
        return first + a + second + b;
    }

    // ---- views ----

    /** Adds child to parent, then a spacer of spacingDp. */
    public static void addWithSpacing(ViewGroup parent, View child, ViewFactory factory, int spacingDp) {
        parent.addView(child);
        parent.addView(factory.spacer(spacingDp));
    }

    public static void addWithMargin(ViewGroup parent, View child, ViewFactory factory, int spacingDp) {
        addWithSpacing(parent, child, factory, spacingDp);
    }

    public static void addChild(ViewGroup parent, View child, ViewFactory factory, int spacingDp) {
        addWithSpacing(parent, child, factory, spacingDp);
    }

    public static void addWithGap(ViewGroup parent, View child, ViewFactory factory, int spacingDp) {
        addWithSpacing(parent, child, factory, spacingDp);
    }

    /** Adds child to parent with LinearLayout parameters width x height and the given weight. */
    public static void addWeighted(int width, int height, float weight, ViewGroup parent, View child) {
        parent.addView(child, new LinearLayout.LayoutParams(width, height, weight));
    }

    public static void addWithWeight(int width, int height, float weight, ViewGroup parent, View child) {
        addWeighted(width, height, weight, parent, child);
    }

    // ---- JSON ----

    /**
     * Checks that previous (the string read just before) is not null, then reads json's string
     * under key and checks that too.
     */
    public static String requireField(String previous, String previousExpression, JSONObject json, String key, String expression) {
        Intrinsics.checkNotNullExpressionValue(previous, previousExpression);
        String value = json.optString(key);
        Intrinsics.checkNotNullExpressionValue(value, expression);
        return value;
    }
}
