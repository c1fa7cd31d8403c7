/*
 * Reads, without removing it, the oldest queued pending-binding string from the
 * AuthFlowController's deque and parses it into a PendingEntry.
 */
package app.push;

import android.text.TextUtils;

import app.account.AuthFlowController;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.regex.Pattern;

public final class BindingCache {
    public static WeakReference instance;
    public AuthFlowController queue;

    public final synchronized PendingEntry peekBinding() {
        AuthFlowController flow = this.queue;
        String value;
        // The peek holds the deque's own lock as well as this object's, so it is ordered with code
        // that locks only the deque.
        synchronized ((ArrayDeque) flow.third) {
            ArrayDeque tracked = (ArrayDeque) flow.third;
            value = (String) tracked.peek();
        }
        Pattern pattern = PendingEntry.PATTERN;
        // An empty deque or an empty string yields null.
        boolean empty = TextUtils.isEmpty(value);
        PendingEntry entry = null;
        if (!empty) {
            // Entries are stored as "first!second"
            String[] parts = value.split("!", -1);
            // The split uses limit -1, so trailing empty parts survive: "a!" gives ("a", ""),
            // while "a!b!c" has three parts and yields null.
            if (parts.length == 2) {
                entry = new PendingEntry(parts[0], parts[1]);
            }
        }
        return entry;
    }
}
