/*
 * Passes savedIds' collection to a WallpaperListUpdater that holds the source, the file list, the
 * directory, the recycler view and the adapter.
 */
package app.ui2

import androidx.recyclerview.widget.RecyclerView
import app.ui2.WallpaperRepository as WallpaperSource
import app.push.ResourceHelper
import java.io.File

internal suspend fun ResourceHelper.`FileListLoadSuspend`(
    source: WallpaperSource,
    files: ArrayList<Any>,
    directory: File,
    recyclerView: RecyclerView,
    adapter: WallpaperAdapter,
) {
    source.savedIds.collect(
        WallpaperListUpdater(
            this,
            files,
            directory,
            recyclerView,
            adapter,
        ),
    )
}

/** The coroutine block LoadChatsCoroutine2 launches: keeps the wallpaper list in step with the saved photo ids. */
class FileListLoadSuspend(
    private val repository: WallpaperSource,
    private val holder: ResourceHelper,
    private val files: ArrayList<Any>,
    private val directory: File,
    private val recyclerView: RecyclerView,
    private val adapter: WallpaperAdapter,
    completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) =
        holder.`FileListLoadSuspend`(repository, files, directory, recyclerView, adapter)
}
