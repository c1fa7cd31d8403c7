/*
 * Loads the chat background photo (the file WallpaperRepository keeps for the signed-in account)
 * as a bitmap no larger than the screen needs, and keeps the last one in PatternDrawable's shared
 * slot so every background drawable draws the same bitmap until the file changes. fitRect gives
 * the centre-crop rectangle that covers a view with the photo.
 */
package wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.io.File;

import app.ui2.PatternDrawable;
import app.ui2.WallpaperRepository;

public final class PhotoLoader {

    /**
     * Returns the background photo, or null when there is none or it cannot be decoded. The
     * bitmap is decoded again only when the file's path, time or size changed.
     */
    public synchronized Bitmap loadBitmap(Context context) {
        File file = WallpaperRepository.fileFor(context);
        if (!file.isFile()) {
            PatternDrawable.sharedBitmap = null;
            PatternDrawable.lastPattern = "";
            return null;
        }
        String key = file.getPath() + ":" + file.lastModified() + ":" + file.length();
        if (key.equals(PatternDrawable.lastPattern)) {
            return PatternDrawable.sharedBitmap;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        Bitmap bitmap = null;
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int limit = Math.max(1, Math.max(metrics.widthPixels, metrics.heightPixels));
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= limit) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        }
        PatternDrawable.sharedBitmap = bitmap;
        PatternDrawable.lastPattern = bitmap != null ? key : "";
        return bitmap;
    }

    /**
     * The rectangle, in view coordinates, that a bitmap of bitmapWidth x bitmapHeight fills when
     * scaled to cover width x height and centred (the parts outside are cut off).
     */
    public static RectF fitRect(float width, float height, int bitmapWidth, int bitmapHeight) {
        float scale = Math.max(width / Math.max(1, bitmapWidth), height / Math.max(1, bitmapHeight));
        float scaledWidth = bitmapWidth * scale;
        float scaledHeight = bitmapHeight * scale;
        float left = (width - scaledWidth) / 2.0f;
        float top = (height - scaledHeight) / 2.0f;
        return new RectF(left, top, left + scaledWidth, top + scaledHeight);
    }
}
