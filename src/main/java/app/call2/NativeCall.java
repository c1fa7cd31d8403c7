/*
 * Immutable record of one call in a chat: numeric id and chatId, a status string, direction, peer
 * and display data, transport, a video flag and answeredAt. copy$default can change only status
 * and video, and every other field is always carried over unchanged. isActiveOrRinging reads only
 * status, while equals, hashCode and toString cover all ten fields.
 */
package app.call2;

import common.Keys;
import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;

public final class NativeCall {
    public final int id;
    public final int chatId;
    public final String status;
    public final boolean incoming;
    public final String peer;
    public final String name;
    public final String avatar;
    public final String transport;
    public final boolean video;
    public final String answeredAt;

    public NativeCall(int id, int chatId, String status, boolean incoming, String peer, String name, String avatar, String transport, boolean video, String answeredAt) {
        this.id = id;
        this.chatId = chatId;
        this.status = status;
        this.incoming = incoming;
        this.peer = peer;
        this.name = name;
        this.avatar = avatar;
        this.transport = transport;
        this.video = video;
        this.answeredAt = answeredAt;
    }

    /**
     * Bit 4 keeps the old status and bit 256 keeps the old video flag; a clear bit takes the
     * argument instead. Example: defaults 256 with status "active" yields a copy whose status is
     * "active" and whose video flag matches the original.
     */
    public static NativeCall copy$default(NativeCall nativeCall, String status, boolean video, int defaults) {
        int id = nativeCall.id;
        int chatId = nativeCall.chatId;
        if ((defaults & 4) != 0) {
            status = nativeCall.status;
        }
        String newStatus = status;
        boolean incoming = nativeCall.incoming;
        String peer = nativeCall.peer;
        String name = nativeCall.name;
        String avatar = nativeCall.avatar;
        String transport = nativeCall.transport;
        if ((defaults & 256) != 0) {
            video = nativeCall.video;
        }
        boolean video_call2 = video;
        String answeredAt = nativeCall.answeredAt;
        nativeCall.getClass();
        // The status that ends up in the copy, whether it came from the argument or the original,
        // is passed to Intrinsics.checkNotNullParameter under the label status before construction.
        Intrinsics.checkNotNullParameter(newStatus, "status");
        return new NativeCall(id, chatId, newStatus, incoming, peer, name, avatar, transport, video_call2, answeredAt);
    }

    public final boolean isActive() {
        String currentStatus = this.status;
        // Only the two literals ringing and active count, as matched through Intrinsics.areEqual; any other
        // status gives false.
        return Intrinsics.areEqual(currentStatus, "ringing") || Intrinsics.areEqual(currentStatus, "active");
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeCall)) {
            return false;
        }
        NativeCall that = (NativeCall) other;
        // Compares all ten fields, primitives with == and strings through h_2.a; these are the
        // same fields that hashCode folds.
        return this.id == that.id
                && this.chatId == that.chatId
                && Intrinsics.areEqual(this.status, that.status)
                && this.incoming == that.incoming
                && Intrinsics.areEqual(this.peer, that.peer)
                && Intrinsics.areEqual(this.name, that.name)
                && Intrinsics.areEqual(this.avatar, that.avatar)
                && Intrinsics.areEqual(this.transport, that.transport)
                && this.video == that.video
                && Intrinsics.areEqual(this.answeredAt, that.answeredAt);
    }

    public final int hashCode() {
        // Folds id, chatId, status, incoming, peer, name, avatar, transport and video in
        // declaration order with multiplier 31, starting from id times 31, then adds the hash of
        // answeredAt. answeredAt is dereferenced directly, so hashCode needs it to be non-null.
        return this.answeredAt.hashCode() + Keys.hashBoolean(
                FormatUtils.hashString(
                        FormatUtils.hashString(
                                FormatUtils.hashString(
                                        FormatUtils.hashString(
                                                Keys.hashBoolean(
                                                        FormatUtils.hashString(
                                                                Keys.hashInt(this.chatId, Integer.hashCode(this.id) * 31, 31),
                                                                31, this.status),
                                                        31, this.incoming),
                                                31, this.peer),
                                        31, this.name),
                                31, this.avatar),
                        31, this.transport),
                31, this.video);
    }

    public final String toString() {
        // The last field and the closing parenthesis are handed to Keys.appendAndBuild along with
        // the prefix built so far.
        return Keys.appendAndBuild(new StringBuilder("NativeCall(id=").append(this.id).append(", chatId=").append(this.chatId)
                .append(", status=").append(this.status).append(", incoming=").append(this.incoming)
                .append(", peer=").append(this.peer).append(", name=").append(this.name)
                .append(", avatar=").append(this.avatar).append(", transport=").append(this.transport)
                .append(", video=").append(this.video).append(", answeredAt="), this.answeredAt, ")");
    }
}
