/*
 * Binds integer wallpaper ids to picker tiles for a RecyclerView. Each tile shows a thumbnail and
 * a label and reacts to taps. Selection comes from the host's SharedPreferences: "wallpaper" must
 * equal "photo" and "wallpaper_id" must match the tile. Thumbnails come from the cached file for
 * the current wallpaper, or else from the API's wallpaper image URL. Loading goes through
 * imageLoader.
 */
package app.ui2;

import androidx.appcompat.widget.AppCompatTextView;
import coil.ImageLoader;
import coil.request.ImageRequest;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.helpdesk.ApiClient;
import app.push.ResourceHelper;
import app.serial.ViewFactory;
import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;
import common.Keys;
import app.ui.util.AppUtils;
import androidx.appcompat.widget.AppCompatTextView;

public final class WallpaperAdapter extends RecyclerView.Adapter {
    public final ArrayList wallpapers;
    public final ResourceHelper host;
    public final WallpaperRepository viewModel;
    public final File cachedFile;
    public final ApiClient api;
    public final ImageLoader imageLoader;

    public WallpaperAdapter(ArrayList wallpapers, ResourceHelper host, WallpaperRepository viewModel, File cachedFile, ApiClient api, ImageLoader imageLoader) {
        super();
        this.wallpapers = wallpapers;
        this.host = host;
        this.viewModel = viewModel;
        this.cachedFile = cachedFile;
        this.api = api;
        this.imageLoader = imageLoader;
    }

    @Override
    public final int getItemCount() {
        return wallpapers.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        IconLabelHolder holder = (IconLabelHolder) viewHolder;
        int intValue = ((Number) wallpapers.get(position)).intValue();
        ResourceHelper host = this.host;
        SharedPreferences prefs = (SharedPreferences) host.fourth;
        boolean selected;
        // The preference defaults are "plain" and 0. With no stored choice, no tile is marked
        // selected.
        if (Intrinsics.areEqual(prefs.getString("wallpaper", "plain"), "photo") && intValue == prefs.getInt("wallpaper_id", 0)) {
            selected = true;
        } else {
            selected = false;
        }
        WallpaperRepository viewModel = this.viewModel;
        String label;
        // Only ids in savedIds get a numbered label, e.g. id 7 gives "Фото 7". Any other id is
        // labeled as the one on this phone. savedIds must hold a non-null List.
        if (((List) viewModel.savedIds.getValue()).contains(intValue)) {
            label = FormatUtils.withPrefix(intValue, "Фото ");
        } else {
            label = "На этом телефоне";
        }
        // A selected tile gets a check mark in its text and ", выбран" in its content description,
        // so screen readers also hear the state.
        String text = selected ? Keys.combine("✓ ", label) : label;
        holder.label.setText(text);
        View itemView = holder.itemView;
        itemView.setSelected(selected);
        itemView.setContentDescription(selected ? Keys.combine(label, ", выбран") : label);
        // The current wallpaper is shown from the local copy when it is there.
        Object data;
        String path;
        // This test checks only the stored id, not the "photo" mode. The current id's tile prefers
        // cachedFile even when no photo wallpaper is active.
        if (intValue == prefs.getInt("wallpaper_id", 0)) {
            File cachedFile = this.cachedFile;
            data = cachedFile;
            if (!cachedFile.exists()) {
                // For id 7 the path is "/api/v1/me/appearance/wallpapers/7", turned into a full
                // URL by api.makeImageUrl.
                path = FormatUtils.withPrefix(intValue, "/api/v1/me/appearance/wallpapers/");
                data = api.makeImageUrl(path).url();
            }
        } else {
            path = FormatUtils.withPrefix(intValue, "/api/v1/me/appearance/wallpapers/");
            data = api.makeImageUrl(path).url();
        }
        ImageView icon;
        ImageRequest.Builder requestBuilder = new ImageRequest.Builder((icon = holder.icon).getContext());
        requestBuilder.data(data);
        requestBuilder.target(icon);
        ImageRequest request = requestBuilder.build();
        this.imageLoader.enqueue(request);
        // A new listener is set on every bind, so a recycled tile always acts on the id it now
        // shows.
        itemView.setOnClickListener(new PickerClickListener(host, intValue, viewModel));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ResourceHelper host = this.host;
        ViewFactory viewFactory = (ViewFactory) host.third;
        LinearLayout layout = viewFactory.createVerticalLayout(0);
        // clipToOutline together with this background makes the image follow the background's
        // outline.
        layout.setBackground(AppUtils.createRoundedDrawable(viewFactory, viewFactory.color(2131034900)));
        layout.setClipToOutline(true);
        // Each tile is 122 dp wide and fills the list's height, with an 8 dp gap after it.
        ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(viewFactory.dp(122), -1);
        params.setMarginEnd(viewFactory.dp(8));
        layout.setLayoutParams(params);
        ImageView view = new ImageView((MainActivity) host.first);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        AppCompatTextView label = ViewFactory.createTextView((ViewFactory) host.third, "", 12, false, true, 4);
        label.setGravity(17);
        // The image gets all the height left over after the fixed 32 dp label.
        layout.addView(view, new LinearLayout.LayoutParams(-1, 0, 1.0F));
        layout.addView(label, new LinearLayout.LayoutParams(-1, viewFactory.dp(32)));
        return new IconLabelHolder(layout, view, label);
    }
}
