/*
 * Value holder for a person with presence data: username, name, role, site, an online flag, and
 * last-seen and creation stamps. It mirrors ChatPerson field for field, except that its last two
 * strings are lastSeen and createdAt and its constructor performs no checks. Equality and hash
 * cover all seven fields.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import format.FormatUtils;
import common.Keys;

public final class OnlinePerson {
    public final String username;
    public final String name;
    public final String role;
    public final String site;
    public final boolean online;
    public final String lastSeen;
    public final String createdAt;

    public OnlinePerson(String username, String name, String role, String site, boolean online, String lastSeen, String createdAt) {
        this.username = username;
        this.name = name;
        this.role = role;
        this.site = site;
        this.online = online;
        this.lastSeen = lastSeen;
        this.createdAt = createdAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OnlinePerson)) return false;
        OnlinePerson that = (OnlinePerson) other;
        if (!Intrinsics.areEqual(this.username, that.username)) return false;
        if (!Intrinsics.areEqual(this.name, that.name)) return false;
        if (!Intrinsics.areEqual(this.role, that.role)) return false;
        if (!Intrinsics.areEqual(this.site, that.site)) return false;
        if (this.online != that.online) return false;
        if (!Intrinsics.areEqual(this.lastSeen, that.lastSeen)) return false;
        if (!Intrinsics.areEqual(this.createdAt, that.createdAt)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The fold order follows declaration order, and reordering these steps changes every hash
        // value. username and createdAt are read directly, so either being null throws
        // NullPointerException. The middle fields go through CallManager.hashCombine and
        // Keys.hashCombineBool.
        int hash = this.username.hashCode() * 31;
        hash = FormatUtils.mixHash(hash, 31, this.name);
        hash = FormatUtils.mixHash(hash, 31, this.role);
        hash = FormatUtils.mixHash(hash, 31, this.site);
        hash = Keys.hashCombineBool(hash, 31, this.online);
        hash = FormatUtils.mixHash(hash, 31, this.lastSeen);
        return this.createdAt.hashCode() + hash;
    }

    @Override
    public final String toString() { return "OnlinePerson(username=" + this.username + ", name=" + this.name + ", role=" + this.role + ", site=" + this.site + ", online=" + this.online + ", lastSeen=" + this.lastSeen + ", createdAt=" + this.createdAt + ")"; }
}
