/*
 * Final class implementing SignalVariantYA; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantXA extends com.google.protobuf.Y_2 implements SignalVariantYA {
    public SignalVariantXA(com.google.protobuf.e0_2 parentMetadata) {
        super(parentMetadata);
    }
}
