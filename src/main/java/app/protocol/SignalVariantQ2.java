/*
 * Interface that only extends M0_2 and declares no members of its own.
 */
package app.protocol;

public interface SignalVariantQ2 extends com.google.protobuf.MessageLiteOrBuilder {
}
