/*
 * Final class whose only constructor passes parentMetadata unchanged to its superclass.
 */
package app.protocol;

public final class ProtoMessageY7 extends com.google.protobuf.Y_2 implements com.google.protobuf.M0_2 {
    public ProtoMessageY7(com.google.protobuf.e0_2 parentMetadata) {
        super(parentMetadata);
    }
}
