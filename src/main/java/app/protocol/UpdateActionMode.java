/*
 * Plain enum of action modes, REPLACE or UPDATE, plus ACTION_NOT_SET; no numeric values.
 */
package app.protocol;

public enum UpdateActionMode {
  REPLACE,
  UPDATE,
  ACTION_NOT_SET
}
