/*
 * Collects each list emitted by a flow and mirrors it into a wallpaper list that is shared by
 * reference. On every emission it refills that list, hides the RecyclerView when the list ends up
 * empty, and tells the adapter to redraw. Emissions should arrive on the UI thread because the
 * view is touched directly.
 */
package app.ui2;

import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import app.push.ResourceHelper;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class WallpaperListUpdater implements FlowCollector {
    public final ResourceHelper preferenceHolder;
    public final ArrayList wallpapers;
    public final WallpaperAdapter updateCallback;
    public final RecyclerView wallpaperView;
    public final File wallpaperFile;

    public WallpaperListUpdater(ResourceHelper preferenceHolder, ArrayList wallpapers,
                                File wallpaperFile,
                                RecyclerView wallpaperView, WallpaperAdapter updateCallback) {
        this.preferenceHolder = preferenceHolder;
        this.wallpapers = wallpapers;
        this.wallpaperFile = wallpaperFile;
        this.wallpaperView = wallpaperView;
        this.updateCallback = updateCallback;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        List list = (List) value;
        // The selected id comes from the SharedPreferences object stored in
        // preferenceHolder.fourth. It falls back to 0 when the key "wallpaper_id" was never
        // written.
        int wallpaperId = ((SharedPreferences) this.preferenceHolder.fourth).getInt("wallpaper_id", 0);
        ArrayList wallpapers = this.wallpapers;
        // The list is cleared and refilled in place rather than replaced, so anything holding this
        // same ArrayList sees the new contents.
        wallpapers.clear();
        // The id is passed to b4.i_2.s0 only when wallpaperFile exists. Otherwise the emitted list
        // is copied unchanged.
        wallpapers.addAll(this.wallpaperFile.exists() ? CollectionsKt.distinct(CollectionsKt.plus((java.util.Collection) list, (Integer) wallpaperId)) : list);
        // 8 is View.GONE and 0 is View.VISIBLE, so an empty result removes the view from layout.
        this.wallpaperView.setVisibility((wallpapers.isEmpty()) ? 8 : 0);
        this.updateCallback.notifyDataSetChanged();
        return Unit.INSTANCE;
    }
}
