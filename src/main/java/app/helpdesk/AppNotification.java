/*
 * Immutable notification record with value semantics: equals compares all nine fields, hashCode
 * folds them in constructor order, and toString prints each one by name. The constructor checks
 * nothing, so what it stores is exactly what the caller passed.
 */
package app.helpdesk;

import format.FormatUtils;
import app.notify.Notification2;
import common.Keys;
import kotlin.jvm.internal.Intrinsics;

public final class AppNotification {
    public static final Notification2 Companion = new Notification2();
    public final int entityId;
    public final String entityType;
    public final int id;
    public final String mailSite;
    public final String title;
    public final String type;
    public final String body;
    public final boolean read;

    /**
     * Takes every value as given, with no null or range checks; createdAt is assigned here even
     * though its field is declared at the end of the class.
     */
    public AppNotification(int id, String type, String title, String body, String createdAt, boolean read, String entityType, int entityId, String mailSite) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.body = body;
        this.createdAt = createdAt;
        this.read = read;
        this.entityType = entityType;
        this.entityId = entityId;
        this.mailSite = mailSite;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AppNotification) {
                AppNotification appNotification = (AppNotification) obj;
                // One differing field makes the records unequal; areEqual treats two nulls as
                // equal, so null strings in matching positions still compare equal.
                if (this.id != appNotification.id || !Intrinsics.areEqual(this.type, appNotification.type) || !Intrinsics.areEqual(this.title, appNotification.title) || !Intrinsics.areEqual(this.body, appNotification.body) || !Intrinsics.areEqual(this.createdAt, appNotification.createdAt) || this.read != appNotification.read || !Intrinsics.areEqual(this.entityType, appNotification.entityType) || this.entityId != appNotification.entityId || !Intrinsics.areEqual(this.mailSite, appNotification.mailSite)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from id's hash times 31, feeds type, title, body, createdAt, read, entityType and
        // entityId through the helpers with 31 as multiplier, then adds mailSite's hash last.
        return (this.mailSite == null ? 0 : this.mailSite.hashCode()) + Keys.mixInt(this.entityId, FormatUtils.mixHash(Keys.mixField(FormatUtils.mixHash(FormatUtils.mixHash(FormatUtils.mixHash(FormatUtils.mixHash(Integer.hashCode(this.id) * 31, 31, this.type), 31, this.title), 31, this.body), 31, this.createdAt), 31, this.read), 31, this.entityType), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AppNotification(id=");
        sb.append(this.id);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", body=");
        sb.append(this.body);
        sb.append(", createdAt=");
        sb.append(this.createdAt);
        sb.append(", read=");
        sb.append(this.read);
        sb.append(", entityType=");
        sb.append(this.entityType);
        sb.append(", entityId=");
        sb.append(this.entityId);
        sb.append(", mailSite=");
        // Keys.withTail appends mailSite and the closing parenthesis, and its result is the
        // returned text.
        return Keys.withTail(sb, this.mailSite, ")");
    }

    public final String createdAt;
}
