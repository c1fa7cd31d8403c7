/*
 * Adapter over the owner panel's mediaItems with two modes. Mode 0 binds small thumbnail tiles
 * with a selection border and a count badge; any other mode binds full-size pages that either play
 * a video or show a zoomable image. Both modes take their size from the same list, create bare
 * FrameLayout holders in m, and rebuild a holder's contents from scratch on every bind in k. Page
 * holders keep the VideoView or ZoomImageView they were given, so r can stop playback, call g1.f_2
 * on the image view and then empty the container.
 */
package app.ui2;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import coil.util.CoilUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.ui.util.AppUtils;
import app.helpdesk.LocalAttachment;
import app.serial.ViewFactory;
import disk.cache.ActionHandler;
import ru.elmelia.nativeapp.MainActivity;

public final class MediaGridAdapter extends RecyclerView.Adapter {

    /**
     * 0 selects the thumbnail mode; every other value selects page mode in all four methods.
     */
    public final int mode;
    public final MediaPreviewPanel owner;

    public MediaGridAdapter(MediaPreviewPanel owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Both modes report the size of the whole mediaItems list, so there is one tile and one page
     * for each item.
     */
    @Override
    public final int getItemCount() {
        switch (mode) {
            case 0:
                return owner.mediaItems.size();
            default:
                return owner.mediaItems.size();
        }
    }

    /**
     * Only page holders keep views that need releasing here; thumbnail holders get nothing because
     * k rebuilds them completely.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        switch (mode) {
            case 1: {
                VideoPageHolder vh = (VideoPageHolder) holder;
                Intrinsics.checkNotNullParameter(vh, "holder");
                VideoView vid = vh.videoView;
                if (vid != null) vid.stopPlayback();
                ZoomImageView iv = vh.mediaState;
                if (iv != null) CoilUtils.dispose(iv);
                // Emptying the container drops the old page views, and k creates fresh ones on the
                // next bind.
                vh.container.removeAllViews();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        switch (mode) {
            // サムネイル一覧
            case 0: {
                FrameHolder frameHolder = (FrameHolder) holder;
                MediaPreviewPanel panel = owner;
                LocalAttachment item = (LocalAttachment) panel.mediaItems.get(i);
                FrameLayout container = frameHolder.container;
                // Holders are reused, so the previous tile contents are removed before new ones
                // are added.
                container.removeAllViews();

                ImageView iv = new ImageView(panel.activity);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Only MIME types that w4.q_2.c0 matches against the image/ prefix are loaded from
                // the item's Uri; everything else, video included, gets a fixed placeholder
                // resource.
                if (StringsKt.startsWith(item.mime, "image/", false)) {
                    ImageLoader loader = Coil.imageLoader(iv.getContext());
                    ImageRequest.Builder req = new ImageRequest.Builder(iv.getContext());
                    req.data(item.uri);
                    req.target(iv);
                    req.size(128);
                    loader.enqueue(req.build());
                } else {
                    iv.setImageResource(2131165430);
                }
                container.addView(iv, new FrameLayout.LayoutParams(-1, -1));

                // The tile at the panel's current position gets a colour resource from the factory
                // as its rounded background, and the 2 dp padding around the image lets it show as
                // a border; every other tile gets a fixed colour value.
                boolean isSelected = (i == panel.position);
                ViewFactory factory = panel.factory;
                container.setBackground(AppUtils.createRoundedDrawable(factory,
                        isSelected ? factory.color(2131034137) : -14407893));
                container.setPadding(factory.dp(2), factory.dp(2), factory.dp(2), factory.dp(2));
                // A tap on the tile hands its index and the panel to ClickHandler3 with mode 3.
                container.setOnClickListener(new ClickHandler3(panel, i, 3));

                NumberBadgeView badge = new NumberBadgeView(panel.activity);
                // The badge number comes from applying the panel's countProvider to this item, and
                // the result must be a Number.
                badge.setNumber(((Number) panel.countFunction.invoke(item)).intValue());
                badge.setImportantForAccessibility(1);
                badge.setOnClickListener(new ActionClickListener(11, panel, item));
                container.addView(badge, new FrameLayout.LayoutParams(
                        panel.factory.dp(24), panel.factory.dp(24), 8388661));
                break;
            }
            // 全画面ページ（動画または画像）
            default: {
                VideoPageHolder holder2 = (VideoPageHolder) holder;
                ViewGroup container = holder2.container;
                container.removeAllViews();

                MediaPreviewPanel panel = owner;
                LocalAttachment item = (LocalAttachment) panel.mediaItems.get(i);
                // Pages choose video or image by the video/ prefix alone, so any item that is not
                // a video is loaded as an image.
                boolean isVideo = StringsKt.startsWith(item.mime, "video/", false);
                MainActivity activity = panel.activity;
                Uri uri = item.uri;

                if (isVideo) {
                    VideoView video = new VideoView(activity);
                    video.setVideoURI(uri);
                    MediaController ctrl = new MediaController(activity);
                    ctrl.setAnchorView(video);
                    video.setMediaController(ctrl);
                    // The VideoView is kept on the holder so that r can stop its playback later.
                    holder2.videoView = video;
                    container.addView(video, new FrameLayout.LayoutParams(-1, -1, 17));
                    video.setOnPreparedListener(new VideoPreparedListener(i, panel, video));
                } else {
                    ZoomImageView zoomIv = new ZoomImageView(activity);
                    ImageLoader loader = Coil.imageLoader(zoomIv.getContext());
                    ImageRequest.Builder req = new ImageRequest.Builder(zoomIv.getContext());
                    req.data(uri);
                    req.target(zoomIv);
                    req.allowHardware(false);
                    loader.enqueue(req.build());
                    // Swipes on the zoomable image go to an ActionHandler with mode 5 bound to the
                    // panel, and the view is kept on the holder for r.
                    zoomIv.setSwipe(new ActionHandler(5, panel));
                    holder2.mediaState = zoomIv;
                    container.addView(zoomIv, new FrameLayout.LayoutParams(-1, -1));
                }
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(parent, "parent");
                // Thumbnail tiles are 68 dp squares with a 6 dp end margin, using o0.V_2 layout
                // params.
                FrameLayout frame = new FrameLayout(owner.activity);
                ViewFactory factory = owner.factory;
                ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(factory.dp(68), factory.dp(68));
                lp.setMarginEnd(factory.dp(6));
                frame.setLayoutParams(lp);
                return new FrameHolder(frame);
            }
            default: {
                Intrinsics.checkNotNullParameter(parent, "parent");
                // Page holders fill their parent in both directions.
                FrameLayout frame = new FrameLayout(owner.activity);
                frame.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                return new VideoPageHolder(frame);
            }
        }
    }
}
