/*
 * Saves a knowledge-base article. The HTML body is built on Dispatchers.IO by PhotoHtmlBuilder
 * from the raw text and images, then combined with the title and the selected spinner entries into
 * a JSON payload. That payload is sent to the API, after which the app navigates to the saved
 * article.
 */
package app.ui2

import app.mail.Route
import app.mail.Screen
import app.toast.ErrorToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.CancellationException

class ArticleSaveJob(
    private val title: String,
    private val form: KnowledgeEditor,
    private val rawBody: String,
    private val rawImagesMarkdown: String,
    private val imageItems: List<*>,
) {
    suspend fun save() {
        try {
            val body = withContext(
                Dispatchers.IO,
                PhotoHtmlBuilder(form, rawBody, rawImagesMarkdown, imageItems, null) as suspend CoroutineScope.() -> String
            )
            val payload =
                JSONObject()
                    .put("title", title)
                    .put("body", body)
                    .put("categoryId", form.categories[form.categorySpinner.getSelectedItemPosition()].key.toInt())
                    .put("visibility", form.availablePlaces[form.visibilitySpinner.getSelectedItemPosition()].key)
                    .put("adminOnly", form.article?.adminOnly ?: false)
                    .put("targetRoleKey", form.roles[form.roleSpinner.getSelectedItemPosition()].key)
            // An articleId above 0 means an existing article: it gets a PUT to its own path.
            // Otherwise a POST to the collection creates one.
            val result = form.apiClient.request(
                if (form.articleId > 0) {
                    "/api/v1/knowledge/articles/${form.articleId}"
                } else {
                    "/api/v1/knowledge/articles"
                },
                payload,
                if (form.articleId > 0) "PUT" else "POST"
            )
            // If the session changed during the request, the save still happened but no navigation
            // follows.
            if (form.apiClient === form.activity.viewModel.currentRepository().api) {
                // Uses article.id from the response and falls back to articleId. For example, a
                // new article (articleId 0) with response {"article":{"id":42}} opens article 42.
                form.activity.viewModel.navigate(
                    Route(
                        Screen.KNOWLEDGE_ARTICLE,
                        result.optJSONObject("article")?.optInt("id", form.articleId) ?: form.articleId,
                        title
                    )
                )
            }
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            ErrorToast(1, form.activity, error.message ?: "Не удалось сохранить статью").show()
        } finally {
            // Runs after success, failure or cancellation, so the form can always be submitted
            // again.
            form.saving = false
            form.publishButton.isEnabled = true
        }
    }
}
