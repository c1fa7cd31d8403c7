/*
 * Paints a themed background pattern for a view, clipped to its bounds and optionally to rounded
 * corners. draw fills the bounds with the themed bg_sent colour and then takes one of three paths:
 * draw a loaded photo under a light veil, stop for "plain", or scale a 400x800 design space over
 * the bounds and render one of the named vector patterns. The vector branches share one Paint
 * through applyFill and drawGlow, which apply the stored alpha on every fill. setAlpha stores that
 * alpha, and getOutline uses the same density-scaled corner radius as the clip in draw.
 */
package app.ui2;

import androidx.core.graphics.ColorUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.List;
import java.util.Random;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import ru.elmelia.nativeapp.R;
import wallpaper.PhotoLoader;

public final class PatternDrawable extends Drawable {
    public static Bitmap sharedBitmap;
    public static String lastPattern = "";

    /**
     * One loader is shared by every instance, so every photo pattern goes through the same
     * PhotoLoader object.
     */
    public static final PhotoLoader photoLoader = new PhotoLoader();
    public final Context context;
    /**
     * Given in dp; draw and getOutline both multiply it by display density, so the clip and the
     * outline match.
     */
    public final float cornerRadius;
    public final String pattern;
    public final Paint paint;
    /**
     * Kept in 0..255 by setAlpha; applyFill, drawGlow and the photo veil read it on each draw
     * instead of trusting the paint's current alpha.
     */
    public int alpha;

    public PatternDrawable(Context context, String pattern, float cornerRadius) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pattern, "pattern");
        this.context = context;
        this.pattern = pattern;
        this.cornerRadius = cornerRadius;
        // These flags are wiped by paint.reset() at the start of every draw, which turns
        // anti-aliasing and bitmap filtering back on itself.
        this.paint = new Paint(3);
        this.alpha = 255;
    }

    /**
     * Clears any shader first, so a gradient left by an earlier step cannot tint a solid fill.
     * Alpha is set after the colour because setColor also replaces the paint's alpha.
     */
    public static final void applyFill(PatternDrawable drawable, int color) {
        drawable.paint.setShader(null);
        Paint paint = drawable.paint;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAlpha(drawable.alpha);
    }

    /**
     * The radial gradient runs from color at the centre to J.a_2.g(color, 0) at the radius. Only
     * the circle itself is drawn, and the shader is removed afterwards so later fills are solid.
     */
    public static final void drawGlow(PatternDrawable drawable, Canvas canvas, float cx, float cy, float radius, int color) {
        drawable.paint.setShader(new RadialGradient(cx, cy, radius, new int[]{color, ColorUtils.setAlphaComponent(color, 0)}, (float[]) null, Shader.TileMode.CLAMP));
        Paint paint = drawable.paint;
        paint.setAlpha(drawable.alpha);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setShader(null);
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // An empty rect would mean zero width or height, and the scale step below would then
        // divide by zero, so nothing is drawn.
        if (getBounds().isEmpty()) {
            return;
        }
        // Everything done to the canvas from here on (clips, translate, scale) is undone in the
        // finally block, including on the early returns for "photo" and "plain".
        int iSave = canvas.save();
        canvas.clipRect(getBounds());
        float f = this.cornerRadius;
        if (f > 0.0f) {
            float fDensity = f * this.context.getResources().getDisplayMetrics().density;
            Path path = new Path();
            // The rounded clip is built from the untranslated bounds, so it must be applied before
            // the translate below moves the origin. Example: a radius of 12 dp at density 3 gives
            // a 36 px corner.
            path.addRoundRect(new RectF(getBounds()), fDensity, fDensity, Path.Direction.CW);
            canvas.clipPath(path);
        }
        canvas.translate(getBounds().left, getBounds().top);
        try {
            float fWidth = getBounds().width();
            float fHeight = getBounds().height();
            List themeList = ThemeManager.palettes;
            boolean zIsDarkTheme = ThemeManager.isDarkTheme(this.context);
            int themedColor = ThemeManager.getThemedColor(this.context, R.color.bg_sent);
            int themedColor2 = ThemeManager.getThemedColor(this.context, R.color.icon_gray);
            // The shared paint may still carry the shader, style or stroke width left by the
            // previous draw; reset clears all of these, and the colour filter is put back after it.
            ColorFilter colorFilter = this.paint.getColorFilter();
            this.paint.reset();
            this.paint.setColorFilter(colorFilter);
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
            this.paint.setColor(themedColor);
            this.paint.setAlpha(this.alpha);
            // Base layer for every pattern; for "plain" and for unknown names nothing else is
            // drawn.
            canvas.drawRect(0.0f, 0.0f, fWidth, fHeight, this.paint);
            if (Intrinsics.areEqual(this.pattern, "photo")) {
                // When no bitmap comes back, only the themed base colour remains.
                Bitmap bitmapLoadBitmap = photoLoader.loadBitmap(this.context);
                if (bitmapLoadBitmap != null) {
                    // A null source rect draws the whole bitmap into the rectangle that
                    // PhotoLoader.fitRect computes from the view size and the bitmap size.
                    canvas.drawBitmap(bitmapLoadBitmap, (Rect) null, PhotoLoader.fitRect(fWidth, fHeight, bitmapLoadBitmap.getWidth(), bitmapLoadBitmap.getHeight()), this.paint);
                    this.paint.setColor(zIsDarkTheme ? -16777216 : -1);
                    // The veil is a fraction of the drawable's alpha: at alpha 255 it is (int)(255
                    // * 0.16) = 40 in the dark theme and (int)(255 * 0.06) = 15 in the light one.
                    this.paint.setAlpha((int) (this.alpha * (zIsDarkTheme ? 0.16f : 0.06f)));
                    canvas.drawRect(0.0f, 0.0f, fWidth, fHeight, this.paint);
                }
                return;
            }
            if (Intrinsics.areEqual(this.pattern, "plain")) {
                return;
            }
            // Patterns are drawn in a 400x800 space, scaled to cover the bounds and centred.
            float fMax = Math.max(fWidth / 400.0f, fHeight / 800.0f);
            canvas.scale(fMax, fMax);
            float f2 = 2;
            // Example: bounds of 1080x1920 give scales of 2.7 and 2.4, so fMax is 2.7. The
            // translate is then ((400 - 400) / 2, (711.1 - 800) / 2) = (0, -44.4), so about 44
            // design units are cut from both the top and the bottom.
            canvas.translate(((fWidth / fMax) - 400) / f2, ((fHeight / fMax) - 800) / f2);
            // Any name not listed falls to default and draws nothing more, so it looks like
            // "plain" even though the canvas was scaled.
            switch (this.pattern) {
                case "aurora":
                    applyFill(this, ColorUtils.blendARGB(themedColor, -15579044, 0.55f));
                    canvas.drawRect(0.0f, 0.0f, 400.0f, 800.0f, this.paint);
                    drawGlow(this, canvas, 80.0f, 280.0f, 420.0f, ColorUtils.blendARGB(themedColor, -11354971, zIsDarkTheme ? 0.6f : 0.35f));
                    drawGlow(this, canvas, 380.0f, 70.0f, 340.0f, ColorUtils.blendARGB(themedColor, -7704369, 0.5f));
                    // Bands run from x -80 to 480, past both sides of the 400-wide space, so their
                    // ends stay hidden after the centring shift. Band 0 starts at y 70 and band 4
                    // at y 262.
                    for (int band = 0; band < 5; band++) {
                        Path path2 = new Path();
                        path2.moveTo(-80.0f, (band * 48) + 70.0f);
                        path2.cubicTo(160.0f, 360.0f, 185.0f, -60.0f, 480.0f, (band * 65) + 220.0f);
                        path2.lineTo(480.0f, (band * 35) + 400.0f);
                        path2.cubicTo(240.0f, 30.0f, 180.0f, 500.0f, -80.0f, (band * 45) + 180.0f);
                        path2.close();
                        // Colours alternate with band parity. The second argument to J.a_2.b rises
                        // from 0.14 for band 0 to 0.252 for band 4.
                        applyFill(this, ColorUtils.blendARGB(themedColor, band % 2 == 0 ? -9905488 : -8217883, 0.14f + (band * 0.028f)));
                        canvas.drawPath(path2, this.paint);
                    }
                    break;
                case "leaves":
                    applyFill(this, ColorUtils.blendARGB(themedColor, -9656948, 0.12f));
                    canvas.drawRect(0.0f, 0.0f, 400.0f, 800.0f, this.paint);
                    // A 6 x 4 grid of branches, 130 units apart across and 175 down; odd rows
                    // shift 35 to the right so the branches stagger. Example: row 1, col 0 is
                    // placed at (-10, 145).
                    for (int row = 0; row < 6; row++) {
                        for (int col = 0; col < 4; col++) {
                            // Each branch saves and restores the canvas, so its translate and
                            // rotate do not pile onto the next branch.
                            int branchSave = canvas.save();
                            canvas.translate(col * 130.0f - 45.0f + row % 2 * 35, row * 175.0f - 30);
                            // Tilts alternate in a checkerboard, by (row + col) parity, between
                            // -32 and 28 degrees.
                            canvas.rotate((row + col) % 2 == 0 ? -32.0f : 28.0f);
                            // Stem colour, style and width are set again for every branch because
                            // the leaf loop leaves the paint in the vein's stroke settings.
                            this.paint.setColor(ColorUtils.blendARGB(themedColor, -9721213, zIsDarkTheme ? 0.32f : 0.3f));
                            this.paint.setAlpha(this.alpha);
                            this.paint.setStyle(Paint.Style.STROKE);
                            this.paint.setStrokeWidth(1.1f);
                            Path stem = new Path();
                            stem.moveTo(10.0f, 160.0f);
                            stem.cubicTo(22.0f, 110.0f, 50.0f, 60.0f, 40.0f, 0.0f);
                            canvas.drawPath(stem, this.paint);
                            // Five leaves sit at y 25, 49, 73, 97 and 121, alternating right (side
                            // 1) and left (side -1) of x 37.
                            for (int leaf = 0; leaf < 5; leaf++) {
                                float leafY = leaf * 24 + 25.0f;
                                float side;
                                if (leaf % 2 == 0) {
                                    side = 1.0f;
                                } else {
                                    side = -1.0f;
                                }
                                Path leafPath = new Path();
                                float halfLength = 22;
                                // Each leaf spans 22 units above and below leafY, and its control
                                // points are scaled by side so the left leaves mirror the right
                                // ones. Example: leaf 1 runs from y 71 up to y 27, with its tip at
                                // x 37 - 52 = -15.
                                float leafBottom = leafY + halfLength;
                                leafPath.moveTo(37.0f, leafBottom);
                                float leafTop = leafY - halfLength;
                                leafPath.cubicTo(48 * side + 37.0f, leafY + 18, 35 * side + 37.0f, leafY - 20, 52 * side + 37.0f, leafTop);
                                leafPath.cubicTo(6 * side + 37.0f, leafTop, 32.0f, leafY, 37.0f, leafBottom);
                                leafPath.close();
                                // Style switches to fill for the leaf and back to stroke for the
                                // vein, so every paint setting must be made before its own draw
                                // call.
                                this.paint.setStyle(Paint.Style.FILL);
                                this.paint.setColor(ColorUtils.blendARGB(themedColor, leaf % 2 == 0 ? -9131636 : -7558020, leaf * 0.025f + 0.17f));
                                this.paint.setAlpha(this.alpha);
                                canvas.drawPath(leafPath, this.paint);
                                this.paint.setStyle(Paint.Style.STROKE);
                                this.paint.setStrokeWidth(0.65f);
                                this.paint.setColor(ColorUtils.blendARGB(themedColor, -7752032, 0.36f));
                                this.paint.setAlpha(this.alpha);
                                // The vein runs from 17 units below leafY at x 37 to 15 units
                                // above it, 40 units out on the leaf's side.
                                canvas.drawLine(37.0f, 17 + leafY, 37.0f + side * 40, leafY - 15, this.paint);
                            }
                            canvas.restoreToCount(branchSave);
                        }
                    }
                    break;
                case "dots":
                    applyFill(this, themedColor);
                    canvas.drawRect(0.0f, 0.0f, 400.0f, 800.0f, this.paint);
                    // A staggered dot grid with a 26-unit pitch, where odd rows shift 13 to the
                    // right. It reaches x 416 (429 when shifted) and y 806, just past the 400x800
                    // space, so the edges stay covered.
                    for (int row = 0; row < 32; row++) {
                        for (int col = 0; col < 17; col++) {
                            // The fill is the same for every dot but is set again on each
                            // iteration.
                            applyFill(this, ColorUtils.blendARGB(themedColor, themedColor2, 0.22f));
                            canvas.drawCircle((col * 26.0f) + ((row % 2) * 13), row * 26.0f, 1.2f, this.paint);
                        }
                    }
                    break;
                case "dunes": {
                    // A vertical gradient from y 0 to y 800, between two J.a_2.b colours, forms
                    // the backdrop behind the circle and the dunes.
                    this.paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, 800.0f, new int[]{ColorUtils.blendARGB(themedColor, -6641984, 0.35f), ColorUtils.blendARGB(themedColor, -2177630, 0.6f)}, (float[]) null, Shader.TileMode.CLAMP));
                    canvas.drawRect(0.0f, 0.0f, 400.0f, 800.0f, this.paint);
                    this.paint.setShader(null);
                    applyFill(this, ColorUtils.blendARGB(themedColor, -7254, 0.75f));
                    canvas.drawCircle(300.0f, 180.0f, 42.0f, this.paint);
                    // Dune layers are painted back to front. Each one closes along y 830 and x -30
                    // or 430 (or further), outside the design space, so no gap shows at the bottom
                    // or the sides.
                    Path path3 = new Path();
                    path3.moveTo(-30.0f, 445.0f);
                    path3.cubicTo(70.0f, 350.0f, 230.0f, 480.0f, 430.0f, 365.0f);
                    path3.lineTo(430.0f, 830.0f);
                    path3.lineTo(-30.0f, 830.0f);
                    path3.close();
                    applyFill(this, ColorUtils.blendARGB(themedColor, -3693173, zIsDarkTheme ? 0.42f : 0.65f));
                    canvas.drawPath(path3, this.paint);
                    Path path4 = new Path();
                    path4.moveTo(-30.0f, 620.0f);
                    path4.cubicTo(65.0f, 420.0f, 200.0f, 440.0f, 430.0f, 510.0f);
                    path4.lineTo(430.0f, 830.0f);
                    path4.lineTo(-30.0f, 830.0f);
                    path4.close();
                    applyFill(this, ColorUtils.blendARGB(themedColor, -1917809, zIsDarkTheme ? 0.48f : 0.72f));
                    canvas.drawPath(path4, this.paint);
                    // path5 and path7 are narrower shapes laid over the full-width dune drawn just
                    // before each of them.
                    Path path5 = new Path();
                    path5.moveTo(-30.0f, 620.0f);
                    path5.cubicTo(50.0f, 540.0f, 150.0f, 468.0f, 222.0f, 474.0f);
                    path5.cubicTo(150.0f, 520.0f, 126.0f, 654.0f, 40.0f, 795.0f);
                    path5.lineTo(-30.0f, 830.0f);
                    path5.close();
                    applyFill(this, ColorUtils.blendARGB(themedColor, -6919341, zIsDarkTheme ? 0.45f : 0.6f));
                    canvas.drawPath(path5, this.paint);
                    Path path6 = new Path();
                    path6.moveTo(-40.0f, 840.0f);
                    path6.cubicTo(105.0f, 650.0f, 255.0f, 560.0f, 440.0f, 668.0f);
                    path6.lineTo(440.0f, 830.0f);
                    path6.close();
                    applyFill(this, ColorUtils.blendARGB(themedColor, -4421273, zIsDarkTheme ? 0.4f : 0.66f));
                    canvas.drawPath(path6, this.paint);
                    Path path7 = new Path();
                    path7.moveTo(440.0f, 668.0f);
                    path7.cubicTo(320.0f, 594.0f, 265.0f, 658.0f, 180.0f, 830.0f);
                    path7.lineTo(440.0f, 830.0f);
                    path7.close();
                    applyFill(this, ColorUtils.blendARGB(themedColor, -8826040, zIsDarkTheme ? 0.42f : 0.62f));
                    canvas.drawPath(path7, this.paint);
                    this.paint.setStyle(Paint.Style.STROKE);
                    this.paint.setStrokeWidth(0.6f);
                    this.paint.setColor(ColorUtils.blendARGB(themedColor, -1455969, 0.3f));
                    this.paint.setAlpha(this.alpha);
                    for (int line = 0; line < 8; line++) {
                        Path path8 = new Path();
                        float offset = line * 8;
                        path8.moveTo((line * 5) + 150.0f, 790.0f + offset);
                        path8.cubicTo(210.0f, offset + 700.0f, 265.0f, (line * 7) + 650.0f, 320.0f, (line * 9) + 638.0f);
                        canvas.drawPath(path8, this.paint);
                    }
                    break;
                }
                case "stars": {
                    applyFill(this, ColorUtils.blendARGB(themedColor, -15395272, 0.75f));
                    canvas.drawRect(0.0f, 0.0f, 400.0f, 800.0f, this.paint);
                    drawGlow(this, canvas, 55.0f, 220.0f, 320.0f, ColorUtils.blendARGB(themedColor, -9419094, 0.42f));
                    drawGlow(this, canvas, 360.0f, 570.0f, 340.0f, ColorUtils.blendARGB(themedColor, -14189405, 0.42f));
                    // A fixed seed makes the star field identical on every draw, so redraws and
                    // resizes never reshuffle it.
                    Random random = new Random(781L);
                    // Each star takes four random values in a fixed order: x, y, a J.a_2.b
                    // argument in 0.25..0.70, and a radius in 0.45..1.75. Changing the count or
                    // the order shifts every later star.
                    for (int star = 0; star < 170; star++) {
                        float fNextFloat = random.nextFloat() * 400.0f;
                        float fNextFloat2 = random.nextFloat() * 800.0f;
                        int starColor = zIsDarkTheme ? -1 : -11442816;
                        applyFill(this, ColorUtils.blendARGB(themedColor, starColor, (random.nextFloat() * 0.45f) + 0.25f));
                        canvas.drawCircle(fNextFloat, fNextFloat2, (random.nextFloat() * 1.3f) + 0.45f, this.paint);
                        // Stars 0, 23, ..., 161 (eight in all) also get a cross reaching 4 units
                        // each way; drawLine ignores the fill style and uses the 0.7 stroke width.
                        if (star % 23 == 0) {
                            this.paint.setStrokeWidth(0.7f);
                            canvas.drawLine(fNextFloat - 4, fNextFloat2, fNextFloat + 4, fNextFloat2, this.paint);
                            canvas.drawLine(fNextFloat, fNextFloat2 - 4, fNextFloat, fNextFloat2 + 4, this.paint);
                        }
                    }
                    this.paint.setColor(ColorUtils.blendARGB(themedColor, -6506005, 0.4f));
                    this.paint.setAlpha(this.alpha);
                    this.paint.setStrokeWidth(0.6f);
                    // A fixed five-point open polyline, drawn in stroke style so it is neither
                    // closed nor filled.
                    Path path9 = new Path();
                    path9.moveTo(65.0f, 155.0f);
                    path9.lineTo(112.0f, 199.0f);
                    path9.lineTo(178.0f, 175.0f);
                    path9.lineTo(219.0f, 231.0f);
                    path9.lineTo(274.0f, 211.0f);
                    this.paint.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(path9, this.paint);
                    break;
                }
                case "waves":
                    applyFill(this, ColorUtils.blendARGB(themedColor, -13070420, 0.18f));
                    canvas.drawRect(0.0f, 0.0f, 400.0f, 800.0f, this.paint);
                    // Nine waves, 105 apart, with baseY running from -120 for wave 0 to 720 for
                    // wave 8. Each is filled down to y 850, so every later wave covers the lower
                    // part of the one before.
                    for (int wave = 0; wave < 9; wave++) {
                        float waveIndex = wave;
                        float baseY = 105.0f * waveIndex - 120;
                        Path path10 = new Path();
                        path10.moveTo(-50.0f, baseY);
                        path10.cubicTo(120.0f, baseY - 130, 220.0f, baseY + 180, 450.0f, baseY - 20);
                        path10.lineTo(450.0f, 850.0f);
                        path10.lineTo(-50.0f, 850.0f);
                        path10.close();
                        // Colours alternate with parity, and the J.a_2.b argument grows from 0.13
                        // to 0.274 across the nine waves.
                        applyFill(this, ColorUtils.blendARGB(themedColor, wave % 2 == 0 ? -8800052 : -14127215, waveIndex * 0.018f + 0.13f));
                        canvas.drawPath(path10, this.paint);
                    }
                    break;
                default:
                    break;
            }
        } finally {
            // Leaves the shared paint with no shader and in fill style. restoreToCount undoes the
            // clip, translate and scale even after an early return or an exception.
            this.paint.setShader(null);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.restoreToCount(iSave);
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // The same value is returned for every pattern and alpha.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final void getOutline(Outline outline) {
        Intrinsics.checkNotNullParameter(outline, "outline");
        // Uses the same dp-to-pixel corner radius as the clip in draw, so outline-based clipping
        // and shadows follow the drawn shape.
        outline.setRoundRect(getBounds(), this.cornerRadius * this.context.getResources().getDisplayMetrics().density);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
        // Out-of-range values are clamped: 300 becomes 255 and -5 becomes 0. invalidateSelf asks
        // for a redraw because draw reads alpha afresh each time.
        this.alpha = RangesKt.coerceIn(alpha, 0, 255);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
