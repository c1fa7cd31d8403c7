/*
 * Loads page index + 1 through the gallery's listener, stores its items under index and binds them
 * into the row holder. On failure the row is replaced with a single retry button that runs
 * DialogActionRunner for the same index.
 */
package app.ui2

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

class PageLoader(
    private val adapter: SwipeGalleryView,
    private val index: Int,
    private val container: ThemeRowHolder,
    private val host: CompositeAdapter,
) {
    suspend fun CoroutineScope.load() {
        try {
            val page = adapter.loadPage(index + 1)
            // Stops here if the scope was cancelled while loading, so a cancelled load never
            // writes pageItems or binds the holder.
            ensureActive()
            adapter.pageItems[index] = page.items
            CompositeAdapter.bindItems(container, adapter, page.items)
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            container.container.removeAllViews()
            container.container.addView(
                adapter.density.createButton("Не загрузилось · повторить",  false, DialogActionRunner(index, 1, host, container)))
        }
    }
}
