/*
 * Plain enum of result kinds, PAYLOAD or ERROR, plus VALUE_NOT_SET; no numeric values.
 */
package app.protocol;

public enum ResultKind {
  PAYLOAD,
  ERROR,
  VALUE_NOT_SET
}
