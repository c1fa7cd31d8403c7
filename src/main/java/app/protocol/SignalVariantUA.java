/*
 * Final class implementing SignalVariantVA; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantUA extends com.google.protobuf.Y_2 implements SignalVariantVA {
    public SignalVariantUA(com.google.protobuf.e0_2 parentMetadata) {
        super(parentMetadata);
    }
}
