/*
 * Plain enum of reconnect scenarios with SCENARIO_NOT_SET last; reordering constants changes their
 * ordinal values.
 */
package app.protocol;

public enum ReconnectScenario {
  SPEAKER_UPDATE,
  NODE_FAILURE,
  MIGRATION,
  SERVER_LEAVE,
  SWITCH_CANDIDATE_PROTOCOL,
  SUBSCRIBER_BANDWIDTH,
  DISCONNECT_SIGNAL_ON_RESUME,
  DISCONNECT_SIGNAL_ON_RESUME_NO_MESSAGES,
  LEAVE_REQUEST_FULL_RECONNECT,
  SCENARIO_NOT_SET
}
