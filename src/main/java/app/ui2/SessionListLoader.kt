/*
 * Loads the account's device sessions and rebuilds the settings container from them: a header and
 * row for this device, a bulk action to end all other sessions with a note under it, then the
 * other sessions separated by 1dp dividers. The companion builders are reused by the click
 * handlers, which receive the same repository, client, container, error view and busy flag. The
 * busy flag is shared state that run always clears when it ends. On failure, the error view shows
 * the message and gets a ClickHandler built from the same state.
 */
package app.ui2

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.helpdesk.ApiClient
import app.helpdesk.ApiRepository
import app.helpdesk.DeviceSession
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import androidx.appcompat.widget.AppCompatTextView
import app.serial.AbstractParcelDecoder.Companion.buildActionRow
import app.serial.ViewFactory
import app.ui.util.AppUtils.createIconView
import app.ui.util.AppUtils.createRoundedDrawable
import chat.util.MessageUtils
import chat.util.MessageUtils.createIconButton
import ru.elmelia.nativeapp.R
import ui.SettingsScreen

internal class SessionListLoader(
    private val client: ApiRepository,
    private val currentSession: ApiClient,
    private val errorView: AppCompatTextView,
    private val container: LinearLayout,
    private val screen: SettingsScreen,
    private val busy: Ref.BooleanRef
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {

    /** Launch block: loads and shows the sessions (see run). */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    /**
     * Any failure of the fetch or the view building lands in the catch block, and the finally
     * block runs on every exit path.
     */
    private suspend fun run() {
        try {
            val sessions = client.getSessions()
            // Results are dropped if the active client changed while loading.
            if (currentSession === client.api) {
                // Only the first session flagged current gets the this-device row; any others
                // flagged current appear in neither section.
                val otherSessions = sessions.filter { it.current.not() }
                // Hiding the error view here clears an error left by an earlier failed load once a
                // load succeeds.
                errorView.visibility = View.GONE
                // Old rows are removed first, so reloading replaces the list instead of appending
                // to it.
                container.removeAllViews()
                // If no session is flagged current, the this-device header and row are both
                // skipped.
                sessions.firstOrNull { it.current }?.let { current ->
                    addHeader(container, screen, "Это устройство")
                    container.addView(
                        buildSessionRow(container, client, current, currentSession, screen, busy, errorView)
                    )
                }
                // For sessions [A current, B, C], otherSessions is [B, C], so the bulk action and
                // its note appear; with only A, both are omitted.
                if (otherSessions.isNotEmpty()) {
                    container.addView(
                        buildActionRow(
                            screen.activity,
                            BlypAction(
                                "Завершить все другие сеансы",
                                R.drawable.x3,
                                true,
                                ActionTask2(1, screen, currentSession, client, errorView, busy, container)
                            )
                        )
                    )
                    // Size 13, secondary style; the padding set next replaces the spacing
                    // createText applies.
                    createText(
                        screen.uiBuilder,
                        "Вы выйдете на всех устройствах, кроме этого.",
                        13,
                        secondary = true,
                        bold = false,
                        topDp = 8
                    ).apply {
                        setPadding(screen.uiBuilder.dp(8), screen.uiBuilder.dp(2), screen.uiBuilder.dp(8), screen.uiBuilder.dp(8))
                    }.also(container::addView)
                }
                // This header is added even when there are no other sessions, so the empty text
                // below always has a heading.
                addHeader(container, screen, "Активные сеансы")
                if (otherSessions.isEmpty()) {
                    container.addView(screen.uiBuilder.createEmptyText("Других активных сеансов нет"))
                } else {
                    // Every row, the last included, is followed by its own divider.
                    otherSessions.forEach { session ->
                        container.addView(buildSessionRow(container, client, session, currentSession, screen, busy, errorView))
                        // The divider is a plain View with layout params -1 (MATCH_PARENT) wide
                        // and 1dp high, filled with the border color.
                        container.addView(
                            View(screen.activity).apply {
                                setBackgroundColor(screen.uiBuilder.color(R.color.app_border))
                            },
                            LinearLayout.LayoutParams(-1, screen.uiBuilder.dp(1))
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops normally instead of showing it as a
            // load error.
            if (e is CancellationException) throw e
            // The fallback text is used when the exception carries no message.
            errorView.text = e.message ?: "Не удалось загрузить сеансы"
            errorView.visibility = View.VISIBLE
            errorView.setOnClickListener(
                ClickHandler(busy, currentSession, client, screen, errorView, container)
            )
        } finally {
            // This runs even when the results were dropped because the client changed.
            busy.element = false
        }
    }

    companion object {
        /**
         * A null session means ending all other sessions, and it picks both the title and the
         * message. The dialog is stored in screen.dialog. Cancel has no listener, and Confirm
         * passes all arguments on to ConfirmActionHandler.
         */
        fun showFinishDialog(
            container: LinearLayout,
            repository: ApiRepository,
            session: DeviceSession?,
            client: ApiClient,
            screen: SettingsScreen,
            busy: Ref.BooleanRef,
            errorView: AppCompatTextView
        ) {
            screen.dialog = DialogBuilder(screen.activity).apply {
                title = if (session == null) "Завершить все другие сеансы?" else "Завершить сеанс?"
                message = session?.name ?: "Вы выйдете на всех устройствах, кроме этого."
                setNegativeButton("Отмена", null)
                setPositiveButton(
                    "Завершить",
                    ConfirmActionHandler(
                        container,
                        repository,
                        session,
                        client,
                        screen,
                        busy,
                        errorView
                    )
                )
            }.show()
        }

        /**
         * Builds one session row: icon, text column and, for other devices only, a finish button.
         */
        fun buildSessionRow(
            container: LinearLayout,
            repository: ApiRepository,
            session: DeviceSession,
            client: ApiClient,
            screen: SettingsScreen,
            busy: Ref.BooleanRef,
            errorView: AppCompatTextView
        ): LinearLayout {
            // Only the exact type "mobile" gets the x5 icon and first color; any other value,
            // blank included, gets x1 and the second color.
            val mobile = session.type == "mobile"
            val iconColor = if (mobile) -13203890 else -15108468
            val ui = screen.uiBuilder
            return ui.createRow().apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(ui.dp(8), ui.dp(12), ui.dp(4), ui.dp(12))

                addView(
                    createIconView(ui, if (mobile) R.drawable.x5 else R.drawable.x1, 23, -1).apply {
                        background = createRoundedDrawable(ui, iconColor)
                        setPadding(ui.dp(11), ui.dp(11), ui.dp(11), ui.dp(11))
                    },
                    LinearLayout.LayoutParams(ui.dp(46), ui.dp(46)).apply {
                        marginEnd = ui.dp(12)
                    }
                )

                addView(
                    ui.createLinearLayout(0).apply {
                        addView(createText(ui, session.name, 17, secondary = false, bold = true, topDp = 4))
                        if (session.client.isBlank().not()) {
                            addView(createText(ui, session.client, 14, secondary = true, bold = false, topDp = 8))
                        }
                        // The current session shows "в сети" in place of a formatted lastSeen.
                        val seenValue = if (session.current) "в сети" else session.lastSeen.formatTimestamp()
                        listOf(session.ip, seenValue)
                            .filter(String::isNotBlank)
                            .joinToString(" · ")
                            .takeIf(String::isNotEmpty)
                            ?.let { data ->
                                addView(createText(ui, data, 13, secondary = true, bold = false, topDp = 8))
                            }
                        // The sign-in line appears only when createdAt is non-blank, formatted and
                        // prefixed with "Вход · ".
                        session.createdAt
                            .takeIf(String::isNotBlank)
                            ?.let { "Вход · ${it.formatTimestamp()}" }
                            ?.let { addView(createText(ui, it, 12, secondary = true, bold = false, topDp = 8)) }
                    },
                    LinearLayout.LayoutParams(0, -2, 1f)
                )

                // The current device gets no finish button; the button's text includes the session
                // name, and its LayoutUpdateAction gets the same shared state.
                if (session.current.not()) {
                    addView(
                        createIconButton(
                            ui,
                            "Завершить сеанс ${session.name}",
                            R.drawable.x4,
                            LayoutUpdateAction(container, repository, session, client, screen, busy, errorView)
                        )
                    )
                }
            }
        }

        /**
         * Section header: size 16 bold in the primary color, with 16dp of space above and 8dp on
         * the other sides.
         */
        fun addHeader(container: LinearLayout, screen: SettingsScreen, text: String) {
            container.addView(
                createText(screen.uiBuilder, text, 16, secondary = false, bold = true, topDp = 4).apply {
                    setTextColor(screen.uiBuilder.color(R.color.app_primary))
                    setPadding(screen.uiBuilder.dp(8), screen.uiBuilder.dp(16), screen.uiBuilder.dp(8), screen.uiBuilder.dp(8))
                }
            )
        }
    }
}

// Text view with the factory's text defaults: secondary picks the muted colour, and topDp is the
// defaults mask of ViewFactory.text (which of the other arguments it replaces).
private fun createText(factory: ViewFactory, text: CharSequence?, size: Int, secondary: Boolean, bold: Boolean, topDp: Int): AppCompatTextView =
    ViewFactory.createText(factory, text, size, secondary, bold, topDp)

// A server timestamp as local "dd.MM.yyyy HH:mm".
private fun String.formatTimestamp(): String = MessageUtils.formatTimestamp(this)
