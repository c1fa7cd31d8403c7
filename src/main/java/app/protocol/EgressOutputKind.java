/*
 * Plain enum of egress output kinds, FILE, STREAM, SEGMENTS, plus OUTPUT_NOT_SET.
 */
package app.protocol;

public enum EgressOutputKind {
  FILE,
  STREAM,
  SEGMENTS,
  OUTPUT_NOT_SET
}
