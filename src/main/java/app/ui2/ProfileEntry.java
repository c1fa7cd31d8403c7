/*
 * Immutable row model for a profile list: text fields plus at most one related attachment, voice
 * message, member, group or link, and a section flag. A bit mask in the constructor selects which
 * arguments take defaults. equals and hashCode cover all nine fields.
 */
package app.ui2;

import app.helpdesk.Attachment;
import app.helpdesk.Chat;
import app.helpdesk.ChatPerson;
import app.helpdesk.VoiceMessage;
import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileEntry {
    public final String title;
    public final String subtitle;
    public final String date;
    public final Attachment file;
    public final VoiceMessage voice;
    public final ChatPerson member;
    public final Chat group;
    public final String url;
    public final boolean section;

    /**
     * Mask bits: 1 title, 2 subtitle, 4 date, 128 url default to an empty string; 8 file, 16
     * voice, 32 member, 64 group default to null; 256 section defaults to false. For example, mask
     * 136 (128 + 8) keeps the given title, subtitle and date but stores url as "" and file as
     * null.
     */
    public ProfileEntry(String title, String subtitle, String date, Attachment file, VoiceMessage voice, ChatPerson member, Chat group, String url, boolean section, int mask) {
        title = (mask & 1) != 0 ? "" : title;
        subtitle = (mask & 2) != 0 ? "" : subtitle;
        date = (mask & 4) != 0 ? "" : date;
        file = (mask & 8) != 0 ? null : file;
        voice = (mask & 16) != 0 ? null : voice;
        member = (mask & 32) != 0 ? null : member;
        group = (mask & 64) != 0 ? null : group;
        url = (mask & 128) != 0 ? "" : url;
        // Only the four strings are required non-null, checked after defaults, so a null string is
        // accepted only when its mask bit is set.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(url, "url");
        section = (mask & 256) != 0 ? false : section;
        this.title = title;
        this.subtitle = subtitle;
        this.date = date;
        this.file = file;
        this.voice = voice;
        this.member = member;
        this.group = group;
        this.url = url;
        this.section = section;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProfileEntry)) {
            return false;
        }
        ProfileEntry profileEntry = (ProfileEntry) obj;
        if (!Intrinsics.areEqual(this.title, profileEntry.title) || !Intrinsics.areEqual(this.subtitle, profileEntry.subtitle) || !Intrinsics.areEqual(this.date, profileEntry.date) || !Intrinsics.areEqual(this.file, profileEntry.file) || !Intrinsics.areEqual(this.voice, profileEntry.voice) || !Intrinsics.areEqual(this.member, profileEntry.member) || !Intrinsics.areEqual(this.group, profileEntry.group) || !Intrinsics.areEqual(this.url, profileEntry.url) || this.section != profileEntry.section) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int combineString = FormatUtils.hashString(FormatUtils.hashString(this.title.hashCode() * 31, 31, this.subtitle), 31, this.date);
        Attachment attachment = this.file;
        int groupHash = 0;
        // Each nullable reference adds 0 when null before the running value is multiplied by 31,
        // so two entries with the same null fields hash alike.
        int hashCode = (combineString + (attachment == null ? 0 : attachment.hashCode())) * 31;
        VoiceMessage voiceMessage = this.voice;
        int hashCode2 = (hashCode + (voiceMessage == null ? 0 : voiceMessage.hashCode())) * 31;
        ChatPerson chatPerson = this.member;
        int hashCode3 = (hashCode2 + (chatPerson == null ? 0 : chatPerson.hashCode())) * 31;
        Chat chat = this.group;
        if (chat != null) {
            groupHash = chat.hashCode();
        }
        // url is folded in after group, and section's hash is added last without another multiply.
        return Boolean.hashCode(this.section) + FormatUtils.hashString((hashCode3 + groupHash) * 31, 31, this.url);
    }

    @Override
    public final String toString() {
        return "ProfileEntry(title=" + this.title + ", subtitle=" + this.subtitle + ", date=" + this.date + ", file=" + this.file + ", voice=" + this.voice + ", member=" + this.member + ", group=" + this.group + ", url=" + this.url + ", section=" + this.section + ")";
    }
}
