/*
 * One-argument function with three behaviours chosen by mode, reading first and second differently
 * in each. Mode 0 turns a username pair into a display name. Mode 1 handles the end of a
 * photo-viewer drag. Any other mode forwards a draft to a chosen chat and opens it. Only mode 0
 * returns something other than a4.y_2.a.
 */
package app.ui2;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import android.animation.ValueAnimator;
import android.view.animation.PathInterpolator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.helpdesk.Chat;
import app.helpdesk.ChatComposerDraft;
import app.helpdesk.ChatLiveStatus;
import app.helpdesk.ChatPerson;
import app.helpdesk.ChatThread;
import app.helpdesk.ForwardDraft;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import ru.elmelia.nativeapp.MainActivity;

public final class ResultMapper implements Function1 {
    public final int mode;
    public final Object first;
    public final Object second;

    public ResultMapper(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        Object secondArg = this.second;
        Object firstArg = this.first;
        switch (this.mode) {
            case 0:
                Pair pair = (Pair) obj;
                Intrinsics.checkNotNullParameter(pair, "who");
                ChatLiveStatus chatLiveStatus = (ChatLiveStatus) firstArg;
                // The username is the pair's g slot. It may be returned as is, so it must be a
                // CharSequence.
                Object username = pair.getFirst();
                // Prefer the live participant's name, then the thread's known name, then the raw username.
                if (chatLiveStatus != null) {
                    ArrayList people = chatLiveStatus.people;
                    if (people != null) {
                        Object match = null;
                        // Only the first participant with a matching username is used. If that
                        // participant's name is null, the lookup falls through to the thread
                        // names.
                        for (Object person : people) {
                            if (Intrinsics.areEqual(((ChatPerson) person).username, username)) {
                                match = person;
                                break;
                            }
                        }
                        ChatPerson chatPerson = (ChatPerson) match;
                        if (chatPerson != null) {
                            CharSequence name = chatPerson.name;
                            if (name != null) {
                                return name;
                            }
                        }
                    }
                }
                String threadName = (String) ((ChatThread) secondArg).names.get(username);
                if (threadName == null) {
                    return (CharSequence) username;
                }
                return threadName;
            case 1:
                boolean dismissed = (Boolean) obj;
                PhotoViewerDialog photoViewerDialog = (PhotoViewerDialog) firstArg;
                // The result is ignored once the dialog is closing, or when photoViewerPage.b()
                // differs from currentIndex, so a page that is not current cannot act.
                if (!photoViewerDialog.closing) {
                    PhotoViewerPage photoViewerPage = (PhotoViewerPage) secondArg;
                    if (photoViewerPage.getBindingAdapterPosition() == photoViewerDialog.position) {
                        if (dismissed) {
                            photoViewerDialog.animateClose();
                        } else {
                            // When the drag is not a dismissal, the current translation, scale and
                            // chrome alpha are captured as starting values for
                            // PanelAnimationListener over a 200 ms animation.
                            ZoomImageView zoomImageView = photoViewerPage.zoomView;
                            float translationX = zoomImageView.getTranslationX();
                            float translationY = zoomImageView.getTranslationY();
                            float scaleX = zoomImageView.getScaleX();
                            float alpha = photoViewerDialog.chrome.getAlpha();
                            ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                            ofFloat.setDuration(200L);
                            ofFloat.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.0f, 1.0f));
                            ofFloat.addUpdateListener(new PanelAnimationListener(zoomImageView, translationX, translationY, scaleX, photoViewerDialog, alpha));
                            ofFloat.addListener(new DialogDismissAnimatorListener(photoViewerDialog, 1));
                            ofFloat.start();
                            photoViewerDialog.closeAnimator = ofFloat;
                        }
                    }
                }
                return unit;
            default:
                Chat chat = (Chat) obj;
                Intrinsics.checkNotNullParameter(chat, "chat");
                ChatScreen chatScreen = (ChatScreen) firstArg;
                // drafts is keyed by chat id; route.id is boxed to Integer, matching the key used
                // for removal below.
                LinkedHashMap drafts = chatScreen.activity.getViewModel().composerDrafts;
                Route route = chatScreen.route;
                ChatComposerDraft chatComposerDraft = (ChatComposerDraft) drafts.get(route.id);
                // A forward draft on the chat being left is dropped before the new one is stored.
                boolean hasForward = (chatComposerDraft != null ? chatComposerDraft.forward : null) != null;
                int currentChatId = route.id;
                MainActivity mainActivity = chatScreen.activity;
                if (hasForward) {
                    mainActivity.getViewModel().composerDrafts.remove(Integer.valueOf(currentChatId));
                }
                MainViewModel viewModel = mainActivity.getViewModel();
                ForwardDraft forwardDraft = (ForwardDraft) secondArg;
                Intrinsics.checkNotNullParameter(forwardDraft, "draft");
                // This replaces any draft the target chat already had. If the target and current
                // chat are the same, say both id 5, the draft is removed above, put back here with
                // the new forward, and the reply preview is refreshed.
                viewModel.composerDrafts.put(chat.id, new ChatComposerDraft(null, forwardDraft, null, null, 13));
                viewModel.navigate(new Route(Screen.CHAT, chat.id, chat.title, null, null, false, null, null, false, 2040));
                if (chat.id == currentChatId) {
                    chatScreen.updateReplyPreview();
                }
                return unit;
        }
    }
}
