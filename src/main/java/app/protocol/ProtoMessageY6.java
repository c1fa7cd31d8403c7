/*
 * Final class whose only constructor passes parentMetadata unchanged to its superclass.
 */
package app.protocol;

public final class ProtoMessageY6 extends com.google.protobuf.Y_2 implements com.google.protobuf.M0_2 {
    public ProtoMessageY6(com.google.protobuf.e0_2 parentMetadata) {
        super(parentMetadata);
    }
}
