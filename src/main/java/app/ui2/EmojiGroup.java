/*
 * Value type for one emoji group, holding an icon, title, keywords and a single string of values.
 * nonBlankValues turns values into a list of its non-blank pieces. equals, hashCode and toString
 * cover all four fields, so two groups with equal strings are interchangeable as map keys or list
 * entries.
 */
package app.ui2;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import common.Keys;
import format.FormatUtils;

public final class EmojiGroup {

    public final String icon;

    public final String title;

    public final String keywords;

    public final String values;

    public EmojiGroup(String str, String str2, String str3, String str4) {
        this.icon = str;
        this.title = str2;
        this.keywords = str3;
        this.values = str4;
    }

    /**
     * Takes the pieces that w4.i_2.x0 yields from values with a single-space delimiter and keeps
     * only the non-blank ones. It builds a new list on every call and returns an empty list if
     * every piece is blank.
     */
    public final ArrayList nonBlankValues() {
        Iterable $this$filterTo$iv$iv = StringsKt.split((CharSequence) this.values, new String[]{" "}, false, 0);
        ArrayList destination$iv$iv = new ArrayList();
        for (Object element$iv$iv : $this$filterTo$iv$iv) {
            String it = (String) element$iv$iv;
            if (!StringsKt.isBlank(it)) {
                destination$iv$iv.add(element$iv$iv);
            }
        }
        return destination$iv$iv;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EmojiGroup)) {
            return false;
        }
        EmojiGroup emojiGroup = (EmojiGroup) other;
        if (!Intrinsics.areEqual(this.icon, emojiGroup.icon) || !Intrinsics.areEqual(this.title, emojiGroup.title) || !Intrinsics.areEqual(this.keywords, emojiGroup.keywords) || !Intrinsics.areEqual(this.values, emojiGroup.values)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("EmojiGroup(icon=").append(this.icon).append(", title=").append(this.title).append(", keywords=");
        return Keys.finish(sb.append(this.keywords).append(", values="), this.values, ")");
    }

    @Override
    public final int hashCode() {
        // Folds the fields in with multiplier 31, so field order changes the result. icon and
        // values are dereferenced directly, so a null in either throws NullPointerException.
        return this.values.hashCode() + FormatUtils.combineHash(FormatUtils.combineHash(this.icon.hashCode() * 31, 31, this.title), 31, this.keywords);
    }
}
