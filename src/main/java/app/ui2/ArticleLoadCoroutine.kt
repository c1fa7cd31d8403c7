/*
 * Fetches and parses the article with host.articleId and renders it. On failure it replaces the
 * content with an error text and a retry button. Both outcomes apply only while host.repository is
 * still the session's apiClient.
 */
package app.ui2

import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

internal fun articleLoadCoroutine(host: ArticlePageView): suspend CoroutineScope.() -> Unit = {
        try {
            val response = host.repository.getJson("/api/v1/knowledge/articles/${host.articleId}")
            // A missing "article" object or a parse failure throws into the catch, which shows the
            // retry view.
            val article = KnowledgeArticle.parse(response.getJSONObject("article"), host.repository)
            // Ignore the result if the account changed while the article was loading
            if (host.repository == host.activity.viewModel.session.apiClient) {
                host.renderArticle(article)
            }
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            // Same account check, so a late failure cannot wipe another account's screen.
            if (host.repository == host.activity.viewModel.session.apiClient) {
                host.contentLayout.removeAllViews()
                // Falls back to generic text when the exception has no message.
                host.contentLayout.addView(host.ui.textView(exception.message ?: "Не удалось открыть статью"))
                host.contentLayout.addView(host.ui.button("Повторить", true, RetryClickListener(host, 3)))
            }
        }
        }
