/*
 * Shows one forum topic as a scrolling list of message cards above a composer footer. The
 * constructor builds the view tree once and keeps the footer hidden. bind rebuilds the content
 * each time AppState carries a different ForumArticle, while refreshComposer keeps the composer
 * hint in step with quotedReply and attachments. Taps are routed back to this view through
 * ActionRunner2, DialogActionTask and ActionDispatcher objects that hold it.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlin.Triple;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import app.call.FileUploader;
import common.Keys;
import app.helpdesk.ApiClient;
import app.helpdesk.Attachment;
import app.helpdesk.ForumArticle;
import app.helpdesk.Message;
import app.helpdesk.TextMapper;
import coil.ImageLoader;
import app.mail.ActionDispatcher;
import app.mail.AppState;
import app.serial.ViewFactory;
import app.ui.ChatActionHandler;
import chat.util.MessageUtils;
import attach.AttachListener;
import format.FormatUtils;
import ru.elmelia.nativeapp.MainActivity;

public final class ThreadDetailView implements PanelContent {
    public final MessageComposer composer;
    public final LinearLayout contentLayout;
    public final CoroutineScope scope;
    public final FileUploader presenter;
    public final ApiClient repository;
    public final FloatingFooterLayout frame;
    public final FloatingFooterLayout scaffold;
    public final ViewFactory uiFactory;
    public final int topicId;
    public final MainActivity activity;
    /**
     * Draft attachments for the composer. The list starts as b4.r_2.g and its size is shown by
     * refreshComposer.
     */
    public List attachments;
    public ForumArticle topic;
    public boolean rendered;
    /**
     * Message being answered; refreshComposer puts its author and body into the hint, and null
     * means no reply.
     */
    public Message quotedReply;

    public ThreadDetailView(MainActivity mainActivity, int i) {
        Intrinsics.checkNotNullParameter(mainActivity, "a");
        this.activity = mainActivity;
        this.topicId = i;
        this.uiFactory = new ViewFactory(mainActivity, 5);
        FloatingFooterLayout floatingFooterLayout = new FloatingFooterLayout(mainActivity);
        // scaffold and frame point to the same FloatingFooterLayout, so either field reaches its
        // content, footer and scroll settings.
        this.scaffold = floatingFooterLayout;
        this.frame = floatingFooterLayout;
        this.repository = mainActivity.getViewModel().repository.api;
        this.presenter = new FileUploader(this.repository, mainActivity);
        Job baseContext = SupervisorKt.SupervisorJob(null);
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        this.scope = CoroutineScopeKt.CoroutineScope(baseContext.plus(Dispatchers.getMain().getImmediate()));
        this.contentLayout = this.uiFactory.createVerticalLayout(16);
        ViewFactory viewFactory = this.uiFactory;
        LinearLayout linearLayout = this.contentLayout;
        NestedScrollView createScrollView = viewFactory.createScrollView(linearLayout);
        this.attachments = CollectionsKt.emptyList();
        // The composer calls back into attach and send on this view through the two
        // ChatActionHandler objects.
        this.composer = new MessageComposer(mainActivity, new ChatActionHandler(0, this, ThreadDetailView.class, "attach", "attach()V", 0, 7), new ChatActionHandler(0, this, ThreadDetailView.class, "send", "send()V", 0, 8));
        this.frame.addOnAttachStateChangeListener(new AttachListener(6, this));
        this.frame.getContent().addView(createScrollView, new LinearLayout.LayoutParams(-1, -1));
        this.frame.setScroll(createScrollView);
        this.frame.getFooter().addView(this.composer);
        this.composer.setClearContext(new ActionRunner2(this, 3));
        // The footer starts gone (8). bind shows it only once a topic arrives and the account is
        // not pending.
        this.frame.getFooter().setVisibility(8);
    }

    // Composer hint: the quoted reply and the number of attachments
    public final void refreshComposer() {
        Message message = this.quotedReply;
        String str2;
        if (message != null) {
            String message2 = message.body;
            // A blank body falls back to the word for attachment, then passes through w4.i_2.G0
            // with 90 before the author is prefixed.
            String str3 = StringsKt.take(StringsKt.isBlank(message2) ? "Вложение" : message2, 90);
            str2 = "В ответ " + message.author + ": " + str3;
        } else {
            str2 = null;
        }
        List list = this.attachments;
        if (list.isEmpty()) {
            list = null;
        }
        // An empty attachment list becomes null, so no count line is produced. With two
        // attachments and no reply, the hint is just the count text for 2.
        String format = list != null ? FormatUtils.formatCount(list.size(), "Вложений: ") : null;
        String joinToString = CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{str2, format}), "\n", "", "", -1, "...", null);
        MessageComposer messageComposer = this.composer;
        messageComposer.pendingLabel.setText(joinToString);
        // The action row is hidden (8) whenever the joined hint is blank, so with no reply and no
        // attachments nothing shows above the input.
        messageComposer.pendingBar.setVisibility(StringsKt.isBlank(joinToString) ? 8 : 0);
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void bind(AppState appState) {
        Intrinsics.checkNotNullParameter(appState, "state");
        ForumArticle forum = appState.forum;
        if (forum == null) {
            // With no article in the state, a topic already on screen is left untouched. Only
            // before the first load does this show the loading text, or the failure text plus a
            // retry button once loading is false.
            if (this.topic == null) {
                this.contentLayout.removeAllViews();
                boolean z = appState.loading;
                this.contentLayout.addView(this.uiFactory.createStatusText(z ? "Загружаем тему…" : "Не удалось загрузить тему"));
                if (!z) {
                    this.contentLayout.addView(this.uiFactory.createButton("Повторить", true, new ActionRunner2(this, 0)));
                }
            }
            return;
        }
        // Equal articles skip the rebuild, so repeated state emissions do not recreate every view.
        if (Intrinsics.areEqual(this.topic, forum)) {
            return;
        }
        this.topic = forum;
        // The footer is hidden only for a pending account; with no account at all it is shown.
        this.scaffold.getFooter().setVisibility(appState.account != null && appState.account.pending ? 8 : 0);
        this.contentLayout.removeAllViews();
        ViewGroup row = this.uiFactory.createRow();
        row.addView(ViewFactory.createTextView(this.uiFactory, forum.title, 25, false, true, 4), new LinearLayout.LayoutParams(0, -2, 1.0f));
        row.addView(MessageUtils.createIconButton(this.uiFactory, "Правила форума", 2131165390, new ActionRunner2(this, 1)));
        this.contentLayout.addView(row);
        this.contentLayout.addView(this.uiFactory.createSpacer(8));
        String subtitle = Keys.buildLabel(new StringBuilder().append(forum.section).append(" · "), forum.views, " просмотров");
        this.contentLayout.addView(ViewFactory.createTextView(this.uiFactory, subtitle, 12, true, false, 8));
        this.contentLayout.addView(this.uiFactory.createSpacer(16));
        // Flattens every message's album into one list and keeps only the images. Each photo's
        // click handler therefore gets the image list of the whole topic, not just its own
        // message's images.
        ArrayList list = new ArrayList();
        ArrayList messages = forum.messages;
        for (Object next : messages) {
            CollectionsKt.addAll(list, (Iterable) ((Message) next).album);
        }
        ArrayList attachments = new ArrayList();
        for (Object next2 : list) {
            if (((Attachment) next2).isImage()) {
                attachments.add(next2);
            }
        }
        int i4 = 0;
        for (Object next3 : messages) {
            int n = i4 + 1;
            // A negative index, reachable only by int overflow, makes b4.j_2.W run and the loop
            // throw.
            if (i4 < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Message message = (Message) next3;
            LinearLayout vertical = this.uiFactory.createVerticalLayout(14);
            vertical.addView(ViewFactory.createTextView(this.uiFactory, message.author, 14, false, true, 4));
            String timestamp = MessageUtils.formatTimestamp(message.createdAt);
            FormatUtils.addWithMargin(vertical, ViewFactory.createTextView(this.uiFactory, timestamp, 11, true, false, 8), this.uiFactory, 12);
            List lines = StringsKt.lines(message.body);
            String firstLine = (String) CollectionsKt.firstOrNull(lines);
            if (firstLine != null && StringsKt.startsWith(firstLine, "> ", false)) {
                // Leading "> " lines are shown as a separate quote block
                ArrayList quoted = new ArrayList();
                // Collects lines only up to the first one without the prefix. For "> hi", ">
                // there", "ok", the quote holds two lines and the badge below shows "ok".
                for (Object next4 : lines) {
                    if (!StringsKt.startsWith((String) next4, "> ", false)) {
                        break;
                    }
                    quoted.add(next4);
                }
                ViewGroup vertical2 = this.uiFactory.createVerticalLayout(10);
                // TextMapper(7) maps each quoted line before the lines are joined with newlines.
                String quoteText = CollectionsKt.joinToString(quoted, "\n", "", "", -1, "...", new TextMapper(7));
                vertical2.addView(ViewFactory.createTextView(this.uiFactory, quoteText, 13, true, false, 8));
                vertical.addView(this.uiFactory.createWrapper(vertical2, null));
                // Drops as many leading lines as were quoted, rejoins the rest, and passes the
                // result through w4.i_2.I0 before showing it as a badge.
                vertical.addView(ViewFactory.text(this.uiFactory, StringsKt.trim(CollectionsKt.joinToString(CollectionsKt.drop(lines, quoted.size()), "\n", "", "", -1, "...", null)).toString(), 15, false, false, 12));
            } else if (!StringsKt.isBlank(message.body)) {
                vertical.addView(ViewFactory.text(this.uiFactory, message.body, 15, false, false, 12));
            }
            for (Object next5 : message.album) {
                Attachment attachment = (Attachment) next5;
                vertical.addView(this.uiFactory.createSpacer(10));
                MainActivity mainActivity = this.activity;
                // Images become a PhotoMessageView whose listener receives the topic-wide image
                // list. Videos, recognised by a "video/" mime prefix, get a preview; both previews
                // are 210 dp high. Any other file becomes a button labelled with its name.
                if (attachment.isImage()) {
                    ImageLoader imageLoader = mainActivity.getImageLoader();
                    DialogActionTask listener = new DialogActionTask(this, attachments, attachment, 2);
                    ApiClient client = this.repository;
                    PhotoMessageView photoMessageView = new PhotoMessageView(mainActivity, attachment, client, imageLoader, 12, listener);
                    vertical.addView(photoMessageView, new LinearLayout.LayoutParams(-1, this.uiFactory.dp(210)));
                    continue;
                }
                if (StringsKt.startsWith(attachment.mime, "video/", false)) {
                    VideoPreviewView videoPreviewView = new VideoPreviewView(mainActivity, attachment);
                    vertical.addView(videoPreviewView, new LinearLayout.LayoutParams(-1, this.uiFactory.dp(210)));
                    continue;
                }
                ActionDispatcher action = new ActionDispatcher(17, this, attachment);
                vertical.addView(this.uiFactory.createButton(attachment.name, false, action));
            }
            // Reactions belong to the opening message only
            if (i4 == 0) {
                ViewGroup row2 = this.uiFactory.createRow();
                Triple[] array = new Triple[3];
                array[0] = new Triple("\ud83d\udc4d", forum.likes, "like");
                array[1] = new Triple("\u2764\ufe0f", forum.loves, "love");
                array[2] = new Triple("\ud83d\udd25", forum.fires, "fire");
                // Each a4.o_2 holds a label, a count and a key. The button is shown selected when
                // forum.reaction equals the key, and DialogActionTask 3 receives the article and
                // the key.
                for (Triple tabItem : (List<Triple>) CollectionsKt.listOf(array)) {
                    String label = (String) tabItem.getFirst();
                    int count = ((Number) tabItem.getSecond()).intValue();
                    String key = (String) tabItem.getThird();
                    MaterialButton button = this.uiFactory.createButton(label + " " + count, forum.reaction.equals(key), new DialogActionTask(this, forum, key, 3));
                    row2.addView(button, new LinearLayout.LayoutParams(0, this.uiFactory.dp(40), 1.0f));
                }
                vertical.addView(row2);
            }
            vertical.addView(this.uiFactory.createButton("Ответить", false, new ActionDispatcher(18, this, message)));
            this.contentLayout.addView(this.uiFactory.createWrapper(vertical, null));
            // The replies heading is added once, right after the opening message, and counts the
            // remaining messages; a topic of 4 messages shows 3.
            if (i4 == 0 && messages.size() > 1) {
                String string = FormatUtils.formatCount(messages.size() - 1, "Ответы · ");
                FormatUtils.addWithMargin(this.contentLayout, ViewFactory.createTextView(this.uiFactory, string, 17, false, true, 4), this.uiFactory, 12);
            }
            i4 = n;
        }
        // The delete button comes after all message cards.
        if (forum.canDelete) {
            this.contentLayout.addView(this.uiFactory.createButton("Удалить тему", false, new ActionRunner2(this, 2)));
        }
    }

    @Override
    public final boolean hasData() {
        return false;
    }

    @Override
    public final View getView() {
        return this.frame;
    }
}
