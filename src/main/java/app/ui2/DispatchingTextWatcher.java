/*
 * Sends text edits from many screens to a single handler chosen by raw. target must have the type
 * that case casts to, or the cast throws. Only afterTextChanged does work: it stores the text,
 * toggles a view, or starts a refresh or search on the target. The other callbacks and hooks are
 * empty.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageButton;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;

import app.helpdesk.ChatComposerDraft;
import app.helpdesk.ForumFilter;
import app.mail.AppState;
import app.mail.Screen;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import ru.elmelia.nativeapp.MainActivity;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;

public final class DispatchingTextWatcher implements TextWatcher {
    public final int raw;
    /**
     * Receiver of the edits; its type is fixed by raw.
     */
    public final Object target;

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (raw) {
            // Clears the field's error on any edit and mirrors the text into the view model's form
            // values under "announcement".
            case 0: {
                AnnouncementsPanel host = (AnnouncementsPanel) target;
                ((TextInputLayout) host.getInput().getFirst()).setError(null);
                Map cache = host.getActivity().getViewModel().draftTexts;

                String text = String.valueOf(editable);
                cache.put("announcement", text);
                return;
            }
            case 1: {
                ChatHeaderView host = (ChatHeaderView) target;
                // 8 is GONE and 0 is VISIBLE, so the clear button shows only while there is text.
                if (editable == null || editable.length() == 0) {
                    host.clearButton.setVisibility(8);
                    return;
                }

                host.clearButton.setVisibility(0);
                return;
            }
            case 2: {
                var chatListView = (ChatListView) target;

                // Skipped while the list is updating itself. A non-empty query switches searchMode
                // on; clearing the text never switches it off here.
                if (!chatListView.updating) {
                    CharSequence text = chatListView.searchField.getText();
                    if (text.length() > 0) {
                        chatListView.searchMode = true;
                    }

                    chatListView.refreshUi();
                }
                return;
            }
            case 3: {
                EmojiPickerView emojiPickerView = (EmojiPickerView) target;
                emojiPickerView.updateFilter();
                return;
            }
            case 4: {
                String query = String.valueOf(editable);
                ChatHeaderView reactionsHost = (ChatHeaderView) target;
                reactionsHost.query = query;
                reactionsHost.refreshResults();
                return;
            }
            case 5: {
                ForumScreen forumPage = (ForumScreen) target;

                String query = String.valueOf(editable);
                // The filter state is replaced by a copy built with the typed text, then a load is
                // scheduled with a delay argument of 350.
                forumPage.filterState =
                        ForumFilter.copy(forumPage.filterState,
                                query, 0, null, null, 14);
                forumPage.scheduleLoad(350L);
                return;
            }
            case 6: {
                ForwardChatPicker forwardChatPicker = (ForwardChatPicker) target;
                forwardChatPicker.updateList();
                return;
            }
            case 7: {
                String query = String.valueOf(editable);
                SearchScreen searchScreen = (SearchScreen) target;

                searchScreen.query = query;
                // Restart the delayed search, dropping the one still pending
                Job loadJob = searchScreen.loadJob;
                if (loadJob != null) {
                    loadJob.cancel(null);
                }
                // The new job is kept in loadJob so the next keystroke can drop it in turn.
                searchScreen.loadJob = BuildersKt.launch(searchScreen.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ArticleListLoaderKt.loadArticleList(350L, searchScreen, (Continuation) continuation));
                return;
            }
            case 8: {
                String composerText = String.valueOf(editable);
                ((MediaPreviewPanel) target).textListener.invoke(composerText);
                return;
            }
            case 9: {
                CodeInputView view = (CodeInputView) target;

                // Any edit resets the validation state to 0 and redraws the digits before
                // completeness is checked.
                view.validationState = 0;

                view.updateDigits();
                // The callback fires only when the text fills every digit view and each character
                // is 0 to 9, since ':' follows '9'; a single non-digit returns early. Example with
                // six digit views: "12345" and "12a456" do nothing, "123456" sends the code.
                if (editable != null && editable.length() == view.digitViews.size()) {
                    int index = 0;
                    while (index < editable.length()) {
                        char ch = editable.charAt(index);
                        if ('0' <= ch && ch < ':') {
                            ++index;
                            continue;
                        }
                        return;
                    }
                    String code = editable.toString();
                    view.callback.invoke(code);
                }
                return;
            }
            case 10: {
                // Empty text changes nothing; otherwise the local error is hidden and the view
                // model's error is cleared only when one is set.
                if (editable != null && editable.length() > 0) {
                    SettingsScreen loginScreen = (SettingsScreen) target;

                    loginScreen.errorText.setVisibility(8);
                    MainActivity mainActivity = loginScreen.activity;
                    if (((AppState) mainActivity.getViewModel().getUiState().getValue())
                            .error != null) {
                        mainActivity.getViewModel().dismissError();
                    }
                }
                return;
            }
            case 11: {
                // Saves the draft only while the form is marked sent and not loading.
                if (((MailReplyForm) target).sent && !((MailReplyForm) target).loading) {
                    ((MailReplyForm) target).saveDraft();
                    return;
                } else
                    return;
            }
            case 12: {
                RecipientField view = (RecipientField) target;
                // suppressWatcher lets the field change its own text without reacting to it.
                if (view.suppressWatcher)
                    return;

                ((TextInputLayout) view.inputPair.getFirst()).setError(null);
                // A trailing comma, semicolon or space commits the typed entry; empty text yields
                // null, which matches none of them. The callback runs on every edit either way.
                Character ch = editable != null && editable.length() != 0 ? editable.charAt(editable.length() - 1) : null;
                if (CollectionsKt.listOf(new Character[]{',', ';', ' '}).contains(ch)) {
                    view.commitInput(false, false);
                }

                ((Function0) view.callback).invoke();
                return;
            }
            case 13: {
                ((ImageButton) target).setVisibility((editable == null || editable.length() == 0) ? 8 : 0);
                return;
            }
            case 14: {
                ((NewMessagePage) target).refreshList();
                return;
            }
            case 15: {
                PlannerScreen plannerScreen = (PlannerScreen) target;
                plannerScreen.rebuildBoard();
                return;
            }
            case 16: {
                ChatScreen chatScreen = (ChatScreen) target;

                String text = String.valueOf(editable);

                // The text is always cached per route. The draft is updated only on a chat page,
                // when text changes are not being ignored and the stored draft has no edit in
                // progress.
                chatScreen.activity.getViewModel().composerTexts.put(chatScreen.route, text);
                if (chatScreen.route.page == Screen.CHAT
                        && !chatScreen.ignoreTextChange) {
                    ChatComposerDraft viewModel = (ChatComposerDraft)
                            chatScreen.activity.getViewModel().composerDrafts.get(chatScreen.route.id);

                    if ((viewModel != null ? viewModel.edit : null) == null) {
                        chatScreen.activity.getViewModel().saveChatDraft(
                                chatScreen.route.id,
                                String.valueOf(editable));
                    }
                }

                // The typing flag follows the text only while the input has focus; blank or null
                // text sends false.
                if (chatScreen.messageInput.hasFocus()) {
                    MainActivity mainActivity = chatScreen.activity;
                    mainActivity.getViewModel().setTyping(
                            !(editable == null || StringsKt.isBlank(editable)));
                }
                chatScreen.updateComposerButtons();
                return;
            }
            case 17: {
                TicketListScreen ticketListScreen = (TicketListScreen) target;

                String query = String.valueOf(editable);

                ticketListScreen.filterState =
                        TicketFilters.copy(ticketListScreen.filterState,
                                query, null, null, null,
                                null, 0, null, 126);
                // A new query restarts paging at page 1 before rendering.
                ticketListScreen.currentPage = 1;
                ticketListScreen.renderTickets(false);
                return;
            }
            default: {
                // Any raw not matched above, including values over 17, lands here.
                TopicPage topicPage = (TopicPage) target;
                String string = String.valueOf(editable);
                topicPage.searchQuery = string;
                topicPage.applyFilter();
                return;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    private final void emptyHookA(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookB(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookC(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookD(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookE(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookF(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookG(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookH(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookI(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookJ(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookK(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookL(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookM(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookN(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookO(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookP(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookQ(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookR(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookS(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookT(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookU(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookV(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookW(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookX(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookY(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookZ(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookAa(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookAb(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookAc(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookAd(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookAe(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookAf(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookAg(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookAh(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookAi(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookAj(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookAk(int start, int before, int count, CharSequence text) {
    }

    private final void emptyHookAl(int start, int before, int count, CharSequence text) {
    }

    public DispatchingTextWatcher(int _raw, Object _o) {
        raw = _raw;
        target = _o;
    }
}
