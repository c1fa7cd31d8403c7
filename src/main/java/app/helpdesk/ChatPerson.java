/*
 * Immutable value holder for one chat participant: username, display name, role, site, an online
 * flag, a last-activity stamp and a role within a group. Equality and hashing cover all seven
 * fields. Two instances therefore act as the same map key or set member only when every field
 * matches.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import format.FormatUtils;
import common.Keys;

public final class ChatPerson {
    public final String username;
    public final String name;
    public final String role;
    public final String site;
    public final boolean online;
    public final String lastActiveAt;
    public final String groupRole;

    /**
     * Each string argument is passed, together with its own name, to o4.h_2.e before any field is
     * assigned; online is a primitive and is not passed.
     */
    public ChatPerson(String username, String name, String role, String site, boolean online, String lastActiveAt, String groupRole) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(role, "role");
        Intrinsics.checkNotNullParameter(site, "site");
        Intrinsics.checkNotNullParameter(lastActiveAt, "lastActiveAt");
        Intrinsics.checkNotNullParameter(groupRole, "groupRole");
        this.username = username;
        this.name = name;
        this.role = role;
        this.site = site;
        this.online = online;
        this.lastActiveAt = lastActiveAt;
        this.groupRole = groupRole;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ChatPerson)) return false;
        ChatPerson that = (ChatPerson) other;
        if (!Intrinsics.areEqual(this.username, that.username)) return false;
        if (!Intrinsics.areEqual(this.name, that.name)) return false;
        if (!Intrinsics.areEqual(this.role, that.role)) return false;
        if (!Intrinsics.areEqual(this.site, that.site)) return false;
        if (this.online != that.online) return false;
        if (!Intrinsics.areEqual(this.lastActiveAt, that.lastActiveAt)) return false;
        if (!Intrinsics.areEqual(this.groupRole, that.groupRole)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is built in declaration order, with a factor of 31 between steps through the
        // CallManager and Keys helpers. groupRole is added last without a further multiply.
        // username is read directly, so a null username makes this throw NullPointerException.
        int hash = this.username.hashCode() * 31;
        hash = FormatUtils.mixHash(hash, 31, this.name);
        hash = FormatUtils.mixHash(hash, 31, this.role);
        hash = FormatUtils.mixHash(hash, 31, this.site);
        hash = Keys.hashCombineBool(hash, 31, this.online);
        hash = FormatUtils.mixHash(hash, 31, this.lastActiveAt);
        return this.groupRole.hashCode() + hash;
    }

    @Override
    public final String toString() { return "ChatPerson(username=" + this.username + ", name=" + this.name + ", role=" + this.role + ", site=" + this.site + ", online=" + this.online + ", lastActiveAt=" + this.lastActiveAt + ", groupRole=" + this.groupRole + ")"; }
}
