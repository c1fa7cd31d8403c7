/*
 * Card builder and opener for WorkspaceItem entries on a TopicPage. Mode 0 lays out a vertical
 * card with an optional category badge, a spacer, the title, the author and a meta line that
 * depends on the page type. That card's click handler is a new mode-1 action for the same page and
 * item. Mode 1 asks the view model to navigate to the forum-topic or knowledge-article screen,
 * identified by the item's id and title.
 */
package app.ui2;

import android.widget.LinearLayout;

import app.helpdesk.WorkspaceItem;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import app.serial.ViewFactory;
import chat.util.MessageUtils;
import format.FormatUtils;
import app.widget.Badge;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class FolderItemAction implements Function0 {
    public final int mode;
    public final TopicPage owner;
    public final WorkspaceItem item;

    public FolderItemAction(
            TopicPage TopicPage, WorkspaceItem WorkspaceItem, int mode
    ) {
        this.mode = mode;
        this.owner = TopicPage;
        this.item = WorkspaceItem;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                TopicPage TopicPage = owner;
                LinearLayout createLinearLayout = TopicPage.toolkit.createLinearLayout(16);
                WorkspaceItem WorkspaceItem = item;
                String str = WorkspaceItem.category;
                boolean blank = StringsKt.isBlank(str);
                ViewFactory noteActionFactory = TopicPage.toolkit;
                // The category badge is added only when the check stored in blank returns false
                // for the category.
                if (!blank) {
                    createLinearLayout.addView(Badge.create(noteActionFactory, str));
                }
                createLinearLayout.addView(noteActionFactory.createSpacer(9));
                String title = WorkspaceItem.title;
                AppCompatTextView textView = ViewFactory.createTextView(TopicPage.toolkit, title, 18, false, true, 4);
                // Title and author are added through addWithSpacing with gaps of 8 and 10, while
                // the badge and meta line are added directly.
                FormatUtils.addWithSpacing(createLinearLayout, textView, noteActionFactory, 8);
                String author = WorkspaceItem.author;
                AppCompatTextView textView2 = ViewFactory.createTextView(TopicPage.toolkit, author, 13, true, false, 8);
                FormatUtils.addWithSpacing(createLinearLayout, textView2, noteActionFactory, 10);
                int views = WorkspaceItem.views;
                String meta;
                // Forum topics show replies then views, e.g. "12 ответов  ·  340 просмотров"
                // (answers, views). Every other page shows views and then the formatted date.
                switch (TopicPage.page) {
                    case FORUM_TOPIC:
                        meta = WorkspaceItem.replies + " ответов  ·  " + views + " просмотров";
                        break;
                    default:
                        meta = views + " просмотров  ·  " + MessageUtils.formatTimestamp(WorkspaceItem.date);
                        break;
                }
                createLinearLayout.addView(ViewFactory.createTextView(TopicPage.toolkit, meta, 11, true, false, 8));
                // The card is clickable through a fresh mode-1 action bound to the same page and
                // item.
                return noteActionFactory.wrapInCard(createLinearLayout, new FolderItemAction(TopicPage, WorkspaceItem, 1));

            default:
                TopicPage TopicPage2 = owner;
                MainViewModel viewModel = TopicPage2.activity.getViewModel();
                Screen screen2;
                // Any page other than FORUM_TOPIC opens as a knowledge article.
                switch (TopicPage2.page) {
                    case FORUM_TOPIC:
                        screen2 = Screen.FORUM_TOPIC;
                        break;
                    default:
                        screen2 = Screen.KNOWLEDGE_ARTICLE;
                        break;
                }
                WorkspaceItem WorkspaceItem2 = item;
                final String str2 = WorkspaceItem2.title;
                final int i = WorkspaceItem2.id;
                // The Route carries the screen, item id and title; the remaining arguments are
                // passed exactly as written.
                viewModel.navigate(new Route(
                        screen2, i, str2, null, null, false, null, null, false,
                        2040));
                return Unit.INSTANCE;
        }
    }
}
