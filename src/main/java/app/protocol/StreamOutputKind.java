/*
 * Plain enum of stream output kinds, FILE or WEBSOCKET_URL, plus OUTPUT_NOT_SET.
 */
package app.protocol;

public enum StreamOutputKind {
  FILE,
  WEBSOCKET_URL,
  OUTPUT_NOT_SET
}
