/*
 * Holds an option key and its listener, and wraps the given value in a ValueHolder created for
 * each entry.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;

public final class OptionEntry {
    public final String key;
    public final Function0 listener;
    public final ValueHolder value;

    public OptionEntry(String key, Object value, Function0 listener) {
        this.key = key;
        this.listener = listener;
        this.value = new ValueHolder(value);
    }
}
