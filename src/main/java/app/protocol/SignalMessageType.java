/*
 * Plain enum of signal message kinds with MESSAGE_NOT_SET last; ordinals follow declaration order.
 */
package app.protocol;

public enum SignalMessageType {
  OFFER,
  ANSWER,
  TRICKLE,
  ADD_TRACK,
  MUTE,
  SUBSCRIPTION,
  TRACK_SETTING,
  LEAVE,
  UPDATE_LAYERS,
  SUBSCRIPTION_PERMISSION,
  SYNC_STATE,
  SIMULATE,
  PING,
  UPDATE_METADATA,
  PING_REQ,
  UPDATE_AUDIO_TRACK,
  UPDATE_VIDEO_TRACK,
  MESSAGE_NOT_SET
}
