/*
 * Fetches and parses the article with host.articleId and renders it. On failure it replaces the
 * content with an error text and a retry button. Both outcomes apply only while host.repository is
 * still the session's apiClient.
 */
package app.ui2

import app.forum.ForumParsers
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

internal fun articleLoadCoroutine(host: ArticlePageView): suspend CoroutineScope.() -> Unit = {
        try {
            val response = host.apiClient.request("/api/v1/knowledge/articles/${host.articleId}")
            // A missing "article" object or a parse failure throws into the catch, which shows the
            // retry view.
            val article = ForumParsers.parsePost(response.getJSONObject("article"), host.apiClient)
            // Ignore the result if the account changed while the article was loading
            if (host.apiClient === host.activity.viewModel.currentRepository().api) {
                ArticlePageView.render(host, article)
            }
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            // Same account check, so a late failure cannot wipe another account's screen.
            if (host.apiClient === host.activity.viewModel.currentRepository().api) {
                host.content.removeAllViews()
                // Falls back to generic text when the exception has no message.
                host.content.addView(host.ui.textView(exception.message ?: "Не удалось открыть статью"))
                host.content.addView(host.ui.button("Повторить", true, ArticleAction(host, 3)))
            }
        }
        }
