/*
 * Lays out a message's photo and video attachments as one rounded album card. The constructor
 * wraps each attachment's preview in its own FrameLayout child, in list order, so child index
 * equals attachment index. onMeasure turns the attachment count and sizes into AlbumCell
 * rectangles, keeps them in layouts and measures each child to its cell exactly. onLayout only
 * places children from that stored list, so it depends on onMeasure having run first. With a
 * single attachment the card follows the media's own proportions, which previews can update later
 * through setMediaSize.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.helpdesk.Attachment;
import kotlin.ranges.RangesKt;
import app.serial.ViewFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.elmelia.nativeapp.MainActivity;
import ru.elmelia.nativeapp.R;

public final class MessageAlbumView extends ViewGroup {
    public final MainActivity activity;
    public final List<Attachment> items;
    public final ViewFactory helper;
    /**
     * Cells computed by the last onMeasure, read by onLayout; a child with no cell here is never
     * measured or placed.
     */
    public List<AlbumCell> layouts;
    /**
     * Natural media size used only in the single-item case; starts from an attachment's own
     * dimensions and may be replaced by setMediaSize.
     */
    public int mediaWidth;
    public int mediaHeight;

    public MessageAlbumView(MainActivity activity, List<Attachment> list) {
        super(activity);
        this.activity = activity;
        this.items = list;
        this.helper = new ViewFactory(activity, 5);
        List<AlbumCell> emptyLayouts = (List) CollectionsKt.emptyList();
        this.layouts = emptyLayouts;
        Attachment attachment = (Attachment) CollectionsKt.firstOrNull(list);
        // A null attachment from the helper leaves the size at 0, which onMeasure passes straight
        // to ResultUtils.fitSize.
        this.mediaWidth = attachment != null ? attachment.width : 0;
        Attachment attachment2 = (Attachment) CollectionsKt.firstOrNull(list);
        this.mediaHeight = attachment2 != null ? attachment2.height : 0;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(this.helper.color(R.color.card));
        gradientDrawable.setCornerRadius(this.helper.dp(14));
        setBackground(gradientDrawable);
        // Clipping to the outline lets the rounded background crop the children's corners as well.
        setClipToOutline(true);
        setTag("message_album");
        for (final Attachment item : list) {
            FrameLayout frameLayout = new FrameLayout(this.activity);
            if (item.isImage()) {
                // Tapping the photo routes through openAttachment, which hands this item to the
                // view model to open.
                PhotoMessageView photoMessageView = new PhotoMessageView(this.activity, item, this.activity.getViewModel().repository.api, this.activity.getImageLoader(), 0, new Function0() {
                    @Override
                    public final Object invoke() {
                        return MessageAlbumView.openAttachment(MessageAlbumView.this, item);
                    }
                });
                photoMessageView.setOnImageSize((width, height) -> { setMediaSize(((Number) width).intValue(), ((Number) height).intValue()); return Unit.INSTANCE; });
                // A lone image sits in a cell fitted to its proportions, so FIT_CENTER shows it
                // whole instead of cropping it.
                if (this.items.size() == 1) {
                    photoMessageView.photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    photoMessageView.preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                frameLayout.addView(photoMessageView, new FrameLayout.LayoutParams(-1, -1));
            } else {
                VideoPreviewView videoPreviewView = new VideoPreviewView(this.activity, item);
                videoPreviewView.setOnImageSize((width, height) -> { setMediaSize(((Number) width).intValue(), ((Number) height).intValue()); return Unit.INSTANCE; });
                frameLayout.addView(videoPreviewView, new FrameLayout.LayoutParams(-1, -1));
            }
            frameLayout.setContentDescription(item.isImage() ? "Открыть фото" : "Открыть видео");
            addView(frameLayout, new ViewGroup.LayoutParams(-1, -1));
        }
    }

    /**
     * Caps single-item height at the smaller of 350dp and half the screen height, e.g. a 1600px
     * tall screen at density 3 gives min(1050, 800) = 800px.
     */
    private final int getHeightCap() {
        return Math.min(this.helper.dp(350), (int) (this.activity.getResources().getDisplayMetrics().heightPixels * 0.5f));
    }

    public static final Unit openAttachment(MessageAlbumView messageAlbumView, Attachment attachment) {
        messageAlbumView.activity.showFileActions(java.util.Collections.singletonList(attachment), attachment, () -> Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    /**
     * Width the card will take for a given available width: the fitted width for one item,
     * otherwise all of it, matching what onMeasure computes.
     */
    public final int fitToAspect(int availableWidth) {
        if (this.items.size() == 1) {
            return MediaSize.fit(this.mediaWidth, this.mediaHeight, availableWidth, getHeightCap()).width;
        }
        return availableWidth;
    }

    public final void setMediaSize(int width, int height) {
        // Ignores multi-item albums, non-positive sizes and unchanged sizes, so repeated reports
        // of the same size do not cause repeated relayouts.
        if (this.items.size() == 1 && width > 0 && height > 0 && (this.mediaWidth != width || this.mediaHeight != height)) {
            this.mediaWidth = width;
            this.mediaHeight = height;
            requestLayout();
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        Iterator<AlbumCell> it = this.layouts.iterator();
        while (it.hasNext()) {
            AlbumCell cell = it.next();
            // cell.index is the child index, valid because children were added in attachment
            // order.
            View childAt = getChildAt(cell.index);
            int left = cell.left;
            int top = cell.top;
            childAt.layout(left, top, cell.width + left, cell.height + top);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        List<AlbumCell> cells;
        int cellWidth;
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        MediaSize fitted;
        if (this.items.size() == 1) {
            // Single item: one cell sized by fitSize against the height cap, and the card's own
            // width shrinks to that fitted width.
            fitted = MediaSize.fit(this.mediaWidth, this.mediaHeight, size, getHeightCap());
        } else {
            fitted = null;
        }
        if (fitted != null) {
            size = fitted.width;
        }
        if (fitted != null) {
            cells = CollectionsKt.listOf(new AlbumCell(0, 0, 0, fitted.width, fitted.height));
        } else {
            ViewFactory viewFactory = this.helper;
            // Gap between cells, never below 1px even on low-density screens.
            int gap = viewFactory.dp(2);
            if (gap < 1) {
                gap = 1;
            }
            // Albums of more than six items use shorter rows so the card does not grow too tall.
            int rowHeight = viewFactory.dp(this.items.size() > 6 ? 105 : 155);
            List<Attachment> list = this.items;
            Intrinsics.checkNotNullParameter(list, "items");
            if (!list.isEmpty() && size > 0) {
                // Number of cells in each row, by album size
                Iterable rows = this.items.size() != 1 ? this.items.size() != 2 ? this.items.size() != 3 ? this.items.size() != 4 ? this.items.size() != 5 ? this.items.size() != 6 ? this.items.size() != 7 ? this.items.size() != 8 ? this.items.size() != 9 ? CollectionsKt.listOf(new Integer[]{3, 3, 2, 2}) : CollectionsKt.listOf(new Integer[]{3, 3, 3}) : CollectionsKt.listOf(new Integer[]{3, 2, 3}) : CollectionsKt.listOf(new Integer[]{2, 2, 3}) : CollectionsKt.listOf(new Integer[]{3, 3}) : CollectionsKt.listOf(new Integer[]{2, 3}) : CollectionsKt.listOf(new Integer[]{2, 2}) : CollectionsKt.listOf(new Integer[]{1, 2}) : CollectionsKt.listOf(2) : CollectionsKt.listOf(1);
                ArrayList<AlbumCell> arrayList = new ArrayList<>();
                Iterator it = rows.iterator();
                int startIndex = 0;
                int top = 0;
                while (it.hasNext()) {
                    int count = ((Number) it.next()).intValue();
                    Iterable rowItems = CollectionsKt.take(CollectionsKt.drop(this.items, startIndex), count);
                    ArrayList ratios = new ArrayList(CollectionsKt.collectionSizeOrDefault(rowItems, 10));
                    Iterator it2 = rowItems.iterator();
                    while (it2.hasNext()) {
                        Attachment attachment = (Attachment) it2.next();
                        int width = attachment.width;
                        int height = attachment.height;
                        // Missing dimensions count as ratio 1.15; known ratios are kept between
                        // 0.55 and 2.2 so very wide or tall media cannot squeeze its neighbours.
                        float ratio = (width <= 0 || height <= 0) ? 1.15f : RangesKt.coerceIn((float) width / height, 0.55f, 2.2f);
                        ratios.add(Float.valueOf(ratio));
                    }
                    float ratioSum = 0.0f;
                    Iterator it3 = ratios.iterator();
                    while (it3.hasNext()) {
                        ratioSum += ((Number) it3.next()).floatValue();
                    }
                    // Row height makes the row fill the width after gaps, held between half and
                    // the full row height, e.g. width 600, gap 4, ratios 1.5 and 1.0 give 596 /
                    // 2.5 = 238.
                    int cellHeight = RangesKt.coerceIn((int) ((size - (gap * (count - 1))) / ratioSum), rowHeight / 2, this.items.size() == 1 ? 2 * rowHeight : rowHeight);
                    int column = 0;
                    int left = 0;
                    for (Object obj : ratios) {
                        int nextColumn = column + 1;
                        if (column < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        float ratio = ((Number) obj).floatValue();
                        // The last cell takes whatever width remains, so rounding never leaves a
                        // gap; continuing the example, the first cell is (int)(1.5 × 596 / 2.5) =
                        // 357 and the last is 600 − 361 = 239.
                        if (column == count - 1) {
                            cellWidth = size - left;
                        } else {
                            cellWidth = (int) (ratio * (size - (gap * (count - 1))) / ratioSum);
                        }
                        arrayList.add(new AlbumCell(column + startIndex, left, top, cellWidth, cellHeight));
                        left += cellWidth + gap;
                        column = nextColumn;
                    }
                    startIndex += count;
                    // Next row starts below this one plus one gap.
                    top += cellHeight + gap;
                }
                cells = arrayList;
            } else {
                // No attachments or no width yields no cells and a zero-height card.
                cells = (List) CollectionsKt.emptyList();
            }
        }
        this.layouts = cells;
        for (AlbumCell cell : cells) {
            // Children are measured to exactly their cell size, so each preview fills its
            // rectangle.
            getChildAt(cell.index).measure(View.MeasureSpec.makeMeasureSpec(cell.width, 1073741824), View.MeasureSpec.makeMeasureSpec(cell.height, 1073741824));
        }
        // Measured height is the lowest cell bottom, which after the loop above is the last row's
        // top plus its height; with no cells it is 0.
        Iterator<AlbumCell> it4 = this.layouts.iterator();
        Integer maxBottom = null;
        if (it4.hasNext()) {
            AlbumCell first = it4.next();
            Integer bottom = Integer.valueOf(first.height + first.top);
            while (it4.hasNext()) {
                AlbumCell next = it4.next();
                Integer nextBottom = Integer.valueOf(next.height + next.top);
                if (bottom.compareTo(nextBottom) < 0) {
                    bottom = nextBottom;
                }
            }
            maxBottom = bottom;
        }
        setMeasuredDimension(size, maxBottom != null ? maxBottom.intValue() : 0);
    }
}
