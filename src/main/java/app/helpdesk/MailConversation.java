/*
 * Immutable view of one mail thread: the selected message, the list of letters and a site string,
 * compared and hashed on all three.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MailConversation {
    public final List letters;

    public MailConversation(MailItem selected, List letters, String site) {
        this.selected = selected;
        this.letters = letters;
        this.site = site;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MailConversation)) {
            return false;
        }
        MailConversation that = (MailConversation) object;
        if (!Intrinsics.areEqual(this.selected, that.selected)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.letters, that.letters)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.site, that.site)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // selected and site are dereferenced directly, so either being null throws
        // NullPointerException in hashCode; letters goes through format.FormatUtils.combineList,
        // seeded with the selected hash times 31, and the site hash is added last.
        int result = this.selected.hashCode();
        return this.site.hashCode() + format.FormatUtils.combineList(this.letters, result * 31, 31);
    }

    @Override
    public final String toString() {
        return common.Keys.finishString(new StringBuilder("MailConversation(selected=").append(this.selected).append(", letters=").append(this.letters).append(", site="), this.site, ")");
    }

    public final MailItem selected;

    public final String site;
}
