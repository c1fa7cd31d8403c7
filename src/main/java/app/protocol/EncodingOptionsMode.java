/*
 * Plain enum of encoding option modes, PRESET or ADVANCED, plus OPTIONS_NOT_SET.
 */
package app.protocol;

public enum EncodingOptionsMode {
  PRESET,
  ADVANCED,
  OPTIONS_NOT_SET
}
