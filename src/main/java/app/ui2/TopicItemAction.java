/*
 * Function0 for one forum topic, with two behaviours picked by kind. Kind 0 builds and returns the
 * topic card: badge, title, an optional excerpt, an author and time line, and reply and view
 * counts. It sets a kind 1 instance of this class as the card's click action. Kind 1 asks the
 * activity's view model to navigate to the topic screen for this topic's id and title, and returns
 * Unit.
 */
package app.ui2;

import kotlin.text.StringsKt;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import common.Keys;
import app.serial.ViewFactory;
import chat.util.MessageUtils;
import kotlin.Unit;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import app.helpdesk.WorkspaceItem;
import kotlin.jvm.functions.Function0;
import app.widget.Badge;

public final class TopicItemAction implements Function0 {
    /**
     * 0 builds the card view; any other value navigates.
     */
    public final int kind;
    public final ForumScreen holder;
    public final WorkspaceItem topic;

    public TopicItemAction(ForumScreen forumScreen, WorkspaceItem workspaceItem, int kind) {
        this.kind = kind;
        this.holder = forumScreen;
        this.topic = workspaceItem;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ForumScreen forumScreen = this.holder;
                ViewGroup createColumn = forumScreen.uiFactory.createColumn(16);
                WorkspaceItem workspaceItem = this.topic;
                ViewFactory viewFactory = forumScreen.uiFactory;
                createColumn.addView(Badge.create(viewFactory, workspaceItem.category));
                createColumn.addView(viewFactory.createSpacer(10));
                createColumn.addView(ViewFactory.createText(forumScreen.uiFactory, workspaceItem.title, 18, false, true, 4));
                String excerpt = workspaceItem.body;
                // The excerpt and its spacer are skipped when w4.i_2.n0 holds for the excerpt;
                // otherwise the excerpt shows at most three lines and ends in an ellipsis.
                if (!StringsKt.isBlank(excerpt)) {
                    createColumn.addView(viewFactory.createSpacer(8));
                    TextView createText = ViewFactory.createText(forumScreen.uiFactory, excerpt, 14, true, false, 8);
                    createText.setMaxLines(3);
                    createText.setEllipsize(TextUtils.TruncateAt.END);
                    createColumn.addView(createText);
                }
                createColumn.addView(viewFactory.createSpacer(12));
                createColumn.addView(ViewFactory.createText(forumScreen.uiFactory, workspaceItem.author + " · " + MessageUtils.formatTimestamp(workspaceItem.date), 11, true, false, 8));
                createColumn.addView(viewFactory.createSpacer(8));
                // Keys.appendAndBuild gets a builder already holding the reply count and " ответов
                // · ", plus the view count and the suffix " просмотров".
                String stats = Keys.appendAndBuild(new StringBuilder().append(workspaceItem.replies).append(" ответов · "), workspaceItem.views, " просмотров");
                createColumn.addView(ViewFactory.createText(forumScreen.uiFactory, stats, 12, true, false, 8));
                // Tapping the card runs a kind 1 action for the same topic, which navigates; the
                // card itself is the value this invoke returns.
                return viewFactory.createCard(createColumn, new TopicItemAction(forumScreen, workspaceItem, 1));
            }
            default: {
                MainViewModel viewModel = this.holder.activity.getViewModel();
                Screen screen = Screen.FORUM_TOPIC;
                WorkspaceItem workspaceItem = this.topic;
                String title = workspaceItem.title;
                int id = workspaceItem.id;
                // The Route carries only the screen, id and title; the other arguments are null or
                // false, and 2040 is passed through as it stands.
                viewModel.navigate(new Route(screen, id, title, null, null, false, null, null, false, 2040));
                return Unit.INSTANCE;
            }
        }
    }
}
