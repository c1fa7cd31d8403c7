/*
 * Models one chat message as an immutable value with text, author, time, read state, optional
 * media (attachment, voice), optional service and quote parts, an album and reactions. A full
 * constructor takes every field. A shorter constructor picks defaults from a bit mask, and copy
 * builds a changed message from an existing one with a second mask. equals, hashCode and toString
 * cover all thirteen fields.
 */
package app.helpdesk;

import java.util.ArrayList;
import java.util.List;

import common.Keys;
import kotlin.collections.EmptyList;
import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;

public final class Message {
    public final Attachment attachment;
    public final List album;
    public final String author;
    public final String body;
    public final String createdAt;
    public final int id;
    public final String key;
    public final boolean read;
    public final List reactions;
    public final String rawBody;
    public final ServiceMessage service;
    public final MessageQuote quote;
    public final VoiceMessage voice;

    /**
     * key, author, body, createdAt, album, rawBody and reactions are each passed to h_2.e with
     * their field name. attachment, voice, service and quote are not, and hashCode counts them as
     * 0 when null.
     */
    public Message(String str, int i2, String str2, String str3, String str4, Attachment attachment, boolean z, List list, VoiceMessage voiceMessage, ServiceMessage serviceMessage, MessageQuote messageQuote, String str5, List list2) {
        Intrinsics.checkNotNullParameter(str, "key");
        Intrinsics.checkNotNullParameter(str2, "author");
        Intrinsics.checkNotNullParameter(str3, "body");
        Intrinsics.checkNotNullParameter(str4, "createdAt");
        Intrinsics.checkNotNullParameter(list, "album");
        Intrinsics.checkNotNullParameter(str5, "rawBody");
        Intrinsics.checkNotNullParameter(list2, "reactions");
        this.key = str;
        this.id = i2;
        this.author = str2;
        this.body = str3;
        this.createdAt = str4;
        this.attachment = attachment;
        this.read = z;
        this.album = list;
        this.voice = voiceMessage;
        this.service = serviceMessage;
        this.quote = messageQuote;
        this.rawBody = str5;
        this.reactions = list2;
    }

    /**
     * Bits in i7 decide which arguments to ignore: 32 drops attachment, 64 forces read to false,
     * 128 and 4096 put EmptyList.INSTANCE in album and reactions, and 256 drops voice. service and quote are
     * always null and rawBody is always "". For example, i7 = 96 (32 | 64) keeps the album and
     * voice that were passed but gives no attachment and unread.
     */
    public Message(String str, int i2, String str2, String str3, String str4, Attachment attachment, boolean z, List list, VoiceMessage voiceMessage, ArrayList arrayList, int i7) {
        this(str, i2, str2, str3, str4, (i7 & 32) != 0 ? null : attachment, (i7 & 64) != 0 ? false : z, (i7 & 128) != 0 ? EmptyList.INSTANCE : list, (i7 & 256) != 0 ? null : voiceMessage, null, null, "", (i7 & 4096) != 0 ? EmptyList.INSTANCE : arrayList);
    }

    /**
     * Each set bit in i2 keeps the source field, and each clear bit takes the argument: 8 for
     * body, 128 for album, 512 for service, 1024 for quote and 2048 for rawBody. key, id, author,
     * createdAt, read, voice and reactions are always copied. For example, i2 = 3240 (8 | 32 | 128
     * | 1024 | 2048) replaces only service.
     */
    public static Message copy(Message message, String str, List list, ServiceMessage serviceMessage, MessageQuote messageQuote, String str2, int i2) {
        String str3;
        List list2;
        ServiceMessage serviceMessage2;
        MessageQuote messageQuote2;
        String str4;
        String str5 = message.key;
        int i7 = message.id;
        String str6 = message.author;
        if ((i2 & 8) != 0) {
            str = message.body;
        }
        String str7 = str;
        String str8 = message.createdAt;
        // There is no attachment parameter, so a clear bit 32 leaves the copy with no attachment
        // instead of a new value.
        Attachment attachment = (i2 & 32) != 0 ? message.attachment : null;
        boolean z = message.read;
        if ((i2 & 128) != 0) {
            list2 = message.album;
            str3 = str7;
        } else {
            str3 = str7;
            list2 = list;
        }
        VoiceMessage voiceMessage = message.voice;
        if ((i2 & 512) != 0) {
            serviceMessage2 = message.service;
        } else {
            serviceMessage2 = serviceMessage;
        }
        if ((i2 & 1024) != 0) {
            messageQuote2 = message.quote;
        } else {
            messageQuote2 = messageQuote;
        }
        if ((i2 & 2048) != 0) {
            str4 = message.rawBody;
        } else {
            str4 = str2;
        }
        List reactions = message.reactions;
        Intrinsics.checkNotNullParameter(str5, "key");
        Intrinsics.checkNotNullParameter(str6, "author");
        Intrinsics.checkNotNullParameter(str3, "body");
        Intrinsics.checkNotNullParameter(str8, "createdAt");
        Intrinsics.checkNotNullParameter(list2, "album");
        Intrinsics.checkNotNullParameter(str4, "rawBody");
        Intrinsics.checkNotNullParameter(reactions, "reactions");
        return new Message(str5, i7, str6, str3, str8, attachment, z, list2, voiceMessage, serviceMessage2, messageQuote2, str4, reactions);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Message)) {
            return false;
        }
        Message message = (Message) obj;
        if (!Intrinsics.areEqual(this.key, message.key)) {
            return false;
        }
        if (this.id != message.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.author, message.author)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.body, message.body)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.createdAt, message.createdAt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.attachment, message.attachment)) {
            return false;
        }
        if (this.read != message.read) {
            return false;
        }
        if (!Intrinsics.areEqual(this.album, message.album)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.voice, message.voice)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.service, message.service)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.quote, message.quote)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rawBody, message.rawBody)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.reactions, message.reactions)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // key and reactions are dereferenced directly, so they must be non-null. Each nullable
        // field adds 0 when absent before the running total is multiplied by 31.
        int hashCode = this.key.hashCode() * 31;
        int f = FormatUtils.mixHash(FormatUtils.mixHash(FormatUtils.mixHash(Keys.mixInt(this.id, hashCode, 31), 31, this.author), 31, this.body), 31, this.createdAt);
        Attachment a = this.attachment;
        int g = Keys.mixField((f + (a == null ? 0 : a.hashCode())) * 31, 31, this.read);
        int g2 = FormatUtils.combineList(this.album, g, 31);
        VoiceMessage v = this.voice;
        int i8 = (g2 + (v == null ? 0 : v.hashCode())) * 31;
        ServiceMessage s = this.service;
        int i9 = (i8 + (s == null ? 0 : s.hashCode())) * 31;
        MessageQuote q = this.quote;
        int f2 = FormatUtils.mixHash((i9 + (q != null ? q.hashCode() : 0)) * 31, 31, this.rawBody);
        return this.reactions.hashCode() + f2;
    }

    @Override
    public final String toString() {
        return "Message(key=" + this.key + ", id=" + this.id + ", author=" + this.author + ", body=" + this.body + ", createdAt=" + this.createdAt + ", attachment=" + this.attachment + ", read=" + this.read + ", album=" + this.album + ", voice=" + this.voice + ", service=" + this.service + ", quote=" + this.quote + ", rawBody=" + this.rawBody + ", reactions=" + this.reactions + ")";
    }
}
