/*
 * Plain enum of encoding preset modes, PRESET or ADVANCED, plus OPTIONS_NOT_SET.
 */
package app.protocol;

public enum EncodingPresetMode {
  PRESET,
  ADVANCED,
  OPTIONS_NOT_SET
}
