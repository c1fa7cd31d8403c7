/*
 * Value holder for one device session record: numeric id, name, client, type, IP, a last-seen
 * stamp, a current flag and a creation stamp. Equality and hash cover all eight fields in
 * declaration order. Changing any one of them, including lastSeen, makes the instance unequal to
 * its earlier copy.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import format.FormatUtils;
import common.Keys;

public final class DeviceSession {
    public final int id;
    public final String name;
    public final String client;
    public final String type;
    public final String ip;
    public final String lastSeen;
    public final boolean current;
    public final String createdAt;

    /**
     * All arguments are stored without any check.
     */
    public DeviceSession(int id, String name, String client, String type, String ip, String lastSeen, boolean current, String createdAt) {
        this.id = id;
        this.name = name;
        this.client = client;
        this.type = type;
        this.ip = ip;
        this.lastSeen = lastSeen;
        this.current = current;
        this.createdAt = createdAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DeviceSession)) return false;
        DeviceSession that = (DeviceSession) other;
        if (id != that.id) return false;
        if (!Intrinsics.areEqual(this.name, that.name)) return false;
        if (!Intrinsics.areEqual(this.client, that.client)) return false;
        if (!Intrinsics.areEqual(this.type, that.type)) return false;
        if (!Intrinsics.areEqual(this.ip, that.ip)) return false;
        if (!Intrinsics.areEqual(this.lastSeen, that.lastSeen)) return false;
        if (this.current != that.current) return false;
        if (!Intrinsics.areEqual(this.createdAt, that.createdAt)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The int id seeds the hash, and then each string and the current flag are folded in with
        // a factor of 31. createdAt is added last without a multiply and is read directly, so a
        // null createdAt throws NullPointerException.
        int hash = Integer.hashCode(id) * 31;
        hash = FormatUtils.mixHash(hash, 31, name);
        hash = FormatUtils.mixHash(hash, 31, client);
        hash = FormatUtils.mixHash(hash, 31, type);
        hash = FormatUtils.mixHash(hash, 31, ip);
        hash = FormatUtils.mixHash(hash, 31, lastSeen);
        hash = Keys.hashCombineBool(hash, 31, current);
        return createdAt.hashCode() + hash;
    }

    @Override
    public final String toString() { return "DeviceSession(id=" + id + ", name=" + name + ", client=" + client + ", type=" + type + ", ip=" + ip + ", lastSeen=" + lastSeen + ", current=" + current + ", createdAt=" + createdAt + ")"; }
}
