/*
 * Runs one article-page action chosen by actionId. Ids 0 and any unknown id reload the article, 1
 * navigates to the KNOWLEDGE_EDIT screen for the page's articleId, and 2 asks for confirmation
 * before deleting.
 */
package app.ui2;

import app.mail.DialogActionHandler;
import app.mail.Route;
import app.mail.Screen;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ArticleAction implements Function0 {
    public final int actionId;
    public final ArticlePageView host;

    public ArticleAction(ArticlePageView articlePageView, int i) {
        this.actionId = i;
        this.host = articlePageView;
    }

    @Override
    public final Object invoke() {
        int i = this.actionId;
        ArticlePageView articlePageView = this.host;
        switch (i) {
            case 0:
                articlePageView.load();
                break;
            case 1:
                articlePageView.activity.getViewModel().navigate(new Route(Screen.KNOWLEDGE_EDIT, articlePageView.articleId, null, null, null, false, null, null, false, 2044));
                break;
            case 2:
                // The dialog asks "Delete article?" and warns that the article will be removed
                // from the knowledge base for all users. Only the "Delete" button carries an
                // action: a DialogActionHandler of kind 5 holding this page.
                DialogBuilder alertDialogBuilder = new DialogBuilder(articlePageView.activity);
                alertDialogBuilder.title = "Удалить статью?";
                alertDialogBuilder.message = "Статья будет удалена из базы знаний для всех пользователей.";
                alertDialogBuilder.setNegativeButton("Отмена", null);
                alertDialogBuilder.setPositiveButton("Удалить", new DialogActionHandler(5, articlePageView));
                alertDialogBuilder.show();
                break;
            default:
                articlePageView.load();
                break;
        }
        return Unit.INSTANCE;
    }
}
