/*
 * Final class implementing SignalVariantQA; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantPA extends com.google.protobuf.Y_2 implements SignalVariantQA {
    public SignalVariantPA(com.google.protobuf.e0_2 parentMetadata) {
        super(parentMetadata);
    }
}
