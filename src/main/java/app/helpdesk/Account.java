/*
 * Holds a signed-in user's profile and access rights, as produced by AccountParser. hasPermission
 * decides access in three tiers: the hq flag first, then an explicit permission map, then the role
 * with a fixed default list. equals, hashCode and toString cover all fourteen fields.
 */
package app.helpdesk;

import java.util.LinkedHashMap;

import common.Keys;
import kotlin.collections.SetsKt;
import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;

public final class Account {
    /**
     * parse is static, so this instance carries no state and only gives callers a reference to the
     * parser.
     */
    public static final AccountParser PARSER = new AccountParser();
    public final String avatarUrl;
    public final String department;
    public final boolean hq;
    public final boolean pending;
    /**
     * Null means the source JSON had no permissions object, which is different from an empty map:
     * null falls back to the role, while an empty map denies everything.
     */
    public final LinkedHashMap<String, Boolean> permissions;
    public final String position;
    public final String role;
    public final String site;
    public final String username;
    public final String workEmail;
    public final String officeRoom;
    public final boolean twoFactor;
    public final String name;
    public final String workPhone;

    public Account(String str, String str2, String str3, String str4, boolean z, boolean z2, LinkedHashMap<String, Boolean> linkedHashMap, String str5, String str6, String str7, String str8, String str9, String str10, boolean z7) {
        this.username = str;
        this.name = str2;
        this.role = str3;
        this.site = str4;
        this.pending = z;
        this.hq = z2;
        this.permissions = linkedHashMap;
        this.workEmail = str5;
        this.workPhone = str6;
        this.position = str7;
        this.department = str8;
        this.officeRoom = str9;
        this.avatarUrl = str10;
        this.twoFactor = z7;
    }

    /**
     * hq short-circuits to true for any name. Otherwise, a non-null map decides by itself, and a
     * missing key counts as false, so even role "admin" with an empty map is denied.
     */
    public final boolean hasPermission(String str) {
        if (this.hq) {
            return true;
        }
        LinkedHashMap<String, Boolean> linkedHashMap = this.permissions;
        if (linkedHashMap != null) {
            Boolean bool = linkedHashMap.get(str);
            if (bool != null) {
                return bool.booleanValue();
            }
            return false;
        }
        // Only reached when no map exists: "admin" passes every check, and any other role passes
        // only the three names given to A_2.b0. For example, role "agent" gets true for
        // "tickets.view" and false for "tickets.delete".
        return this.role.equals("admin") || SetsKt.setOf(new String[]{"tickets.view", "tickets.create", "messenger.access"}).contains(str);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Account)) {
            return false;
        }
        Account account = (Account) obj;
        if (!this.username.equals(account.username)) {
            return false;
        }
        if (!this.name.equals(account.name)) {
            return false;
        }
        if (!this.role.equals(account.role)) {
            return false;
        }
        if (!this.site.equals(account.site)) {
            return false;
        }
        if (this.pending != account.pending) {
            return false;
        }
        if (this.hq != account.hq) {
            return false;
        }
        if (!Intrinsics.areEqual(this.permissions, account.permissions)) {
            return false;
        }
        if (!this.workEmail.equals(account.workEmail)) {
            return false;
        }
        if (!this.workPhone.equals(account.workPhone)) {
            return false;
        }
        if (!this.position.equals(account.position)) {
            return false;
        }
        if (!this.department.equals(account.department)) {
            return false;
        }
        if (!this.officeRoom.equals(account.officeRoom)) {
            return false;
        }
        if (!this.avatarUrl.equals(account.avatarUrl)) {
            return false;
        }
        if (this.twoFactor != account.twoFactor) {
            return false;
        }
        return true;
    }

    public final String getRole() {
        return this.role;
    }

    @Override
    public final int hashCode() {
        // Identity, role, site and the two flags are folded first. A null permissions map then
        // adds 0, the six contact and profile strings follow, and twoFactor's hash is added last.
        int f = Keys.mixField(Keys.mixField(FormatUtils.mixHash(FormatUtils.mixHash(FormatUtils.mixHash(this.username.hashCode() * 31, 31, this.name), 31, this.role), 31, this.site), 31, this.pending), 31, this.hq);
        LinkedHashMap<String, Boolean> linkedHashMap = this.permissions;
        int hashCode2 = FormatUtils.mixHash(FormatUtils.mixHash(FormatUtils.mixHash(FormatUtils.mixHash(FormatUtils.mixHash(FormatUtils.mixHash((f + (linkedHashMap == null ? 0 : linkedHashMap.hashCode())) * 31, 31, this.workEmail), 31, this.workPhone), 31, this.position), 31, this.department), 31, this.officeRoom), 31, this.avatarUrl);
        return Boolean.hashCode(this.twoFactor) + hashCode2;
    }

    @Override
    public final String toString() {
        String str = this.username;
        String str2 = this.name;
        String str3 = this.role;
        String str4 = this.site;
        boolean z = this.pending;
        boolean z2 = this.hq;
        LinkedHashMap<String, Boolean> linkedHashMap = this.permissions;
        StringBuilder sb = new StringBuilder("Account(username=");
        sb.append(str);
        sb.append(", name=");
        sb.append(str2);
        sb.append(", role=");
        sb.append(str3);
        sb.append(", site=");
        sb.append(str4);
        sb.append(", pending=");
        sb.append(z);
        sb.append(", hq=");
        sb.append(z2);
        sb.append(", permissions=");
        sb.append(linkedHashMap);
        sb.append(", workEmail=");
        sb.append(this.workEmail);
        sb.append(", workPhone=");
        sb.append(this.workPhone);
        sb.append(", position=");
        sb.append(this.position);
        sb.append(", department=");
        sb.append(this.department);
        sb.append(", officeRoom=");
        sb.append(this.officeRoom);
        sb.append(", avatarUrl=");
        sb.append(this.avatarUrl);
        sb.append(", twoFactor=");
        sb.append(this.twoFactor);
        sb.append(")");
        return sb.toString();
    }
}
