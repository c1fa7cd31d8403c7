/*
 * Runs one of three voice-recorder actions against a VoiceRecordPanel, chosen by the mode given at
 * construction, reading and changing the panel's flags, files, views and jobs directly. Mode 0
 * plays or stops the preview of a paused recording, creating its player lazily; mode 1 cancels the
 * recording; any other mode handles the pause and resume control. Modes 0 and the pause control do
 * nothing unless a recording is active and not being sent. Pausing and resuming both bump
 * generation and cancel the current recordingJob before changing state.
 */
package app.ui2;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import java.io.File;
import java.util.List;

import app.toast.ErrorToast;
import chat.util.MessageUtils;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;
import ru.elmelia.nativeapp.MainActivity;

public final class VoiceMessageAction implements Function0<Object> {
    /**
     * 0, 1 or any other value; it selects the branch taken in invoke.
     */
    public final int mode;
    public final VoiceRecordPanel controller;

    public VoiceMessageAction(VoiceRecordPanel panel, int i) {
        this.mode = i;
        this.controller = panel;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                VoiceRecordPanel controller = this.controller;
                // Playback applies only while the segment is stopped in an active recording that
                // is not being sent; otherwise the press is ignored.
                if (controller.isSegmentStopped && controller.isRecording && !controller.isSending) {
                    // Three-way toggle: a playing preview stops, a prepared player is started with
                    // startPlayback, and only a press with no prepared player builds one.
                    if (controller.isPlaying) {
                        controller.stopPlayback(false);
                    } else if (controller.playerPrepared) {
                        controller.startPlayback();
                    } else {
                        File file = controller.previewFile;
                        // With no preview file yet nothing happens, so a press before the preview
                        // exists is dropped silently.
                        if (file != null) {
                            try {
                                MediaPlayer mediaPlayer = new MediaPlayer();
                                // Stored on the panel before configuration, so it is already
                                // reachable from the panel if a later setup step throws.
                                controller.player = mediaPlayer;
                                // Usage 1 and content type 1 are AudioAttributes.USAGE_MEDIA and
                                // CONTENT_TYPE_SPEECH.
                                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(1).build());
                                mediaPlayer.setDataSource(file.getAbsolutePath());
                                mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(1, controller));
                                mediaPlayer.setOnCompletionListener(new PlaybackResetListener(1, controller));
                                mediaPlayer.setOnErrorListener(new PlayerErrorListener(1, controller));
                                // prepareAsync returns at once, so nothing plays within this call;
                                // what follows depends on the listeners attached above.
                                mediaPlayer.prepareAsync();
                            } catch (Exception e) {
                                // Any setup failure runs stopPlayback(true) and shows an error
                                // toast; the recording itself is left alone.
                                controller.stopPlayback(true);
                                MainActivity context = controller.activity;
                                Intrinsics.checkNotNullParameter(context, "context");
                                ErrorToast errorToast = new ErrorToast(0, context, "Не удалось прослушать запись");
                                errorToast.show();
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 1:
                // Mode 1 passes true to cancelRecording, while a failed pause below passes false.
                this.controller.cancelRecording(true);
                return Unit.INSTANCE;
            default: {
                VoiceRecordPanel controller = this.controller;
                boolean recording = controller.isRecording;
                if (recording) {
                    boolean sending = controller.isSending;
                    if (!sending) {
                        // A first press only calls showCancelHint; pause and resume happen only
                        // once isCancelHinted is already true.
                        boolean cancelHinted = controller.isLocked;
                        if (!cancelHinted) {
                            controller.lockRecording();
                        } else {
                            PanelRunnable tickRunnable = controller.tickRunnable;
                            if (recording && cancelHinted && !sending) {
                                View recordingRow = controller.recordingRow;
                                View previewLayout = controller.previewLayout;
                                VoiceRecordOverlay micController = controller.micController;
                                MainActivity context = controller.activity;
                                // isSegmentStopped chooses resume when the recording is paused and
                                // pause when it is running.
                                if (controller.isSegmentStopped) {
                                    // Resume: drop the preview and start a new segment.
                                    controller.stopPlayback(true);
                                    // Bumping generation before cancelling recordingJob makes the
                                    // generation handed to the last preview build stale.
                                    controller.generation++;
                                    Job job = controller.recordingJob;
                                    if (job != null) {
                                        job.cancel((java.util.concurrent.CancellationException) null);
                                    }
                                    // The preview file is deleted and cleared so mode 0 cannot
                                    // play it once recording resumes.
                                    File previewFile = controller.previewFile;
                                    if (previewFile != null) {
                                        previewFile.delete();
                                    }
                                    controller.previewFile = null;
                                    try {
                                        // isSegmentStopped flips and the views swap only after
                                        // startRecording succeeds; if it throws, the panel stays
                                        // paused and only a toast is shown.
                                        controller.startRecording();
                                        controller.isSegmentStopped = false;
                                        previewLayout.setVisibility(8);
                                        recordingRow.setVisibility(0);
                                        recordingRow.setAlpha(0.0f);
                                        recordingRow.animate().alpha(1.0f).setDuration(160L).start();
                                        controller.cancelAction.setText("ОТМЕНА");
                                        micController.setPaused(false);
                                        Handler handler = controller.handler;
                                        // removeCallbacks before post leaves exactly one pending
                                        // tick, even if one was still queued.
                                        handler.removeCallbacks(tickRunnable);
                                        handler.post(tickRunnable);
                                    } catch (Exception e) {
                                        Intrinsics.checkNotNullParameter(context, "context");
                                        ErrorToast errorToast2 = new ErrorToast(1, context, "Не удалось продолжить запись. Записанная часть сохранена");
                                        errorToast2.show();
                                    }
                                } else {
                                    // Pause: stop the segment and build a preview of the recorded parts.
                                    try {
                                        // stopSegment runs first; if it or any later step throws,
                                        // the catch cancels the whole recording with
                                        // cancelRecording(false).
                                        controller.stopSegment();
                                        controller.isSegmentStopped = true;
                                        controller.stopPlayback(true);
                                        recordingRow.setVisibility(8);
                                        previewLayout.setVisibility(0);
                                        previewLayout.setAlpha(0.0f);
                                        previewLayout.animate().alpha(1.0f).setDuration(170L).start();
                                        controller.previewWave.setProgress(0.0f);
                                        // Wave progress and slide offset are reset so the preview
                                        // starts from zero.
                                        controller.dragX = 0.0f;
                                        controller.previewTimeView.setText("Запись на паузе · ".concat(MessageUtils.formatDuration(controller.recordedMillis)));
                                        micController.setPaused(true);
                                        // The new generation is captured in a local and passed,
                                        // with the segment list, to VoicePreviewSuspend.
                                        int generation = ++controller.generation;
                                        Job job2 = controller.recordingJob;
                                        if (job2 != null) {
                                            job2.cancel((java.util.concurrent.CancellationException) null);
                                        }
                                        controller.previewPlayButton.setEnabled(false);
                                        // toList copies segmentFiles, so segments added or removed
                                        // afterwards do not change the list the job receives.
                                        List segments = CollectionsKt.toList(controller.segmentFiles);
                                        // The returned Job replaces recordingJob so the next pause
                                        // or resume can cancel it.
                                        controller.recordingJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(context), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new VoicePreviewSuspend(controller, generation, segments));
                                    } catch (Exception e) {
                                        controller.cancelRecording(false);
                                        Intrinsics.checkNotNullParameter(context, "context");
                                        ErrorToast errorToast3 = new ErrorToast(0, context, "Не удалось приостановить запись");
                                        errorToast3.show();
                                    }
                                }
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
