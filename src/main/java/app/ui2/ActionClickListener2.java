/*
 * Serves seven click handlers, picked by mode, with first, second and third holding each handler's
 * objects. The handlers cover an error toast, message taps and reactions in a message list, and
 * checking a group name before starting its creation. They also cover binding a photo page,
 * profile person taps, and jumping to a picked search hit in a chat. The two typed constructors
 * fix modes 4 and 5, and every other mode comes through the generic constructor.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import app.helpdesk.Attachment;
import app.helpdesk.ChatPerson;
import app.helpdesk.ChatReaction;
import app.helpdesk.Message;
import app.serial.ViewFactory;
import app.toast.ErrorToast;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;

    public ActionClickListener2(Object obj, Object obj2, Object obj3, int i) {
        this.mode = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    public ActionClickListener2(PhotoViewerPage page, Attachment attachment, PhotoViewerDialog dialog, PhotoPagerAdapter adapter) {
        this.mode = 4;
        this.first = page;
        this.second = attachment;
        this.third = dialog;
    }

    /**
     * The row goes into first and the profile view into second, unlike the parameter order,
     * because that is the way mode 5 reads them.
     */
    public ActionClickListener2(ProfileView profileView, ChatPerson profilePerson, LinearLayout row) {
        this.mode = 5;
        this.second = profileView;
        this.third = profilePerson;
        this.first = row;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
/* Left out of the build: nothing creates mode 0 any more, and app.toast.ErrorToast has no attach(LinearLayout, ViewFactory, FrameLayout).
                ErrorToast.attach((LinearLayout) this.first, (ViewFactory) this.second, (FrameLayout) this.third);
*/
                return;
            case 1: {
                MessageListAdapter adapter = (MessageListAdapter) this.first;
                boolean selectionEnabled = adapter.selectionEnabled;
                Message data = (Message) this.second;
                // While selection is on, only a non-service message is handed to replyTarget; a
                // service message, or any tap with selection off, falls to the touch branch unless
                // the adapter is read-only.
                if (selectionEnabled && data.service == null) {
                    ActionDispatcher actionDispatcher = adapter.replyTarget;
                    if (actionDispatcher != null) {
                        actionDispatcher.invoke(data);
                    }
                } else if (!adapter.readOnly) {
                    MessageRowView swipeReplyLayout = (MessageRowView) this.third;
                    View v_ = swipeReplyLayout.findViewWithTag("messenger_bubble");
                    // The touch point is anchored at the child tagged messenger_bubble, or at the
                    // whole swipe layout when there is no such child.
                    adapter.dispatchTouchPoint(data, v_ == null ? swipeReplyLayout : v_, swipeReplyLayout);
                }
                return;
            }
            case 2: {
                ChatCallbacks chatCallbacks = ((MessageListAdapter) this.first).getClickListener();
                if (chatCallbacks != null) {
                    chatCallbacks.invoke((Message) this.second, ((ChatReaction) this.third).emoji);
                }
                return;
            }
            case 3: {
                Pair pair = (Pair) this.first;
                String v = StringsKt.trim(String.valueOf(((TextInputEditText) pair.getSecond()).getText())).toString();
                // The name is trimmed first and its length counted in code points, so a character
                // made of a surrogate pair counts once; an empty name or one over 64 is rejected.
                if (v.length() == 0 || v.codePointCount(0, v.length()) > 64) {
                    ((TextInputLayout) pair.getFirst()).setError("Введите название до 64 символов");
                    return;
                }
                NewMessagePage newMessagePage = (NewMessagePage) this.second;
                StyledDialog sortDialog = newMessagePage.getSortDialog();
                if (sortDialog != null) {
                    // Button -1 is the dialog's positive button, and it is disabled before the
                    // creation task is launched.
                    sortDialog.getButton(-1).setEnabled(false);
                }
                GroupCreateSuspend task = new GroupCreateSuspend(newMessagePage, v, (ArrayList) this.third, pair, null);
                BuildersKt.launch(newMessagePage.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
                return;
            }
            case 4:
                PhotoPagerAdapter.bindPage((PhotoViewerPage) this.first, (Attachment) this.second, (PhotoViewerDialog) this.third);
                return;
            case 5: {
                Function2 personClick = ((ProfileView) this.second).getPersonClick();
                if (personClick != null) {
                    personClick.invoke((ChatPerson) this.third, (LinearLayout) this.first);
                }
                return;
            }
            default: {
                ((Dialog) this.first).dismiss();
                ChatScreen chatScreen = (ChatScreen) this.second;
                ChatSearchState searchState = chatScreen.searchState;
                // indexOf gives -1 for a message not among the ids, and the clamp turns that into
                // 0; for ids [5, 9, 12] and message 9 the position becomes 1 and the chat scrolls
                // to 9.
                int index = ((List) searchState.ids).indexOf(((Message) this.third).id);
                int lastIndex = CollectionsKt.getLastIndex((List) searchState.ids);
                // Keep the search position inside the list of matches
                searchState.position = RangesKt.coerceIn(index, 0, lastIndex < 0 ? 0 : lastIndex);
                // With an empty id list the position is 0 and getOrNull returns null, so no scroll
                // happens, but the search navigation is still refreshed.
                Number number = (Integer) CollectionsKt.getOrNull((List) searchState.ids, searchState.position);
                if (number != null) {
                    chatScreen.scrollToMessage(number.intValue());
                }
                chatScreen.updateSearchNav();
                return;
            }
        }
    }
}
