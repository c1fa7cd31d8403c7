/*
 * Waits, shows a searching label, loads the forum listing for the host's current filter, then
 * fills the host's categories and topic list; a failure puts a message and a single retry row in
 * the list instead. After loading, the generation given at construction is compared with
 * host.requestId and host.store with the current repository api, so a newer request or a switched
 * client makes this run stop without touching the screen.
 */
package app.ui2

import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

class SearchLoader(
    private val delayMillis: Long,
    private val host: ForumScreen,
    private val generation: Int,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /** Launch block: runs the delayed load (see run). */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    suspend fun run() {
        try {
            // If the coroutine is cancelled during this wait, the CancellationException is
            // rethrown below, so a quickly superseded search never loads.
            delay(delayMillis)
            host.searchField.text = "Ищем…"
            val listing = host.activity.viewModel.repository.getForumTopics(host.filterState)
            // Drop results of a stale request or of another account
            if (generation != host.requestId || host.store1 != host.activity.viewModel.repository.api) return
            host.categories = listing.sections
            host.rebuildCategories()
            val topics = listing.topics as List<app.helpdesk.WorkspaceItem>
            host.searchField.text = "Тем: ${topics.size}" +
                if (host.filterState.from.isNullOrEmpty() && host.filterState.to.isNullOrEmpty()) "" else " · Фильтр по дате"
            // An empty listing becomes one "empty" row that carries the filter state and filter
            // action 4, so the list is never blank.
            val items = if (topics.isEmpty()) {
                listOf(optionEntry(
                    key = "empty",
                    value = host.filterState,
                    action = ForumFilterAction(host, 4)
                ))
            } else {
                topics.map { topic ->
                    optionEntry(
                        key = topic.id.toString(),
                        value = topic,
                        action = TopicItemAction(host, topic, 0)
                    )
                }
            }
            host.allCategory.submitList(items)
        } catch (error: Exception) {
            // Rethrown so that cancellation propagates instead of being shown as an error row.
            if (error is CancellationException) throw error
            if (generation != host.requestId || host.store1 != host.activity.viewModel.repository.api) return
            host.searchField.text = error.message ?: "Не удалось загрузить форум"
            val p = host.requestId
            host.allCategory.submitList(
                listOf(
                    optionEntry(
                        key = "retry",
                        value = p,
                        action = ForumFilterAction(host, 5)
                    )
                )
            )
        }
    }
}

// A list row for the forum adapter: its key, the value it shows and the action run on a tap.
private fun optionEntry(key: String, value: Any?, action: Function0<*>): OptionEntry = OptionEntry(key, value, action)
