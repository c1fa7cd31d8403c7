/*
 * Holds one shared static map entry default, EMPTY_STRING_PAIR, built once when the class loads;
 * the abstract class is never instantiated.
 */
package app.protocol;

public abstract class DefaultValues {
    // Map entry with string keys and string values, both defaulting to "".
    public static final com.google.protobuf.F0_2 EMPTY_STRING_PAIR = new com.google.protobuf.F0_2(
            com.google.protobuf.Q1_2.STRING,
            "",
            com.google.protobuf.Q1_2.STRING,
            "");
}
