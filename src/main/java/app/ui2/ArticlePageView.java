/*
 * Displays one knowledge-base article. The constructor builds a scrolling column and immediately
 * calls load, which launches an ArticleLoadCoroutine in a scope derived from the root view. The
 * static render rebuilds the content from a KnowledgeDetail: a header, title and metadata, then
 * the HTML body with inline images swapped for image attachments, any other attachments, vote
 * buttons, and edit and delete buttons allowed by the detail's flags. The job field holds the
 * current load, so a repeated load first hands the old one a(null).
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import app.helpdesk.ApiClient;
import app.helpdesk.Attachment;
import app.mail.AppState;
import app.serial.ViewFactory;
import app.util.ViewUtils;
import app.widget.Badge;
import format.FormatUtils;
import java.util.Comparator;
import kotlin.Triple;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineScope;
import chat.util.MessageUtils;
import ru.elmelia.nativeapp.MainActivity;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;

public final class ArticlePageView implements PanelContent {
    public Job job;
    public final MainActivity activity;
    public final int articleId;
    public final ViewFactory ui;
    public final LinearLayout root;
    public final LinearLayout content;
    public final CoroutineScope scope;
    public final ApiClient apiClient;

    public ArticlePageView(MainActivity activity, int articleId) {
        this.activity = activity;
        this.articleId = articleId;
        this.ui = new ViewFactory(activity, 5);
        this.root = ui.column(0);
        this.content = ui.column(16);
        // Scope taken from root and used for the load job.
        this.scope = ViewUtils.viewScope(root);
        this.apiClient = activity.getViewModel().currentRepository().api;
        // Zero height with weight 1 makes the scroll view take all the height root has.
        root.addView(ui.scroll(content), new LinearLayout.LayoutParams(-1, 0, 1.0f));
        load();
    }

    /**
     * Clears and refills content, so calling it again after a reload replaces rather than appends.
     */
    public static final void render(ArticlePageView articlePageView, KnowledgeDetail knowledgeDetail) {
        LinearLayout linearLayout = articlePageView.content;
        linearLayout.removeAllViews();
        ViewFactory viewFactory = articlePageView.ui;
        ViewGroup header = viewFactory.row();
        String category = knowledgeDetail.categoryName;
        // A blank category shows the fallback label instead.
        header.addView(Badge.create(viewFactory, StringsKt.isBlank(category) ? "Без категории" : category,
                viewFactory.color(2131034137)), new LinearLayout.LayoutParams(0, -2, 1.0f));
        // ArticleAction 0 is the refresh button. Codes 1 and 2 below are edit and delete.
        header.addView(MessageUtils.iconButton(viewFactory, "Обновить статью", 2131165443, new ArticleAction(articlePageView, 0)));
        linearLayout.addView(header);
        linearLayout.addView(viewFactory.spacer(12));
        String title = knowledgeDetail.title;
        FormatUtils.addWithSpacing(linearLayout, ViewFactory.text(articlePageView.ui, title, 27, false, true, 4), viewFactory, 12);
        String updated = MessageUtils.formatTimestamp(knowledgeDetail.date);
        String meta = knowledgeDetail.author + " · " + updated;
        linearLayout.addView(ViewFactory.text(articlePageView.ui, meta, 12, true, false, 8));
        String views = new StringBuilder().append(knowledgeDetail.views).append(" просмотров").toString();
        linearLayout.addView(ViewFactory.text(articlePageView.ui, views, 12, true, false, 8));
        linearLayout.addView(viewFactory.spacer(22));
        LinearLayout body = viewFactory.column(16);
        MainActivity mainActivity = articlePageView.activity;
        ViewFactory bodyFactory = new ViewFactory(mainActivity, 5);
        Spanned spannedFromHtml = Html.fromHtml(knowledgeDetail.body, 63);
        // ImageSpans are sorted with a LambdaComparator over the spanned text. Copying and sorting
        // are skipped for zero spans, and sorting is skipped for a single span.
        Object[] spans = spannedFromHtml.getSpans(0, spannedFromHtml.length(), ImageSpan.class);
        Comparator<Object> comparator = (first, second) -> Integer.compare(spannedFromHtml.getSpanStart(first), spannedFromHtml.getSpanStart(second));
        if (spans.length != 0) {
            spans = Arrays.copyOf(spans, spans.length);
            if (spans.length > 1) {
                Arrays.sort(spans, comparator);
            }
        }
        Iterable sortedSpans = ArraysKt.asList(spans);
        LinkedHashSet shownIds = new LinkedHashSet<>();
        ArrayList images = new ArrayList<>();
        ArrayList attachments = knowledgeDetail.media;
        for (Object obj : attachments) {
            if (((Attachment) obj).isImage()) {
                images.add(obj);
            }
        }
        // Text between inline images, each image replaced by the matching attachment
        int textStart = 0;
        // index counts spans, so the nth span is paired with the nth image attachment.
        int index = 0;
        for (Object obj : sortedSpans) {
            ImageSpan imageSpan = (ImageSpan) obj;
            int spanStart = spannedFromHtml.getSpanStart(imageSpan);
            // Skips the text slice when a span starts before the previous one ended, which would
            // give subSequence an inverted range.
            if (spanStart >= textStart) {
                ViewUtils.addText(body, bodyFactory, spannedFromHtml.subSequence(textStart, spanStart));
            }
            Attachment image = (Attachment) CollectionsKt.getOrNull(images, index);
            // When no image is found for this index, the span is dropped without a substitute, but
            // textStart still advances past it.
            if (image != null) {
                ViewUtils.addAttachment(shownIds, body, bodyFactory, mainActivity, images, image);
            }
            textStart = spannedFromHtml.getSpanEnd(imageSpan);
            index++;
        }
        // Text after the last span, or the whole body when there are no spans.
        ViewUtils.addText(body, bodyFactory, spannedFromHtml.subSequence(textStart, spannedFromHtml.length()));
        ArrayList remaining = new ArrayList<>();
        // Attachments whose id shownIds does not contain after the inline pass are appended below
        // the text.
        for (Object obj : attachments) {
            if (!shownIds.contains(((Attachment) obj).id)) {
                remaining.add(obj);
            }
        }
        for (Attachment attachment : (ArrayList<Attachment>) remaining) {
            ViewUtils.addAttachment(shownIds, body, bodyFactory, mainActivity, images, attachment);
        }
        linearLayout.addView(viewFactory.card(body, null));
        linearLayout.addView(viewFactory.spacer(16));
        linearLayout.addView(ViewFactory.text(articlePageView.ui, "Статья помогла?", 17, false, true, 4));
        ViewGroup votes = viewFactory.row();
        // Helpful carries vote 1 and unhelpful carries vote -1. Each button shows its count, is
        // marked when myVote equals its vote, and passes that vote to MenuAction.
        for (Triple option : (List<Triple>) CollectionsKt.listOf(new Triple[]{
                new Triple("Полезно", 1, knowledgeDetail.likes),
                new Triple("Не помогло", -1, knowledgeDetail.dislikes)})) {
            String label = (String) option.getFirst();
            int vote = ((Number) option.getSecond()).intValue();
            MaterialButton button = viewFactory.button(label + " · " + ((Number) option.getThird()).intValue(),
                    knowledgeDetail.rating == vote, new MenuAction(articlePageView, vote, 0));
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(0, viewFactory.dp(44), 1.0f);
            // An end margin keeps the two equal-weight buttons apart.
            layoutParams.setMarginEnd(viewFactory.dp(6));
            votes.addView(button, layoutParams);
        }
        linearLayout.addView(votes);
        if (knowledgeDetail.canEdit) {
            linearLayout.addView(viewFactory.button("Изменить статью", false, new ArticleAction(articlePageView, 1)));
        }
        if (knowledgeDetail.canDelete) {
            linearLayout.addView(viewFactory.button("Удалить статью", false, new ArticleAction(articlePageView, 2)));
        }
    }

    /**
     * Cancels any earlier load through a(null) before starting the next, so only the latest load
     * holds job.
     */
    public final void load() {
        Job job = this.job;
        if (job != null) {
            job.cancel(null);
        }
        this.job = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, ArticleLoadCoroutineKt.articleLoadCoroutine(this));
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void bind(AppState state) {
    }

    @Override
    public final boolean hasData() {
        return false;
    }

    @Override
    public final View getView() {
        return this.root;
    }
}
