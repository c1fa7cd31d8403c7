/*
 * Immutable snapshot of one call screen: the NativeCall being shown, seven UI flags, an error
 * text, an elapsed-seconds counter and two RendererBinding values for remote and local video.
 * States are never changed in place; each update builds a new CallState, either from scratch
 * through the five-argument constructor or through copy$default, whose bitmask says which fields
 * to carry over from an existing state. equals and hashCode cover all twelve fields, so two
 * separately built states compare equal when every field matches.
 */
package app.call2;

import common.Keys;
import kotlin.jvm.internal.Intrinsics;

public final class CallState {
    /**
     * Null when the short constructor's bit 1 is set; equals, hashCode and toString all accept a
     * null call.
     */
    public final NativeCall call;
    public final boolean busy;
    public final boolean connected;
    public final boolean mediaReady;
    public final boolean muted;
    public final boolean camera;
    public final boolean speaker;
    public final boolean minimized;
    public final String error;
    /**
     * Stored as given with no bounds check; the short constructor always starts it at 0.
     */
    public final int seconds;
    public final RendererBinding remote;
    public final RendererBinding local;

    // Bits of defaults pick the default value for call (1), busy (2), camera (0x20) and error (0x100).
    public CallState(NativeCall nativeCall, boolean busy, boolean camera, String error, int defaults) {
        // Worked example: defaults 0x121 ignores nativeCall, camera and error, giving a null call,
        // camera false and a null error, while busy is kept as passed. With defaults 0 all four
        // arguments are used. The other five flags always start false, seconds starts at 0 and
        // both bindings start null.
        this((defaults & 1) != 0 ? (NativeCall) null : nativeCall, (defaults & 2) != 0 ? false : busy, false, false, false, (defaults & 32) != 0 ? false : camera, false, false, (defaults & 256) != 0 ? (String) null : error, 0, (RendererBinding) null, (RendererBinding) null);
    }

    /**
     * Stores every argument as is with no checks, so a null call, error or binding is allowed.
     */
    public CallState(NativeCall nativeCall, boolean busy, boolean connected, boolean mediaReady, boolean muted, boolean camera, boolean speaker, boolean minimized, String error, int seconds, RendererBinding remoteBinding, RendererBinding localBinding) {
        this.call = nativeCall;
        this.busy = busy;
        this.connected = connected;
        this.mediaReady = mediaReady;
        this.muted = muted;
        this.camera = camera;
        this.speaker = speaker;
        this.minimized = minimized;
        this.error = error;
        this.seconds = seconds;
        this.remote = remoteBinding;
        this.local = localBinding;
    }

    /**
     * A set bit keeps that field from copy, and a clear bit takes the matching argument: 0x1 call,
     * 0x2 busy, 0x4 connected, 0x8 mediaReady, 0x10 muted, 0x20 camera, 0x40 speaker, 0x80
     * minimized, 0x100 error, 0x200 seconds, 0x400 remote, 0x800 local. Example: defaults 0xFEF
     * sets every bit except 0x10, so only muted comes from the argument.
     */
    public static CallState copy$default(CallState copy, NativeCall nativeCall, boolean busy_call2, boolean connected_call2, boolean mediaReady_call2, boolean muted_call2, boolean camera_call2, boolean speaker_call2, boolean minimized_call2, String error_call2, int seconds_call2, RendererBinding remoteBinding, RendererBinding localBinding, int defaults) {
        NativeCall nativeCall_call2 = (defaults & 0x1) != 0 ? copy.call : nativeCall;
        boolean busy_call22 = (defaults & 0x2) != 0 ? copy.busy : busy_call2;
        boolean connected_call22 = (defaults & 0x4) != 0 ? copy.connected : connected_call2;
        boolean mediaReady_call22 = (defaults & 0x8) != 0 ? copy.mediaReady : mediaReady_call2;
        boolean muted_call22 = (defaults & 0x10) != 0 ? copy.muted : muted_call2;
        boolean camera_call22 = (defaults & 0x20) != 0 ? copy.camera : camera_call2;
        boolean speaker_call22 = (defaults & 0x40) != 0 ? copy.speaker : speaker_call2;
        boolean minimized_call22 = (defaults & 0x80) != 0 ? copy.minimized : minimized_call2;
        String error_call22 = (defaults & 0x100) != 0 ? copy.error : error_call2;
        int seconds_call22 = (defaults & 0x200) != 0 ? copy.seconds : seconds_call2;
        RendererBinding remote_call2 = (defaults & 0x400) != 0 ? copy.remote : remoteBinding;
        RendererBinding local_call2 = (defaults & 0x800) != 0 ? copy.local : localBinding;

        // Makes a null copy throw NullPointerException even when defaults is 0 and no line above
        // has read from it.
        copy.getClass();
        return new CallState(nativeCall_call2, busy_call22, connected_call22, mediaReady_call22, muted_call22, camera_call22, speaker_call22, minimized_call22, error_call22, seconds_call22, remote_call2, local_call2);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CallState)) {
            return false;
        }
        CallState that = (CallState) other;
        // Reference fields go through Intrinsics.areEqual and primitives through ==. The compared fields are the
        // same ones hashCode uses, so equal states share a hash.
        return Intrinsics.areEqual(this.call, that.call)
                && this.busy == that.busy
                && this.connected == that.connected
                && this.mediaReady == that.mediaReady
                && this.muted == that.muted
                && this.camera == that.camera
                && this.speaker == that.speaker
                && this.minimized == that.minimized
                && Intrinsics.areEqual(this.error, that.error)
                && this.seconds == that.seconds
                && Intrinsics.areEqual(this.remote, that.remote)
                && Intrinsics.areEqual(this.local, that.local);
    }

    public final int hashCode() {
        NativeCall nativeCall = this.call;
        // Starts from the call's hash, or 0 for null, times 31, then folds the seven flags in
        // declaration order through Keys.hashBoolean with multiplier 31.
        int flagsHash = Keys.hashBoolean(
                Keys.hashBoolean(
                        Keys.hashBoolean(
                                Keys.hashBoolean(
                                        Keys.hashBoolean(
                                                Keys.hashBoolean(
                                                        Keys.hashBoolean((nativeCall == null ? 0 : nativeCall.hashCode()) * 31, 31, this.busy),
                                                        31, this.connected),
                                                31, this.mediaReady),
                                        31, this.muted),
                                31, this.camera),
                        31, this.speaker),
                31, this.minimized);
        String errorText = this.error;
        // The error's hash, or 0 when null, is added before multiplying by 31 and folding in
        // seconds.
        int secondsHash = Keys.hashInt(this.seconds, (flagsHash + (errorText == null ? 0 : errorText.hashCode())) * 31, 31);
        RendererBinding remoteBinding = this.remote;
        int remoteHash = (secondsHash + (remoteBinding == null ? 0 : remoteBinding.hashCode())) * 31;
        RendererBinding localBinding = this.local;
        // A null binding adds 0, so a state with no video bindings hashes without a
        // NullPointerException.
        return remoteHash + (localBinding != null ? localBinding.hashCode() : 0);
    }

    public final String toString() {
        // Lists all twelve fields in declaration order; null fields print as the text null through
        // string concatenation.
        return "CallState(call=" + this.call + ", busy=" + this.busy + ", connected=" + this.connected + ", mediaReady=" + this.mediaReady + ", muted=" + this.muted + ", camera=" + this.camera + ", speaker=" + this.speaker + ", minimized=" + this.minimized + ", error=" + this.error + ", seconds=" + this.seconds + ", remote=" + this.remote + ", local=" + this.local + ")";
    }
}
