/*
 * Final class implementing SignalVariantTA; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantSA extends com.google.protobuf.Y_2 implements SignalVariantTA {
    public SignalVariantSA(com.google.protobuf.e0_2 parentMetadata) {
        super(parentMetadata);
    }
}
