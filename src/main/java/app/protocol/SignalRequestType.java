/*
 * Plain enum of signal request kinds, ending with REQUEST_NOT_SET; constants carry no numbers.
 */
package app.protocol;

public enum SignalRequestType {
  TRICKLE,
  ADD_TRACK,
  MUTE,
  UPDATE_METADATA,
  UPDATE_AUDIO_TRACK,
  UPDATE_VIDEO_TRACK,
  REQUEST_NOT_SET
}
