/*
 * Gathers the data for one chat: the chat itself, its messages, pins, a names map, the participant
 * list and optional group details. Equality and hashing cover all six fields, and the lists and
 * the map are compared by content. A thread rebuilt from identical data therefore equals the
 * earlier one.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import format.FormatUtils;
import java.util.List;
import java.util.Map;

public final class ChatThread {
    public final Chat chat;
    public final List messages;
    public final List pins;
    public final Map names;
    public final List people;
    public final ChatGroup groupInfo;

    /**
     * groupInfo is the only argument not passed to o4.h_2.e, and hashCode treats it as nullable,
     * hashing null as 0.
     */
    public ChatThread(Chat chat, List messages, List pins, Map names, List people, ChatGroup groupInfo) {
        Intrinsics.checkNotNullParameter(chat, "chat");
        Intrinsics.checkNotNullParameter(messages, "messages");
        Intrinsics.checkNotNullParameter(pins, "pins");
        Intrinsics.checkNotNullParameter(names, "names");
        Intrinsics.checkNotNullParameter(people, "people");
        this.chat = chat;
        this.messages = messages;
        this.pins = pins;
        this.names = names;
        this.people = people;
        this.groupInfo = groupInfo;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ChatThread)) return false;
        ChatThread that = (ChatThread) other;
        if (!Intrinsics.areEqual(this.chat, that.chat)) return false;
        if (!Intrinsics.areEqual(this.messages, that.messages)) return false;
        if (!Intrinsics.areEqual(this.pins, that.pins)) return false;
        if (!Intrinsics.areEqual(this.names, that.names)) return false;
        if (!Intrinsics.areEqual(this.people, that.people)) return false;
        if (!Intrinsics.areEqual(this.groupInfo, that.groupInfo)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = this.chat.hashCode() * 31;
        hash = FormatUtils.combineList(this.messages, hash, 31);
        hash = FormatUtils.combineList(this.pins, hash, 31);
        // The names map is folded in inline: its hash is added to the running value and the sum is
        // multiplied by 31 before people is folded in.
        hash = (this.names.hashCode() + hash) * 31;
        hash = FormatUtils.combineList(this.people, hash, 31);
        ChatGroup groupInfo = this.groupInfo;
        return hash + (groupInfo == null ? 0 : groupInfo.hashCode());
    }

    @Override
    public final String toString() { return "ChatThread(chat=" + this.chat + ", messages=" + this.messages + ", pins=" + this.pins + ", names=" + this.names + ", people=" + this.people + ", groupInfo=" + this.groupInfo + ")"; }
}
