/*
 * Plain enum of actions, REPLACE or UPDATE, plus ACTION_NOT_SET; no numeric values.
 */
package app.protocol;

public enum UpdateAction {
  REPLACE,
  UPDATE,
  ACTION_NOT_SET
}
