/*
 * Two-argument callback for ChatScreen whose meaning depends on kind. Kind 0 toggles an emoji
 * reaction on a message, kind 1 dispatches an item action for the open chat, and any other kind
 * handles a choice picked from a dialog list.
 */
package app.ui2;

import android.content.DialogInterface;
import app.helpdesk.Message;
import app.mail.AppState;
import app.mail.ItemActionCoroutineKt;
import kotlin.coroutines.Continuation;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;

public final class ChatCallbacks implements Function2 {
    public final int kind;
    public final ChatScreen presenter;

    public ChatCallbacks(ChatScreen chatScreen, int i) {
        this.kind = i;
        this.presenter = chatScreen;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object objInvoke;
        switch (this.kind) {
            case 0:
                Message message = (Message) obj;
                String str = (String) obj2;
                Intrinsics.checkNotNullParameter(message, "m");
                Intrinsics.checkNotNullParameter(str, "emoji");
                MainViewModel viewModel = this.presenter.activity.getViewModel();
                viewModel.addReaction(message, str);
                objInvoke = Unit.INSTANCE;
                break;
            case 1:
                // obj must be an Integer and obj2 a Boolean; a null argument throws
                // NullPointerException on unboxing.
                int iIntValue = (Integer) obj;
                boolean zBooleanValue = (Boolean) obj2;
                MainViewModel viewModel2 = this.presenter.activity.getViewModel();
                // The route is read from the view model's state at call time, so if the current
                // page is no longer CHAT the action is dropped silently.
                Route route = ((AppState) viewModel2.getUiState().getValue()).route;
                if (route.page == Screen.CHAT) {
                    viewModel2.runAction(continuation -> ItemActionCoroutineKt.runPinMessage(viewModel2, iIntValue, route, zBooleanValue, (Continuation) continuation));
                }
                objInvoke = Unit.INSTANCE;
                break;
            default:
                // Item 0 opens the pinned messages, item 1 enters search, and every other index
                // opens the info popup anchored to selectionBar.
                DialogInterface dialogInterface = (DialogInterface) obj;
                int iIntValue2 = (Integer) obj2;
                Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");
                ChatScreen chatScreen = this.presenter;
                if (iIntValue2 == 0) {
                    chatScreen.showPins();
                } else if (iIntValue2 != 1) {
                    chatScreen.openChatInfo(chatScreen.topBar);
                } else {
                    chatScreen.startSearch();
                }
                objInvoke = Unit.INSTANCE;
                break;
        }
        return objInvoke;
    }
}
