/*
 * Holds one shared static map entry default, EMPTY_STRING_PAIR, built once when the class loads;
 * the abstract class is never instantiated.
 */
package app.protocol;

public abstract class DefaultValues {
    // Map entry with string keys and string values, both defaulting to "".
    public static final com.google.protobuf.MapEntryLite EMPTY_STRING_PAIR = com.google.protobuf.MapEntryLite.newDefaultInstance(
            com.google.protobuf.WireFormat.FieldType.STRING,
            "",
            com.google.protobuf.WireFormat.FieldType.STRING,
            "");
}
