/*
 * Takes values from one flow and applies them to the main activity, and the constructor's mode
 * decides how each value is read. Mode 0 recreates the activity and mode 1 clears the
 * show-over-lock-screen flag. Mode 2 forwards a screen state, and mode 3 rebuilds the notification
 * panel. Any other mode drives the call UI: it creates, refreshes or dismisses a CallDialog kept
 * on the activity, shows a floating chip while the call is minimized, and shows a pending call
 * error once before clearing it in the call manager's state. Each cast assumes the flow carries
 * the type its mode expects, and any other type throws ClassCastException.
 */
package app.mail

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.call2.CallState
import app.call2.copy
import chat.util.MessageUtils
import androidx.core.graphics.ColorUtils
import app.helpdesk.AppNotification
import app.helpdesk.NotificationState
import format.FormatUtils
import app.toast.ErrorToast
import app.serial.ViewFactory
import app.ui.util.AppUtils
import app.ui2.ActionClickListener
import app.ui2.CallDialog
import app.ui2.RefreshAction
import livekit.org.webrtc.SurfaceViewRenderer as RendererView
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import livekit.org.webrtc.RendererCommon
import ru.elmelia.nativeapp.MainActivity

/**
 * Each instance serves a single flow, and its mode is fixed at construction, so one activity can
 * hold several handlers with different modes at once.
 */
class CallStateHandler(
    val activity: MainActivity,
    val mode: Int,
) : FlowCollector<Any?> {

    /**
     * Views are changed directly here, so emissions must arrive on the thread that owns the
     * activity's views.
     */
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val unit = value as Unit
                // Every Unit emission causes a full recreate, which rebuilds all of the activity's
                // views.
                activity.recreate()
                return Unit
            }
            1 -> {
                val state = value as CallState
                val call = state.call
                // A null call is handled like an ended one. This branch only ever clears the flag
                // and never sets it.
                if (call == null || !call.isActive()) {
                    MainActivity.setShowOnLockScreen(activity, false)
                }
                return Unit
            }
            2 -> {
                val screen = value as AppState
                activity.updateScreen(screen)
                return Unit
            }
            3 -> {
                val state = value as NotificationState
                val panel = activity.notificationPanel
                val page = state.page
                val clearing = state.busy
                val loading = state.loading
                val error = state.error

                // Clear is disabled while a clear is in progress or the page is empty. For
                // example, clearing=false with 0 items still leaves the button disabled.
                panel.clearButton.isEnabled = !clearing && !(page.items as List<*>).isEmpty()
                panel.countLabel.run {
                    // The count label is reused to show the error text and is hidden whenever
                    // error is null.
                    text = if (error != null) error else ""
                    visibility = if (error != null) android.view.View.VISIBLE else android.view.View.GONE
                }

                // Skip re-rendering when nothing visible has changed.
                val same = panel.state?.page == page &&
                    (!(page.items as List<*>).isEmpty() || panel.state?.loading == loading) &&
                    panel.state?.error == error

                // The panel is rebuilt only when the page or error differs from the stored state,
                // or when loading differs on an empty page. With items present, a change in
                // loading alone is ignored because the loading label is only drawn for an empty
                // page. On the first call panel.state is null, so the page comparison fails and
                // the panel is rebuilt.
                if (!same) {
                    // The new state is stored before rebuilding so that the next emission is
                    // compared against it.
                    panel.state = state

                    val container = panel.container
                    // Rows are rebuilt from scratch, so every row view and click listener is
                    // recreated on each rebuild.
                    container.removeAllViews()
                    // An empty page shows a single label: the loading text while loading,
                    // otherwise the "no new notifications" text.
                    if ((page.items as List<*>).isEmpty()) {
                        container.addView(
                            panel.builder.createLabel(
                                if (loading) {
                                    "Загружаем уведомления…"
                                } else {
                                    "Нет новых уведомлений"
                                },
                            ),
                        )
                        // The retry button appears only for an empty page with an error. When
                        // items exist, the error is shown only in the count label.
                        if (error != null) {
                            container.addView(
                                panel.builder.createButton(
                                    "Повторить",
                                    false,
                                    RefreshAction(panel, 0),
                                ),
                            )
                        }
                    } else {
                        // Each item adds a row followed by a 1dp divider, so n items add 2n
                        // children to the container.
                        for (e in page.items as List<AppNotification>) {
                            val row = panel.builder.createRow()
                            row.setPadding(panel.builder.dp(14), panel.builder.dp(14), panel.builder.dp(14), panel.builder.dp(14))
                            row.isClickable = true
                            row.isFocusable = true
                            val contentDescription =
                                "${e.title}, ${e.body}"
                            // The title and body are joined so that a screen reader announces both
                            // as a single element.
                            row.contentDescription = contentDescription
                            // Each row's listener receives the item itself, so a click acts on
                            // that notification.
                            row.setOnClickListener(ActionClickListener(20, panel, e))

                            // The icon is chosen from the item type, and any type not listed here
                            // falls back to the else resource.
                            val iconRes = when (e.type) {
                                "announcement" -> 2131165394
                                "mail" -> 2131165393
                                "chat" -> 2131165396
                                "ticket" -> 2131165423
                                else -> 2131165366
                            }
                            val icon = AppUtils.createIconView(
                                panel.builder,
                                iconRes,
                                36,
                                panel.builder.color(2131034137),
                            )
                            icon.setPadding(panel.builder.dp(7), panel.builder.dp(7), panel.builder.dp(7), panel.builder.dp(7))
                            // The icon gets a rounded 12dp tile filled with a theme color at alpha
                            // 35.
                            icon.background = GradientDrawable().apply {
                                setColor(ColorUtils.setAlphaComponent(panel.builder.color(2131034174), 35))
                                cornerRadius = panel.builder.dp(12).toFloat()
                            }
                            // The 36dp square matches the size passed to createIconView, and the
                            // end margin separates the icon from the text column.
                            val iconLp = LinearLayout.LayoutParams(panel.builder.dp(36), panel.builder.dp(36))
                            iconLp.marginEnd = panel.builder.dp(12)
                            row.addView(icon, iconLp)

                            val content = panel.builder.createColumn(0)
                            content.addView(panel.builder.createText(e.title, 15, bold = true).apply {
                                maxLines = 2
                            })
                            FormatUtils.addWithMargin(
                                content,
                                panel.builder.createText(e.body, 13, muted = true).apply {
                                    // The body is capped at three lines and ends in an ellipsis.
                                    // The title above is capped at two lines with no ellipsize
                                    // set.
                                    maxLines = 3
                                    ellipsize = TextUtils.TruncateAt.END
                                },
                                panel.builder,
                                6,
                            )
                            content.addView(
                                panel.builder.createText(MessageUtils.formatTimestamp(e.createdAt), 11, muted = true),
                            )
                            // Zero width with weight 1 makes the text column take whatever width
                            // the icon leaves; -2 is WRAP_CONTENT height.
                            row.addView(content, LinearLayout.LayoutParams(0, -2, 1f))
                            container.addView(row)

                            // A divider follows every row, including the last one.
                            container.addView(
                                View(panel.activity).apply {
                                    setBackgroundColor(panel.builder.color(2131034227))
                                },
                                LinearLayout.LayoutParams(-1, panel.builder.dp(1)),
                            )
                        }
                    }
                } else {
                    // When nothing visible changed, the new state is still stored, so the stored
                    // copy always holds the latest values, such as clearing.
                    panel.state = state
                }

                // The badge is refreshed on every emission, whether or not the panel was rebuilt.
                activity.updateNotificationBadge(state)
                return Unit
            }
            else -> {
                val state = value as CallState
                val call = state.call
                // The dialog exists only while there is a call that is not minimized. Every other
                // case falls through to the dismissal in the else branch.
                if (call != null && !state.minimized) {
                    // The dialog is created and shown once, then reused. Later emissions only
                    // update its views.
                    if (activity.menuDialog == null) {
                        activity.menuDialog = CallDialog(activity, activity.getCallManager())
                        activity.menuDialog?.show()
                    }
                    val dialog = activity.menuDialog
                    if (dialog != null) {
                        // The concatenation of peer and avatar is the change key: the avatar
                        // preview is rebuilt only when this string differs from the stored one.
                        val peerAvatar = call.peer + call.avatar
                        if (peerAvatar != dialog.callerName) {
                            dialog.callerName = peerAvatar
                            val callState = dialog.callState
                            if (callState != null) {
                                // The old preview is removed before the new one is inserted at
                                // index 0, so the top pane never holds two previews.
                                dialog.topPane.removeView(callState)
                            }
                            dialog.callState = AppUtils.createMediaPreview(
                                dialog.activity,
                                call.name,
                                call.avatar,
                                104,
                            )
                            dialog.topPane.addView(
                                dialog.callState,
                                0,
                                LinearLayout.LayoutParams(
                                    dialog.viewFactory.dp(104),
                                    dialog.viewFactory.dp(104),
                                ),
                            )
                        }
                        dialog.nameLabel.text = call.name
                        dialog.statusLabel.text = callStatusLine(state)

                        // The accept row is shown only for an incoming call that is still ringing.
                        val incoming = call.incoming && call.status == "ringing"
                        dialog.acceptRow.visibility = if (incoming) android.view.View.VISIBLE else android.view.View.GONE

                        dialog.acceptButton.isEnabled = !state.busy
                        // Route, video and mic are enabled only when the call is active, media is
                        // ready and nothing is busy. Disabled buttons are drawn at 45% alpha.
                        val mediaButtons = arrayOf(dialog.routeButton, dialog.videoButton, dialog.micButton)
                        for (button in mediaButtons) {
                            button.isEnabled = call.status == "active" && state.mediaReady && !state.busy
                            button.alpha = if (button.isEnabled) 1f else 0.45f
                        }
                        // The end button depends only on the call being active or ringing, not on
                        // busy.
                        dialog.endButton.isEnabled = call.isActive()

                        dialog.routeButton.isSelected = state.speaker
                        dialog.routeButton.contentDescription =
                            if (state.speaker) "Выключить громкую связь" else "Включить громкую связь"
                        // The label beside the route button is found as child 1 of the button's
                        // parent LinearLayout, so that layout must keep the label at that index.
                        dialog.routeButton.setImageResource(if (state.speaker) 2131165432 else 2131165407)
                        (((dialog.routeButton.parent as LinearLayout).getChildAt(1)) as TextView).text =
                            if (state.speaker) "Динамик" else "Трубка"
                        dialog.micButton.setImageResource(if (state.muted) 2131165401 else 2131165400)
                        dialog.micButton.contentDescription =
                            if (state.muted) "Включить микрофон" else "Выключить микрофон"
                        dialog.videoButton.setImageResource(if (state.camera) 2131165430 else 2131165431)
                        dialog.videoButton.contentDescription =
                            if (state.camera) "Выключить камеру" else "Включить камеру"

                        // The highlighted background marks speaker on, camera on and mic muted
                        // respectively.
                        for ((button, selected) in arrayOf(
                            dialog.routeButton to state.speaker,
                            dialog.videoButton to state.camera,
                            dialog.micButton to state.muted,
                        )) {
                            button.background = GradientDrawable().apply {
                                shape = GradientDrawable.OVAL
                                setColor(if (selected) 1442840575 else 687865855)
                            }
                        }

                        // The main stage prefers the remote feed and falls back to the local one.
                        // For example, local only gives local, both give remote, and neither gives
                        // null.
                        val feed = if (state.local != null) {
                            if (state.remote != null) {
                                state.remote
                            } else {
                                state.local
                            }
                        } else {
                            if (state.remote != null) {
                                state.remote
                            } else {
                                null
                            }
                        }

                        // Feeds are compared by identity, so the renderer is torn down and rebuilt
                        // only when the feed object changes. The old renderer is detached from its
                        // old feed before the stage is cleared.
                        if (dialog.micAction !== feed) {
                            dialog.acceptTouch?.let { touch ->
                                dialog.micAction?.detach(touch)
                            }
                            dialog.videoStage.removeAllViews()
                            dialog.acceptTouch = null
                            dialog.micAction = feed
                            if (feed != null) {
                                val feedView = RendererView(dialog.activity)
                                // Only the own camera is mirrored on the main stage.
                                feedView.setMirror(state.remote == null)
                                dialog.acceptTouch = feedView
                                dialog.micAction!!.attach(dialog.acceptTouch!!)
                                // The attached flag is read right after attach. When it is true
                                // the video fits inside the stage, otherwise it fills and crops.
                                dialog.acceptTouch!!.setScalingType(
                                    if (dialog.micAction!!.attached) {
                                        RendererCommon.ScalingType.SCALE_ASPECT_FIT
                                    } else {
                                        RendererCommon.ScalingType.SCALE_ASPECT_FILL
                                    },
                                )
                                dialog.videoStage.addView(
                                    dialog.acceptTouch,
                                    FrameLayout.LayoutParams(-1, -1),
                                )
                            }
                        }

                        // The avatar pane and the video stage are mutually exclusive: whenever a
                        // main feed exists, only the stage is visible.
                        dialog.topPane.visibility = if (dialog.micAction != null) {
                            android.view.View.GONE
                        } else {
                            android.view.View.VISIBLE
                        }
                        dialog.videoStage.visibility = if (dialog.micAction != null) {
                            android.view.View.VISIBLE
                        } else {
                            android.view.View.GONE
                        }

                        // The small remote preview shows the remote feed's secondary track and
                        // follows the same identity check and detach-before-replace order as the
                        // main stage.
                        val speakerFeed = state.remote?.next
                        if (dialog.routeAction !== speakerFeed) {
                            dialog.endTouch?.let { touch ->
                                dialog.routeAction?.detach(touch)
                            }
                            dialog.remotePreview.removeAllViews()
                            dialog.endTouch = null
                            val nextFeed = state.remote?.next
                            dialog.routeAction = nextFeed
                            if (nextFeed != null) {
                                dialog.endTouch = RendererView(dialog.activity)
                                dialog.routeAction!!.attach(dialog.endTouch!!)
                                dialog.endTouch!!.setScalingType(
                                    RendererCommon.ScalingType.SCALE_ASPECT_FILL,
                                )
                                dialog.remotePreview.addView(
                                    dialog.endTouch,
                                    FrameLayout.LayoutParams(-1, -1),
                                )
                            }
                        }
                        // The local preview is used only when a remote feed exists. With no remote
                        // feed the local feed is already on the main stage, so it is not shown
                        // twice.
                        val localFeed = if (state.remote != null) state.local else null
                        dialog.remotePreview.visibility = if (dialog.routeAction != null) android.view.View.VISIBLE else android.view.View.GONE
                        dialog.localPreview.visibility = if (localFeed != null) android.view.View.VISIBLE else android.view.View.GONE

                        // The local renderer is always mirrored, unlike the main stage, which
                        // mirrors only when there is no remote feed.
                        if (dialog.speakerAction !== localFeed) {
                            dialog.declineTouch?.let { touch ->
                                dialog.speakerAction?.detach(touch)
                            }
                            dialog.localPreview.removeAllViews()
                            dialog.declineTouch = null
                            dialog.speakerAction = localFeed
                            if (localFeed != null) {
                                dialog.declineTouch = RendererView(dialog.activity)
                                dialog.declineTouch?.setMirror(true)
                                dialog.speakerAction!!.attach(dialog.declineTouch!!)
                                dialog.declineTouch!!.setScalingType(
                                    RendererCommon.ScalingType.SCALE_ASPECT_FILL,
                                )
                                dialog.localPreview.addView(
                                    dialog.declineTouch,
                                    FrameLayout.LayoutParams(-1, -1),
                                )
                            }
                        }
                    }
                } else {
                    // Dismissing the dialog and nulling the reference means the next non-minimized
                    // call builds a fresh dialog.
                    activity.menuDialog?.dismiss()
                    activity.menuDialog = null
                }

                // While minimized, a chip is created once and kept on the activity, and only its
                // text is updated on later emissions.
                if (call != null && state.minimized) {
                    if (activity.pendingHolder == null) {
                        val chipFactory = ViewFactory(activity, 5)
                        val chip = chipFactory.createText("", 14, bold = true).apply {
                            tag = "ongoing_call_chip"
                            gravity = 17
                            setTextColor(-1)
                            setPadding(chipFactory.dp(16), chipFactory.dp(10), chipFactory.dp(16), chipFactory.dp(10))
                            background = GradientDrawable().apply {
                                setColor(-14250907)
                                cornerRadius = chipFactory.dp(22).toFloat()
                            }
                            setOnClickListener(DrawerClickListener(activity, 1))
                        }.also { activity.pendingHolder = it }
                        // The chip is centred near the top of the content frame, offset by the
                        // status bar inset plus 4dp so it clears the status bar.
                        val binding = activity.binding
                        (binding.content as FrameLayout).addView(
                            chip,
                            FrameLayout.LayoutParams(-2, -2, 49).also { layout ->
                                layout.topMargin = activity.insetTop + chipFactory.dp(4)
                            },
                        )
                    }
                    // The chip reads as the call name, a middle dot, and the same status line the
                    // dialog uses.
                    activity.pendingHolder?.text = "${call.name} · ${callStatusLine(state)}"
                } else {
                    // The chip is removed whenever there is no call or the call is no longer
                    // minimized.
                    activity.pendingHolder?.let {
                        val binding = activity.binding
                        (binding.content as FrameLayout).removeView(it)
                    }
                    activity.pendingHolder = null
                }

                // The error is shown once, then cleared in the call manager's state, so later
                // emissions of the same state don't show the toast again.
                state.error?.let { message ->
                    ErrorToast(1, activity, message.toString())
                        .show()
                    activity.getCallManager().stateStore.update { current ->
                        current.copy(error = null)
                    }
                }

                return Unit
            }
        }
    }

    /**
     * The line under the caller's name: who rings whom while ringing, the running time once the
     * call is connected, and otherwise that the connection is being set up or the call is over.
     */
    private fun callStatusLine(state: CallState): String {
        val call = state.call ?: return ""
        return when (call.status) {
            "ringing" -> if (call.incoming) "Входящий звонок" else "Вызов…"
            "active" -> if (state.connected) "%02d:%02d".format(state.seconds / 60, state.seconds % 60) else "Соединение…"
            else -> "Звонок завершён"
        }
    }
}
