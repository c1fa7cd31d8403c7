/*
 * Single-argument callback bound to a receiver, where variant chooses which receiver method gets
 * the argument and how both are cast. Variant 0 turns an app notification into navigation or an
 * info dialog. Variants 1 to 6 forward camera, attachment, message, index and forward-draft values
 * to the activity, attach sheet or chat view. Any other variant passes a Throwable to a y4.b0_2
 * receiver.
 */
package app.mail;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.FunctionReferenceImpl;

import kotlinx.coroutines.CompletableDeferred;

import app.helpdesk.Account;

import app.helpdesk.AppNotification;

import app.helpdesk.ForwardDraft;

import app.helpdesk.LocalAttachment;

import app.helpdesk.Message;

import app.ui2.AttachSheet;

import app.ui2.ChatScreen;

import app.ui2.DialogBuilder;

import kotlin.jvm.functions.Function1;

import ru.elmelia.nativeapp.MainActivity;

public final class ActivityCallbackAdapter extends FunctionReferenceImpl implements Function1 {
    /**
     * Fixed at construction. The argument type must match the variant, or the cast in invoke
     * throws ClassCastException.
     */
    public final int variant;

    public ActivityCallbackAdapter(int arity, Object receiver, Class owner, String name, String signature, int flags, int variant) {
        // The superclass records the bound receiver and the referenced method's owner, name and
        // signature.
        super(arity, receiver, owner, name, signature, flags);
        this.variant = variant;
    }

    // Dispatches the argument to the bound receiver according to variant.
    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        Object receiver = this.receiver;
        switch (this.variant) {
            case 0: {
                AppNotification notification = (AppNotification) obj;
                MainActivity activity = (MainActivity) receiver;
                Account account = ((AppState) activity.getViewModel().state.getValue()).account;
                // With no signed-in account the notification is dropped with no dialog and no
                // navigation.
                if (account != null) {
                    String type = notification.type;
                    boolean isTicket = type.equals("ticket");
                    String title = notification.title;
                    int targetId = notification.entityId;
                    // Branches are tried in the order ticket, chat, mail, forum, and each needs a
                    // positive targetId and the matching permission. A ticket notification without
                    // tickets.view skips its branch, and since no later branch can match its type,
                    // it ends in the dialog.
                    if (isTicket && targetId > 0 && account.hasPermission("tickets.view")) {
                        activity.getViewModel().navigate(new Route(Screen.TICKET, notification.entityId, title, null, null, false, null, null, false, 2040));
                    } else if (type.equals("chat") && targetId > 0 && account.hasPermission("messenger.access")) {
                        activity.getViewModel().navigate(new Route(Screen.CHAT, notification.entityId, title, null, null, false, null, null, false, 2040));
                    } else if (type.equals("mail") && targetId > 0 && account.hasPermission("mail.manage")) {
                        // Mask 2024 differs from 2040 only in the bit worth 16, so here the
                        // notification's mailSite is kept instead of being emptied.
                        activity.getViewModel().navigate(new Route(Screen.MAIL_MESSAGE, notification.entityId, title, null, notification.mailSite, false, null, null, false, 2024));
                    } else if (SetsKt.setOf(new String[]{"forum", "forum_topic"}).contains(type) && targetId > 0
                            && account.hasPermission("forum.access")) {
                        activity.getViewModel().navigate(new Route(Screen.FORUM_TOPIC, notification.entityId, title, null, null, false, null, null, false, 2040));
                    } else {
                        // Fallback for unknown types, a missing permission or a targetId of zero
                        // or less: a dialog that shows the title and body, with one positive
                        // button that has no listener.
                        DialogBuilder dialogBuilder = new DialogBuilder(activity);
                        dialogBuilder.title = title;
                        dialogBuilder.message = notification.body;
                        dialogBuilder.setPositiveButton("\u0417\u0430\u043a\u0440\u044b\u0442\u044c", null);
                        dialogBuilder.show();
                    }
                }
                return unit;
            }
            case 1:
                ((MainActivity) receiver).captureAttachment(((Boolean) obj).booleanValue());
                return unit;
            case 2:
                ((AttachSheet) receiver).toggleItem((LocalAttachment) obj);
                return unit;
            case 3:
                ((ChatScreen) receiver).handleMessage((Message) obj);
                return unit;
            case 4:
                ((ChatScreen) receiver).handleIndex(((Number) obj).intValue());
                return unit;
            case 5:
                ((ChatScreen) receiver).handleForward((ForwardDraft) obj);
                return unit;
            case 6:
                ((ChatScreen) receiver).handleIndex(((Number) obj).intValue());
                return unit;
            default:
                ((CompletableDeferred) receiver).completeExceptionally((Throwable) obj);
                return unit;
        }
    }
}
