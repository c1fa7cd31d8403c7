/*
 * Plain enum of action options, REPLACE or UPDATE, plus ACTION_NOT_SET; no numeric values.
 */
package app.protocol;

public enum UpdateActionOption {
  REPLACE,
  UPDATE,
  ACTION_NOT_SET
}
