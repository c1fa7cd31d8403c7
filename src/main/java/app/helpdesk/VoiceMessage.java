/*
 * Immutable voice clip record of a url, a duration value, a waveform list and a size, compared and
 * hashed field by field in that order.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class VoiceMessage {
    public final String url;

    public VoiceMessage(String url, long durationMs, List waveform, long size) {
        // url is passed to o4.h_2.e with its name before being stored; the waveform and the two
        // longs are stored as given.
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.durationMs = durationMs;
        this.waveform = waveform;
        this.size = size;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof VoiceMessage)) {
            return false;
        }
        VoiceMessage that = (VoiceMessage) object;
        if (!Intrinsics.areEqual(this.url, that.url)) {
            return false;
        }
        if (this.durationMs != that.durationMs) {
            return false;
        }
        // waveform is declared as Object but filled from a List, so the List's own equals runs; a
        // null waveform throws NullPointerException here.
        if (!this.waveform.equals(that.waveform)) {
            return false;
        }
        if (this.size != that.size) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.url.hashCode();
        int result2 = Long.hashCode(this.durationMs);
        // Worked value: url hash 1, duration 2, an empty waveform list (hash 1) and size 0 give
        // ((1*31+2)*31+1)*31+0 = 31744.
        return Long.hashCode(this.size) + ((this.waveform.hashCode() + ((result2 + (result * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "VoiceMessage(url=" + this.url + ", durationMs=" + this.durationMs + ", waveform=" + this.waveform + ", size=" + this.size + ")";
    }

    public final long durationMs;
    public final Object waveform;
    public final long size;
}
