/*
 * Final class implementing SignalVariantP7; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantN7 extends com.google.protobuf.GeneratedMessageLite.Builder implements SignalVariantP7 {
    public SignalVariantN7(livekit.LivekitCloudAgent.SettingsParam parentMetadata) {
        super(parentMetadata);
    }
}
