/*
 * Small shared steps that the value classes' equals/hashCode/toString and a few views repeat.
 * The hash steps fold one more field into a running hash: (acc + hash of the field) * multiplier,
 * the multiplier being 31 everywhere. The string steps finish a toString builder with its last
 * value and closing text, or glue a label from a prefix, a number and a suffix. interpolate
 * (also called dampedValue) computes (a - b) * t + c, which moves from c towards a as t goes
 * from 0 to 1.
 */
package common;

public final class Keys {
    private Keys() {
    }

    // ---- hash steps: an int field ----

    public static int hashInt(int value, int acc, int multiplier) {
        return (acc + Integer.hashCode(value)) * multiplier;
    }

    public static int mixInt(int value, int acc, int multiplier) {
        return hashInt(value, acc, multiplier);
    }

    public static int mix(int value, int acc, int multiplier) {
        return hashInt(value, acc, multiplier);
    }

    public static int mixHash(int value, int acc, int multiplier) {
        return hashInt(value, acc, multiplier);
    }

    public static int combineInt(int value, int acc, int multiplier) {
        return hashInt(value, acc, multiplier);
    }

    public static int hashCombineInt(int value, int acc, int multiplier) {
        return hashInt(value, acc, multiplier);
    }

    // ---- hash steps: a boolean field ----

    public static int hashBoolean(int acc, int multiplier, boolean value) {
        return (acc + Boolean.hashCode(value)) * multiplier;
    }

    public static int mixField(int acc, int multiplier, boolean value) {
        return hashBoolean(acc, multiplier, value);
    }

    public static int mixBoolean(int acc, int multiplier, boolean value) {
        return hashBoolean(acc, multiplier, value);
    }

    public static int hashCombineBool(int acc, int multiplier, boolean value) {
        return hashBoolean(acc, multiplier, value);
    }

    public static int combineBoolean(int acc, int multiplier, boolean value) {
        return hashBoolean(acc, multiplier, value);
    }

    // ---- toString endings: append the last value and the closing text ----

    public static String finish(StringBuilder sb, Object value, String tail) {
        sb.append(value);
        sb.append(tail);
        return sb.toString();
    }

    public static String finishString(StringBuilder sb, Object value, String tail) {
        return finish(sb, value, tail);
    }

    public static String finishInt(StringBuilder sb, int value, String tail) {
        return finish(sb, value, tail);
    }

    public static String appendAndBuild(StringBuilder sb, Object value, String tail) {
        return finish(sb, value, tail);
    }

    public static String appendFinal(StringBuilder sb, Object value, String tail) {
        return finish(sb, value, tail);
    }

    public static String appendAndClose(StringBuilder sb, Object value, String tail) {
        return finish(sb, value, tail);
    }

    public static String appendAndFinish(StringBuilder sb, Object value, String tail) {
        return finish(sb, value, tail);
    }

    public static String appendIntAndFinish(StringBuilder sb, int value, String tail) {
        return finish(sb, value, tail);
    }

    public static String appendWithSuffix(StringBuilder sb, Object value, String tail) {
        return finish(sb, value, tail);
    }

    public static String withTail(StringBuilder sb, Object value, String tail) {
        return finish(sb, value, tail);
    }

    public static String withIntTail(StringBuilder sb, int value, String tail) {
        return finish(sb, value, tail);
    }

    public static String buildLabel(StringBuilder sb, int value, String tail) {
        return finish(sb, value, tail);
    }

    // ---- labels ----

    /** prefix + number + suffix, e.g. ("Не удалось выполнить запрос (", 500, ")"). */
    public static String format(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    public static String buildMessage(String prefix, int value, String suffix) {
        return format(prefix, value, suffix);
    }

    public static String combine(String first, String second) {
        return first.concat(second);
    }

    public static String label(String first, String second) {
        return combine(first, second);
    }

    public static String joinText(String first, String second) {
        return combine(first, second);
    }

    public static String concatPrefix(String first, String second) {
        return combine(first, second);
    }

    /** A builder already holding first and then second, for the caller to go on appending. */
    public static StringBuilder builderOf(String first, String second) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        return sb;
    }

    // ---- motion ----

    /** (a - b) * t + c: with b == c this goes from c at t = 0 to a at t = 1. */
    public static float interpolate(float a, float b, float t, float c) {
        return (a - b) * t + c;
    }

    public static float dampedValue(float a, float b, float t, float c) {
        return interpolate(a, b, t, c);
    }
}
