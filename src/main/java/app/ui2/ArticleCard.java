/*
 * Builds a search result card for a knowledge article and acts on it, with mode choosing the job.
 * Mode 0 lays out a column holding a category badge, the title, an author and time line, and view
 * and like counts. It then wraps the column so that a click runs a new ArticleCard in mode 1 for
 * the same screen and article. Mode 1 navigates to the article screen and carries the screen's
 * current search query along.
 */
package app.ui2;

import android.widget.LinearLayout;

import org.json.JSONObject;

import format.FormatUtils;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import app.serial.ViewFactory;
import app.widget.Badge;
import chat.util.MessageUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ArticleCard implements Function0 {
    public final int mode;
    public final SearchScreen owner;
    public final JSONObject item;

    public ArticleCard(SearchScreen searchScreen, JSONObject obj, int i) {
        this.mode = i;
        this.owner = searchScreen;
        this.item = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                SearchScreen screen = this.owner;
                LinearLayout card = screen.ui.createColumn(16);
                JSONObject article = this.item;
                // optString yields an empty string for a missing key, so a missing or blank
                // category shows the fallback label.
                String tag = article.optString("categoryName");
                String category = StringsKt.isBlank(tag) ? "Без категории" : tag;
                ViewFactory ui = screen.ui;
                card.addView(Badge.create(ui, category));
                card.addView(ui.createSpacer(12));
                String title = article.optString("title");
                FormatUtils.addWithSpacing(card, ViewFactory.createText(screen.ui, title, 19, false, true, 4), ui, 12);
                String author = article.optString("author");
                String createdAt = article.optString("createdAt");
                String byline = author + " · " + MessageUtils.formatTimestamp(createdAt);
                FormatUtils.addWithSpacing(card, ViewFactory.createText(screen.ui, byline, 12, true, false, 8), ui, 10);
                // optInt gives 0 for a missing count, so an article without stats reads as zero
                // views and zero likes.
                String stats = article.optInt("views") + " просмотров · " + article.optInt("likes") + " полезных оценок";
                card.addView(ViewFactory.createText(screen.ui, stats, 12, true, false, 8));
                return ui.wrapClickable(card, new ArticleCard(screen, article, 1));
            }
            default: {
                SearchScreen screen = this.owner;
                MainViewModel viewModel = screen.activity.getViewModel();
                Screen target = Screen.KNOWLEDGE_ARTICLE;
                JSONObject article = this.item;
                // A missing id becomes 0 in the route.
                int id = article.optInt("id");
                String title = article.optString("title");
                String query = screen.query;
                viewModel.navigate(new Route(target, id, title, null, null, false, null, query, false, 1528));
                return Unit.INSTANCE;
            }
        }
    }
}
