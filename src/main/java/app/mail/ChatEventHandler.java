/*
 * Reacts to values from two flows, chosen by kind. Kind 0 takes event names and asks the view
 * model to refresh chat status or messages. Any other kind takes Route values and calls
 * onRouteChanged. Both do nothing while the view model's active flag is false.
 */
package app.mail;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ChatEventHandler implements FlowCollector {
    public final int kind;
    public final MainViewModel viewModel;

    public ChatEventHandler(MainViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (this.kind) {
            case 0:
                String event = (String) value;
                boolean shouldRefresh;
                check: {
                    // Typing and presence events refresh only the status, and only on the CHAT
                    // screen; for example, chat_typing while on CHATS does nothing.
                    if (this.viewModel.active && ((AppState) this.viewModel.state.getValue()).route.page == Screen.CHAT && SetsKt.setOf(new String[]{"chat_typing", "presence_updated"}).contains(event)) {
                        this.viewModel.refreshChatStatus();
                    }

                    if (this.viewModel.active) {
                        // This event set shares no name with the typing set, so one event triggers
                        // at most one refresh. For example, chat_read while on TICKET refreshes
                        // messages.
                        if (SetsKt.setOf(new Screen[]{Screen.TICKET, Screen.CHAT, Screen.CHATS}).contains(((AppState) this.viewModel.state.getValue()).route.page) && SetsKt.setOf(new String[]{"connected", "ticket_message_created", "ticket_read", "chat_message_created", "chat_read", "message_created", "chat_list_updated", "chat_created"}).contains(event)) {
                            shouldRefresh = true;
                            break check;
                        }
                    }

                    shouldRefresh = false;
                }

                if (shouldRefresh) {
                    this.viewModel.refreshMessages();
                }

                return Unit.INSTANCE;
            default:
                Route route = (Route) value;
                if (this.viewModel.active) {
                    this.viewModel.onRouteChanged();
                }

                return Unit.INSTANCE;
        }
    }
}
