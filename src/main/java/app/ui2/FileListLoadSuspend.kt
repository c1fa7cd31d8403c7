/*
 * Passes savedIds' collection to a WallpaperListUpdater that holds the source, the file list, the
 * directory, the recycler view and the adapter.
 */
package app.ui2

import androidx.recyclerview.widget.RecyclerView
import app.media.WallpaperSource
import java.io.File

internal suspend fun ResourceHelper.`FileListLoadSuspend`(
    source: WallpaperSource,
    files: ArrayList<Any>,
    directory: File,
    recyclerView: RecyclerView,
    adapter: WallpaperAdapter,
) {
    savedIds.collect(
        WallpaperListUpdater(
            source,
            files,
            directory,
            recyclerView,
            adapter,
        ),
    )
}
