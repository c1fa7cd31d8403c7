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
import app.toast.ErrorToast as ToastMessage
import app.format.MessageLineMapper
import app.mail.DialogActionHandler
import app.helpdesk.ChatComposerDraft
import app.helpdesk.Message
import app.helpdesk.TextMapper
import app.messaging.util.CommonUtils
import app.ui2.ActionTask
import app.helpdesk.Attachment
import app.ui2.AttachSheet
import app.ui2.ComposeActionHandler
import app.ui2.ChatScreen
import app.ui2.DialogActionTask
import app.ui2.DialogBuilder
import app.ui2.MailReplyForm
import app.ui2.BlypAction
import app.ui2.MessageMenuController
import app.ui2.NewTopicScreen
import app.ui2.BrowserSession
import app.ui2.SendPostJob
import app.ui2.ThreadDetailView
import app.ui2.SelectionCallback
import app.ui2.TopicPostJob
import app.serial.AbstractParcelDecoder
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import ru.elmelia.nativeapp.MainActivity

/**
 * Besides id only the receiver is kept; the other arguments name the referenced member. It is also a
 * no-argument function, so it can be passed wherever a () -> Unit callback is expected.
 */
class ChatActionHandler(
    arity: Int,
    val receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val id: Int
) : () -> Unit {

    // id selects which bound member of the receiver this reference runs
    override fun invoke() {

        // Each branch casts this value to the type it expects, so an id paired with a receiver of
        // another type fails with ClassCastException.
        val instance = receiver

        when (id) {

            // Ids 0 and 1 run the same call, as do 9 and 10, and 12 and 13.
            0 -> (instance as ChatScreen).retryLoad()

            1 -> (instance as ChatScreen).retryLoad()

            2 -> (instance as AttachSheet).submit()

            3 -> (instance as MessageMenuController).dismissPopup()

            // Does nothing when no popup is set.
            4 -> (instance as MessageMenuController).popup?.dismiss()

            5 -> {
                val screen = instance as NewTopicScreen
                // The handler is built with the screen and passed to the activity's requestImage,
                // so the image result is routed through it.
                val handler = DialogActionHandler(2, screen)
                screen.activity.openAttachmentSheet(handler)
            }

            6 -> {
                val screen = instance as NewTopicScreen
                // A send already in progress makes a tap do nothing, with no toast.
                if (!screen.attached) {
                    val title: Editable? = (screen.titleField.second as TextInputEditText).text
                    // A title that is null or only whitespace skips straight to the toast.
                    if (title != null && !title.isBlank()) {
                        val composer = screen.composer
                        val message: CharSequence? = composer.input.text
                        // The parentheses require a non-blank message or at least one attachment,
                        // and in either case at least one selected section. For example,
                        // attachments with an empty message pass, while a message with no sections
                        // fails.
                        if ((message != null && !message.isBlank() || !screen.attachmentList.isEmpty()) &&
                            !(screen.pendingAttachments as List<*>).isEmpty()
                        ) {
                            // The flag and the disabled button are set before launching, so a
                            // second tap cannot start another post while TopicPostJob runs on the
                            // screen's scope.
                            screen.attached = true
                            composer.sendButton.isEnabled = false
                            screen.scope.launch { TopicPostJob(screen).post() }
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
                val handler = SelectionCallback(view, 1)
                view.activity.openAttachmentSheet(handler)
            }

            8 -> {
                val view = instance as ThreadDetailView
                // Unlike the topic form, an empty reply here silently does nothing.
                if (!view.rendered) {
                    val composer = view.composer
                    val text = composer.input.text.toString()
                    val attachments = view.attachments
                    val replyTo = view.quotedReply
                    if (!text.isBlank() || !attachments.isEmpty()) {
                        // Prefix the reply with a quote of the answered message
                        val body = replyTo?.let {
                            // A quoted message with blank text is replaced by a fixed label. The
                            // quote keeps at most 600 characters, each of its lines is mapped by
                            // TextMapper(6), and the user's text follows after an empty line. For
                            // a reply to text "a\nb", the body is "> " plus the author, then the
                            // two mapped lines, an empty line and the new text.
                            val quoted = if (it.body.isBlank()) "\u0412\u043b\u043e\u0436\u0435\u043d\u0438\u0435" else it.body
                            "> " + it.author + "\n" +
                                quoted.take(600).split('\n').map(TextMapper(6)).joinToString("\n") +
                                "\n\n" + text
                        } ?: text
                        view.rendered = true
                        composer.sendButton.isEnabled = false
                        // The job receives both the composed body and the raw text, along with the
                        // attachments and replyTo.
                        view.scope.launch { SendPostJob(view, body, attachments as List<Attachment>, text, replyTo).invokeSuspend() }
                    }
                }
            }

            9 -> {
                val form = instance as MailReplyForm
                // Submits only when the form is ready and not already submitting.
                if (form.sent && !form.sending) {
                    ComposeActionHandler(form, 2).invoke()
                }
            }

            10 -> {
                val form = instance as MailReplyForm
                if (form.sent && !form.sending) {
                    ComposeActionHandler(form, 2).invoke()
                }
            }

            11 -> {
                val screen = instance as ChatScreen
                val activity: MainActivity = screen.activity
                // The draft is looked up by chat id in the activity's app state; with no draft,
                // nothing happens.
                val draft = activity.viewModel.composerDrafts[screen.route.id] as ChatComposerDraft?
                if (draft != null) {
                    val reply = draft.reply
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
                            val group: ViewGroup = screen.ui.column(0)
                            // The rows' actions are built before the dialog exists, so they share
                            // this holder. It is filled once create returns and before the dialog
                            // is shown.
                            val dialogRef = Ref.ObjectRef<Dialog>()
                            val settingsRow: View = AbstractParcelDecoder.createMenuRow(
                                activity,
                                BlypAction(
                                    "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u043f\u0435\u0440\u0435\u0441\u044b\u043b\u043a\u0438",
                                    2131165417,
                                    DialogActionTask(dialogRef, screen, forward, 11), 0
                                )
                            )
                            // The tags identify the two rows inside group.
                            settingsRow.tag = "forward_settings"
                            group.addView(settingsRow)
                            val cancelRow: View = AbstractParcelDecoder.createMenuRow(
                                activity,
                                BlypAction(
                                    "\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u043f\u0435\u0440\u0435\u0441\u044b\u043b\u043a\u0443",
                                    2131165425,
                                    true,
                                    ActionTask(11, screen, dialogRef)
                                )
                            )
                            cancelRow.tag = "forward_summary_cancel"
                            group.addView(cancelRow)
                            val builder = DialogBuilder(activity)
                            // Title and message both pass the count to MessageTexts.messageWord,
                            // so the word form follows the number of messages; the message also
                            // names the source via sourceName.
                            builder.title = messages.size.toString() + " " + CommonUtils.getMessagesWord(messages.size)
                            builder.message = "\u0412\u044b \u0432\u044b\u0431\u0440\u0430\u043b\u0438 " + messages.size + " " +
                                CommonUtils.getMessagesWord(messages.size) + ". \u041e\u0442 " + forward.senderNames()
                            builder.customView = group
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
                    val userId = screen.state.account?.username
                    // Only the user's own, not forwarded message can be edited
                    val editable = if (message.author == userId && message.quote?.forwarded != true) message else null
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
                        text = list[0].body
                        if (text.isBlank()) {
                            text = CommonUtils.getMessagePreview(list[0])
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
            // load on the receiver as a BrowserSession.
            21 -> (instance as BrowserSession).view?.dismiss()

            else -> (instance as BrowserSession).load()

        }

    }

}
