/*
 * Value holder for one emoji reaction: the emoji, its count and the mine flag, compared field by
 * field in that order.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import common.Keys;

public final class ChatReaction {
    public final String emoji;
    public final int count;
    public final boolean mine;

    public ChatReaction(String emoji, int count, boolean mine) {
        this.emoji = emoji;
        this.count = count;
        this.mine = mine;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ChatReaction)) return false;
        ChatReaction that = (ChatReaction) other;
        if (!Intrinsics.areEqual(this.emoji, that.emoji)) return false;
        if (this.count != that.count) return false;
        if (this.mine != that.mine) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // emoji is read directly, so a null emoji throws NullPointerException. hashCombineInt
        // takes the int first and the running hash second, unlike the argument order of
        // hashCombine in the other classes.
        int hash = this.emoji.hashCode() * 31;
        hash = Keys.hashCombineInt(this.count, hash, 31);
        return Boolean.hashCode(this.mine) + hash;
    }

    @Override
    public final String toString() { return "ChatReaction(emoji=" + this.emoji + ", count=" + this.count + ", mine=" + this.mine + ")"; }
}
