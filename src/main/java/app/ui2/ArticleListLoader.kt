/*
 * Loads knowledge base categories when none are held yet, then loads the article or document list
 * for the screen's trimmed query and selected category. It rebuilds the category chip row and
 * submits the results. The search box text doubles as a status line for loading, counts and
 * errors. Responses are dropped when the screen's session is no longer the current session in the
 * activity's view model.
 */
package app.ui2

import android.net.Uri
import android.widget.LinearLayout
import app.helpdesk.ChatOption
import chat.util.jsonObjectsFromArray
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import app.ui.util.AppViewUtils

/** Загружает статьи или документы базы знаний и обновляет список на экране. */
internal suspend fun loadArticleList(version: Long, screen: SearchScreen) {
    // version is used as a delay in milliseconds, so cancelling the coroutine during the wait
    // stops the load before any request is made.
    delay(version)
    try {
        val loadAttachment = screen.documentsMode
        val type = if (loadAttachment) "documents" else "articles"
        screen.searchBox.setText(if (loadAttachment) "Загружаем документы…" else "Загружаем статьи…")
        // Categories are requested only while results is empty, so they load once and are reused
        // on later calls.
        if ((screen.results as List<*>).isEmpty()) {
            val document = screen.session.request("/api/v1/knowledge/categories")
            screen.results = document.optJSONArray("items").jsonObjectsFromArray().map {
                ChatOption(it.optInt("id").toString(), it.optString("name"))
            }
        }
        // The query is trimmed and URL-encoded, and tabIndex is sent as categoryId; 0 matches the
        // all-categories chip appended below.
        val document = screen.session.request("/api/v1/knowledge/$type?q=${Uri.encode(screen.query.trim())}&categoryId=${screen.tabIndex}")
        val articles = document.optJSONArray("items").jsonObjectsFromArray()
        // If the session changed while the requests ran, the response is dropped without touching
        // the screen.
        if (screen.session !== screen.activity.viewModel.currentRepository().api) return
        screen.chipRow.removeAllViews()
        ((screen.results as List<ChatOption>) + listOf(ChatOption("0", "Все категории"))).forEach { region ->
            screen.chipRow.addView(
                AppViewUtils.createTextButton(screen.ui, region.label, region.key.toInt() == screen.tabIndex) { screen.tabIndex = region.key.toInt(); SearchScreen.reload(screen) },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, screen.ui.dp(34)).apply { marginEnd = screen.ui.dp(8) }
            )
        }
        screen.searchBox.setText(if (screen.documentsMode) "Документов: ${articles.size}" else "Статей: ${articles.size}")
        val empty = if (screen.documentsMode) "Документы не найдены" else "Статьи не найдены"
        // An empty result still submits one entry keyed "empty" that carries the not-found text.
        if (articles.isEmpty()) screen.resultsSource.submit(listOf(OptionEntry("empty", empty) { screen.ui.message(empty) }))
        else if (screen.documentsMode) screen.resultsSource.submit(articles.map { SearchScreen.toSearchItem(screen, it) })
        else screen.resultsSource.submit(
            articles.map { article ->
                OptionEntry(article.optInt("id").toString(), article.toString(), ArticleCard(screen, article, 0))
            }
        )
    } catch (error: Exception) {
        // Cancellation is rethrown so that cancelling the coroutine is not shown as a load
        // failure.
        if (error is CancellationException) throw error
        // The error text and a retry entry that calls refreshLinked are shown only if the session
        // is still current.
        if (screen.session === screen.activity.viewModel.currentRepository().api) {
            screen.searchBox.setText(if (screen.documentsMode) "Не удалось загрузить документы" else "Не удалось загрузить статьи")
            screen.resultsSource.submit(
                listOf(OptionEntry("retry", screen.searchBox.text.toString()) { screen.ui.button(screen.searchBox.text, true) { SearchScreen.reload(screen) } })
            )
        }
    }
}

/** The coroutine block SearchScreen.reload launches: waits version ms, then loads (loadArticleList). */
class ArticleListLoader(private val version: Long, private val screen: SearchScreen) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = loadArticleList(version, screen)
}

private fun MetricsAdapter.submit(items: List<*>) = submitList(items)
