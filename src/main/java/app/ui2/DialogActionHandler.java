/*
 * Dispatches three callbacks for a MessageMenuController, chosen by kind. Given a file list and a
 * file, it opens the file-actions menu. Given a chat person and a row view, it builds and shows a
 * profile sheet. Any other kind handles a dialog button by leaving the current chat. The profile
 * case stores its new BrowserSession in the controller's sheet field, so the next profile request
 * can dismiss the previous sheet. Every branch returns unit.
 */
package app.ui2;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.ui.util.AppUtils;
import app.helpdesk.Chat;
import app.helpdesk.Attachment;
import app.helpdesk.ChatPerson;
import app.mail.ItemActionCoroutineKt;
import androidx.core.view.OneShotPreDrawListener;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import app.serial.ViewFactory;
import app.sheet.SheetAction;
import app.ui.ChatActionHandler;
import ru.elmelia.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DialogActionHandler implements Function2 {
    /**
     * 0 means file actions, 1 means profile sheet, and any other value means leave chat; the two
     * arguments to h must have the types that kind expects, or the casts fail.
     */
    public final int kind;
    public final MessageMenuController owner;

    public DialogActionHandler(MessageMenuController messageMenuController, int i) {
        this.kind = i;
        this.owner = messageMenuController;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        MessageMenuController messageMenuController = this.owner;
        switch (this.kind) {
            case 0:
                List<Attachment> files = (List) obj;
                Attachment file = (Attachment) obj2;
                Intrinsics.checkNotNullParameter(files, "files");
                Intrinsics.checkNotNullParameter(file, "file");
                // The handler passed here is bound by name to the controller's dismiss method.
                messageMenuController.context.showFileActions(files, file, new ChatActionHandler(0, messageMenuController, MessageMenuController.class, "dismiss", "dismiss()V", 0, 3));
                return unit;
            case 1:
                ChatPerson person = (ChatPerson) obj;
                View row = (View) obj2;
                Intrinsics.checkNotNullParameter(person, "person");
                Intrinsics.checkNotNullParameter(row, "row");
                BrowserSession previousSession = messageMenuController.sheet;
                // Only a session whose view has already been built has a dialog to dismiss; the
                // first profile request finds sheet null and skips this step.
                if (previousSession != null) {
                    ProfileTransition previousView = previousSession.view;
                    if (previousView != null) {
                        previousView.dialog.dismiss();
                    }
                }
                BrowserSession browserSession = new BrowserSession(messageMenuController.context, person);
                // The new session replaces the old one before any view is built, so the controller
                // already points at it while the sheet is being filled in.
                messageMenuController.sheet = browserSession;
                String str = person.name;
                String lastSeen = AppUtils.formatLastSeen(person);
                String str2 = person.username;
                // The tabs go in this fixed order, and the close handler is bound by name to the
                // session's close method.
                ProfileView profileView = new ProfileView(messageMenuController.context, str, lastSeen, AppUtils.avatarUrl(str2), CollectionsKt.listOf(new ProfileTab[]{ProfileTab.MEDIA, ProfileTab.FILES, ProfileTab.LINKS, ProfileTab.MUSIC, ProfileTab.VOICE, ProfileTab.GROUPS}), new ChatActionHandler(0, browserSession, BrowserSession.class, "close", "close()V", 0, 21), null);
                profileView.setTag("user_profile_".concat(str2));
                browserSession.browser = profileView;
                ViewGroup hero = profileView.getHero();
                ViewFactory viewFactory = browserSession.layout;
                // The full-width message button, 70 dp tall, goes into the hero first; the details
                // block added later sits below it with an 18 dp top margin.
                hero.addView(AppUtils.createIconLabelButton(viewFactory, "Сообщение", 2131165396, new NavigationTask(browserSession, 0)), new LinearLayout.LayoutParams(-1, viewFactory.dp(70)));
                LinearLayout details = UserViews.createRoundedContainer(viewFactory);
                details.setPadding(viewFactory.dp(15), viewFactory.dp(13), viewFactory.dp(15), viewFactory.dp(13));
                // The username line can be selected for copying, and each value is added above its
                // smaller caption.
                TextView textView = ViewFactory.createTextView(browserSession.layout, "@".concat(str2), 16, false, false, 12);
                textView.setTextIsSelectable(true);
                details.addView(textView);
                TextView textView2 = ViewFactory.createTextView(browserSession.layout, "Имя пользователя", 12, true, false, 8);
                textView2.setPadding(0, viewFactory.dp(4), 0, 0);
                details.addView(textView2);
                // The site line and its caption are added only when the n0 check on person.site
                // returns false; otherwise the details block holds only the username pair.
                if (!StringsKt.isBlank(person.site)) {
                    TextView textView3 = ViewFactory.createTextView(browserSession.layout, person.site, 16, false, false, 12);
                    textView3.setPadding(0, viewFactory.dp(13), 0, 0);
                    details.addView(textView3);
                    details.addView(ViewFactory.createTextView(browserSession.layout, "Площадка", 12, true, false, 8));
                }
                ProfileView profileView2 = browserSession.browser;
                if (profileView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("browser");
                    throw null;
                }
                ViewGroup hero2 = profileView2.getHero();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.topMargin = viewFactory.dp(18);
                hero2.addView(details, layoutParams);
                ProfileView profileView3 = browserSession.browser;
                if (profileView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("browser");
                    throw null;
                }
                profileView3.setGroupClick((Function1) (Function1<Object, Object>) group -> {
                    // A tapped common group closes the profile sheet and opens that group chat.
                    ProfileTransition sheet = browserSession.view;
                    if (sheet != null) {
                        sheet.dialog.dismiss();
                    }
                    Chat chat = (Chat) group;
                    browserSession.activity.getViewModel().navigate(new Route(Screen.CHAT, chat.id, chat.title, null, null, false, null, null, false, 2040));
                    return Unit.INSTANCE;
                });
                ProfileView profileView4 = browserSession.browser;
                if (profileView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("browser");
                    throw null;
                }
                profileView4.setRetry(new ChatActionHandler(0, browserSession, BrowserSession.class, "load", "load()V", 0, 22));
                ProfileView profileView5 = browserSession.browser;
                if (profileView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("browser");
                    throw null;
                }
                // The transition wraps the finished profile view and is stored as the session's
                // view, and that view is what the next profile request dismisses.
                ProfileTransition profileTransition = new ProfileTransition(messageMenuController.context, profileView5, new NavigationTask(browserSession, 1));
                browserSession.view = profileTransition;
                // If the dialog is already showing, nothing is shown again, so the SheetAction on
                // the container is posted only once for each show.
                if (!profileTransition.dialog.isShowing()) {
                    profileTransition.dialog.show();
                    FrameLayout frameLayout = profileTransition.container;
                    OneShotPreDrawListener.add(frameLayout, new SheetAction(9, frameLayout, profileTransition));
                }
                // Loading starts after the sheet is set up, and the retry handler set above is
                // bound to this same load method.
                browserSession.load();
                return unit;
            default:
                DialogInterface dialogInterface = (DialogInterface) obj;
                ((Integer) obj2).getClass();
                // The button index above was touched only through getClass, which fails on null;
                // neither argument's value affects the leave action.
                Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");
                MainActivity mainActivity = messageMenuController.context;
                MainViewModel viewModel = mainActivity.getViewModel();
                // The leave request is run through the view model using the chat id from the
                // controller's state; the popup is then dismissed and the chats screen opened
                // within this same call.
                viewModel.runAction(continuation -> ItemActionCoroutineKt.runChatAction(viewModel, messageMenuController.state.chatThread.chat.id, "leave", true, (Continuation) continuation));
                messageMenuController.dismissPopup();
                mainActivity.getViewModel().navigate(new Route(Screen.CHATS, 0, null, null, null, false, null, null, false, 2046));
                return unit;
        }
    }
}
