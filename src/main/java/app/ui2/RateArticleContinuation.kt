package app.ui2

import app.messaging.util.CommonUtils as DateFormatter
import org.json.JSONObject

/**
 * Posts the rating for the owner's article, then reloads the article on success or shows any
 * error.
 */
internal suspend fun rateArticle(
    owner: ArticlePageView,
    rating: Int
) {
    try {
        owner.apiClient.request(
            "/api/v1/knowledge/media?article=${owner.articleId}",
            JSONObject().put("rating", rating)
        )

        // If the session's repository changed during the request, the identity check skips both
        // the reload and the error display.
        if (owner.apiClient === owner.activity.viewModel.repository.api) {
            owner.load()
        }
    } catch (error: Exception) {
        if (error is kotlinx.coroutines.CancellationException) throw error
        if (owner.apiClient === owner.activity.viewModel.repository.api) {
            DateFormatter.showError(owner.activity, error)
        }
    }
}

/** Launch block of rateArticle for the article page. */
class RateArticleContinuation(private val owner: ArticlePageView, private val rating: Int) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = rateArticle(owner, rating)
}
