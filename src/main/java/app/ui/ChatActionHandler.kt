/*
 * Dispatches UI actions for several screens through one callable reference type. The id chosen at
 * construction picks a branch in invoke, which casts the stored receiver to the screen, form or
 * controller it expects. It then either calls one of that receiver's methods or runs the logic
 * inline. Send actions check input, set an isSending flag and disable the send button before
 * launching a job on the receiver's scope, so repeated taps do nothing. The forward summary dialog
 * is stored on the chat screen so a later invocation can dismiss it before showing another.
 */
package app.ui

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import app.common.ToastMessage
import app.format.MessageLineMapper
import app.handlers.ImageResultHandler
import app.helpdesk.ChatComposerDraft
import app.helpdesk.Message
import app.helpdesk.TextMapper
import app.text.MessageTexts
import app.ui2.ActionTask
import app.ui2.AttachSheet
import app.ui2.ChatScreen
import app.ui2.DialogActionTask
import app.ui2.DialogBuilder
import app.ui2.MailReplyForm
import app.ui2.MenuRow
import app.ui2.MessageMenuController
import app.ui2.NewTopicScreen
import app.ui2.PopupHost
import app.ui2.SendPostJob
import app.ui2.ThreadDetailView
import app.ui2.ThreadImageHandler
import app.ui2.TopicPostJob
import app.widgets.RowViews
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import ru.elmelia.nativeapp.MainActivity

/**
 * All constructor arguments except id go straight to the superclass. The instance is also a
 * no-argument function, so it can be passed wherever a () -> Unit callback is expected.
 */
class ChatActionHandler(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val id: Int
) : o4.g_2(arity, flags, owner, receiver, name, signature), () -> Unit {

    // id selects which bound member of the receiver this reference runs
    override fun invoke() {

        // Each branch casts this value to the type it expects, so an id paired with a receiver of
        // another type fails with ClassCastException.
        val instance = h

        when (id) {

            // Ids 0 and 1 run the same call, as do 9 and 10, and 12 and 13.
            0 -> (instance as ChatFragment).retryLoad()

            1 -> (instance as ChatFragment).retryLoad()

            2 -> (instance as AttachSheet).submit()

            3 -> (instance as MessageMenuController).dismissPopup()

            // Does nothing when no popup is set.
            4 -> (instance as MessageMenuController).popup?.dismiss()

            5 -> {
                val screen = instance as NewTopicScreen
                // The handler is built with the screen and passed to the activity's requestImage,
                // so the image result is routed through it.
                val handler = ImageResultHandler(2, screen)
                screen.activity.requestImage(handler)
            }

            6 -> {
                val screen = instance as NewTopicScreen
                // A send already in progress makes a tap do nothing, with no toast.
                if (!screen.isSending) {
                    val title: Editable? = (screen.binding.titleInput as TextInputEditText).text
                    // A title that is null or only whitespace skips straight to the toast.
                    if (title != null && !title.isBlank()) {
                        val composer = screen.composer
                        val message: Editable? = composer.input.text
                        // The parentheses require a non-blank message or at least one attachment,
                        // and in either case at least one selected section. For example,
                        // attachments with an empty message pass, while a message with no sections
                        // fails.
                        if ((message != null && !message.isBlank() || !screen.attachments.isEmpty()) &&
                            !(screen.selectedSections as List<*>).isEmpty()
                        ) {
                            // The flag and the disabled button are set before launching, so a
                            // second tap cannot start another post while TopicPostJob runs on the
                            // screen's scope.
                            screen.isSending = true
                            composer.sendButton.isEnabled = false
                            screen.scope.launch(block = TopicPostJob(screen, null))
                            return
                        }
                    }
                    // Reached whenever any check fails, since the successful path returns before
                    // it.
                    ToastMessage(
                        0, screen.activity,
                        "\u0423\u043a\u0430\u0436\u0438\u0442\u0435 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u0435, \u0440\u0430\u0437\u0434\u0435\u043b \u0438 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435"
                    ).show()
                }
            }

            7 -> {
                val view = instance as ThreadDetailView
                val handler = ThreadImageHandler(view, 1)
                view.activity.requestImage(handler)
            }

            8 -> {
                val view = instance as ThreadDetailView
                // Unlike the topic form, an empty reply here silently does nothing.
                if (!view.isSending) {
                    val composer = view.composer
                    val text = composer.input.text.toString()
                    val attachments = view.attachments
                    val replyTo = view.replyTo
                    if (!text.isBlank() || !attachments.isEmpty()) {
                        // Prefix the reply with a quote of the answered message
                        val body = replyTo?.let {
                            // A quoted message with blank text is replaced by a fixed label. The
                            // quote keeps at most 600 characters, each of its lines is mapped by
                            // TextMapper(6), and the user's text follows after an empty line. For
                            // a reply to text "a\nb", the body is "> " plus the author, then the
                            // two mapped lines, an empty line and the new text.
                            val quoted = if (it.text.isBlank()) "\u0412\u043b\u043e\u0436\u0435\u043d\u0438\u0435" else it.text
                            "> " + it.author + "\n" +
                                quoted.take(600).split('\n').joinToString("\n", transform = TextMapper(6)) +
                                "\n\n" + text
                        } ?: text
                        view.isSending = true
                        composer.sendButton.isEnabled = false
                        // The job receives both the composed body and the raw text, along with the
                        // attachments and replyTo.
                        view.scope.launch(block = SendPostJob(view, body, attachments, text, replyTo, null))
                    }
                }
            }

            9 -> {
                val form = instance as MailReplyForm
                // Submits only when the form is ready and not already submitting.
                if (form.isReady && !form.isSubmitting) {
                    form.submit()
                }
            }

            10 -> {
                val form = instance as MailReplyForm
                if (form.isReady && !form.isSubmitting) {
                    form.submit()
                }
            }

            11 -> {
                val screen = instance as ChatScreen
                val activity: MainActivity = screen.activity
                // The draft is looked up by chat id in the activity's app state; with no draft,
                // nothing happens.
                val draft = activity.appState().composerDrafts[screen.chat.id] as ChatComposerDraft?
                if (draft != null) {
                    val reply = draft.replyTo
                    if (reply != null) {
                        // A draft reply and a draft forward are handled independently, so both may
                        // apply in one run.
                        screen.showReply(reply.id)
                    }
                    val forward = draft.forward
                    if (forward != null) {
                        // Any previous forward dialog is dismissed first, so only one is open.
                        screen.forwardDialog?.dismiss()
                        val messages = forward.messages
                        // Exactly one message is applied directly; any other count, including
                        // zero, opens a summary dialog.
                        if (messages.size == 1) {
                            screen.applyForward(forward)
                        } else {
                            val group: ViewGroup = screen.viewFactory.createContainer(0)
                            // The rows' actions are built before the dialog exists, so they share
                            // this holder. It is filled once create returns and before the dialog
                            // is shown.
                            val dialogRef = Ref.ObjectRef<Dialog>()
                            val settingsRow: View = RowViews.create(
                                activity,
                                MenuRow(
                                    "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u043f\u0435\u0440\u0435\u0441\u044b\u043b\u043a\u0438",
                                    2131165417,
                                    action = ActionTask(dialogRef, screen, forward, 11)
                                )
                            )
                            // The tags identify the two rows inside group.
                            settingsRow.tag = "forward_settings"
                            group.addView(settingsRow)
                            val cancelRow: View = RowViews.create(
                                activity,
                                MenuRow(
                                    "\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u043f\u0435\u0440\u0435\u0441\u044b\u043b\u043a\u0443",
                                    2131165425,
                                    true,
                                    DialogActionTask(11, screen, dialogRef)
                                )
                            )
                            cancelRow.tag = "forward_summary_cancel"
                            group.addView(cancelRow)
                            val builder = DialogBuilder(activity)
                            // Title and message both pass the count to MessageTexts.messageWord,
                            // so the word form follows the number of messages; the message also
                            // names the source via sourceName.
                            builder.setTitle(messages.size.toString() + " " + MessageTexts.messageWord(messages.size))
                            builder.message = "\u0412\u044b \u0432\u044b\u0431\u0440\u0430\u043b\u0438 " + messages.size + " " +
                                MessageTexts.messageWord(messages.size) + ". \u041e\u0442 " + forward.sourceName()
                            builder.content = group
                            builder.setNegativeButton("\u0417\u0430\u043a\u0440\u044b\u0442\u044c", null)
                            val dialog = builder.create()
                            dialogRef.element = dialog
                            // Kept on the screen so the next run of this branch can dismiss it.
                            screen.forwardDialog = dialog
                            dialog.show()
                        }
                    }
                }
            }

            12 -> (instance as ChatScreen).clearComposerDraft()

            13 -> (instance as ChatScreen).clearComposerDraft()

            14 -> (instance as ChatScreen).showPinnedMessages()

            15 -> (instance as ChatScreen).clearScreenState()

            16 -> (instance as ChatScreen).imeWindowInsets()

            17 -> {
                val screen = instance as ChatScreen
                // Only the first selected message is considered; an empty selection does nothing.
                val message: Message? = screen.selectedMessages().firstOrNull()
                if (message != null) {
                    val userId = screen.session.profile?.id
                    // Only the user's own, not forwarded message can be edited
                    val editable = if (message.author == userId && message.forwardedFrom == null) message else null
                    if (editable != null) {
                        screen.imeWindowInsets()
                        screen.startEditing(editable)
                    }
                }
            }

            18 -> {
                val screen = instance as ChatScreen
                // Passes the whole selection, which may be empty.
                screen.cancelEditing(screen.selectedMessages())
            }

            19 -> {
                val screen = instance as ChatScreen
                val list = screen.selectedMessages()
                // An empty selection copies nothing and shows no toast.
                if (!list.isEmpty()) {
                    val names = screen.participantNames()
                    var text: String
                    // A single message copies its own text, falling back to
                    // MessageTexts.previewText when that text is blank. Several messages are each
                    // formatted by MessageLineMapper with the participant names and separated by
                    // an empty line.
                    if (list.size == 1) {
                        text = list[0].text
                        if (text.isBlank()) {
                            text = MessageTexts.previewText(list[0])
                        }
                    } else {
                        text = list.joinToString("\n\n", transform = MessageLineMapper(12, names))
                    }
                    val context: Context = screen.activity
                    // The string equals Context.CLIPBOARD_SERVICE.
                    val clipboard = context.getSystemService("clipboard") as ClipboardManager
                    clipboard.setPrimaryClip(
                        ClipData.newPlainText("\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f", text)
                    )
                    screen.imeWindowInsets()
                    ToastMessage(0, context, "\u0421\u043a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u043d\u043e").show()
                }
            }

            20 -> (instance as ChatScreen).handleSelectionAction()

            // Id 21 dismisses an existing popup. Every unlisted id, including negative ones, calls
            // hide on the receiver as a PopupHost.
            21 -> (instance as PopupHost).popup?.dismiss()

            else -> (instance as PopupHost).hide()

        }

    }

}
