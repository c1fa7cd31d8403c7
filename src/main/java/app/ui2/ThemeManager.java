/*
 * Resolves the app's colours and wallpaper from the "appearance" preferences. It picks the stored
 * palette preset, takes that preset's dark or light colours according to the system night mode,
 * and lets a stored accent colour replace the preset accent. getThemedColor maps a fixed set of
 * colour resource ids to colours blended from background, surface, ink and accent. ensureContrast
 * pushes some of those colours toward black or white until they reach a 4.5 contrast ratio. The
 * other helpers build the wallpaper drawable and its gradient scrim, sample a photo wallpaper for
 * brightness and read the saved themes list. All of them read through prefs.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;

import kotlin.ResultKt;
import app.ui.util.AppViewUtils;
import androidx.core.graphics.ColorUtils;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Палитры оформления: фон, поверхность и акцент для тёмной и светлой темы.
 * Акцентный цвет, выбранный пользователем, заменяет акцент палитры.
 */
public final class ThemeManager {

    /**
     * Each preset carries an id and a display name, followed by five colours. currentPalette falls
     * back to ListOps.first of this list, so the order of the entries matters.
     */
    public static final List<PalettePreset> palettes = CollectionsKt.listOf(new PalettePreset[]{
            new PalettePreset("classic", "Lumio", Color.parseColor("#151719"), Color.parseColor("#222529"), Color.parseColor("#F3F5F9"), Color.WHITE, Color.parseColor("#4BA3DB")),
            new PalettePreset("graphite", "Графит", Color.parseColor("#151719"), Color.parseColor("#222529"), Color.parseColor("#F0F1F2"), Color.WHITE, Color.parseColor("#537FAD")),
            new PalettePreset("forest", "Лес", Color.parseColor("#101D1B"), Color.parseColor("#1B2D28"), Color.parseColor("#EEF5F0"), Color.parseColor("#FAFFFB"), Color.parseColor("#27846A")),
            new PalettePreset("plum", "Слива", Color.parseColor("#20162B"), Color.parseColor("#30213D"), Color.parseColor("#F5F0F8"), Color.parseColor("#FFFBFF"), Color.parseColor("#9560CC")),
            new PalettePreset("ocean", "Океан", Color.parseColor("#101F2A"), Color.parseColor("#183442"), Color.parseColor("#EDF6F9"), Color.parseColor("#FAFEFF"), Color.parseColor("#207FAD")),
            new PalettePreset("sand", "Песок", Color.parseColor("#251E19"), Color.parseColor("#352B24"), Color.parseColor("#F8F2E8"), Color.parseColor("#FFFCF5"), Color.parseColor("#AF6A32"))
    });

    /**
     * Accent choices are parsed once, in the static block below. getThemedColor does not read this
     * list; it reads the chosen colour from the "accent_color" preference.
     */
    public static final ArrayList<Integer> accentColors;
    static {
        Iterable hexColors = CollectionsKt.listOf(new String[]{"#4BA3DB", "#7B51CF", "#C44981", "#27846A", "#A96826", "#168394", "#596C81"});
        // The second argument is only a capacity hint. The loop adds one parsed Integer per hex
        // string, so the list ends with seven entries, and a malformed string would make class
        // initialisation fail.
        ArrayList colors = new ArrayList(CollectionsKt.collectionSizeOrDefault(hexColors, 10));
        Iterator it = hexColors.iterator();
        while (it.hasNext()) {
            colors.add(Integer.valueOf(Color.parseColor((String) it.next())));
        }
        accentColors = colors;
    }

    /**
     * Wallpaper ids paired with display names, in insertion order. createWallpaper and
     * isWallpaperLight read the selected id from the "wallpaper" preference, and isWallpaperLight
     * also handles "photo", which is not listed here.
     */
    public static final LinkedHashMap wallpapers = MapsKt.linkedMapOf(new Pair("plain", "Однотонный"), new Pair("aurora", "Аврора"), new Pair("waves", "Волны"), new Pair("dunes", "Дюны"), new Pair("stars", "Космос"), new Pair("dots", "Точки"), new Pair("leaves", "Листья"));

    public static SharedPreferences prefs(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        // Mode 0 is Context.MODE_PRIVATE.
        return c.getSharedPreferences("appearance", 0);
    }

    public static PalettePreset currentPalette(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        Object obj = null;
        Iterator it = palettes.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            // The stored id is compared with each preset in list order, and the first match wins.
            // With no stored value, "classic" is searched for.
            if (((PalettePreset) next).id.equals(prefs(c).getString("palette", "classic"))) {
                obj = next;
                break;
            }
        }
        PalettePreset current = (PalettePreset) obj;
        // An unknown stored id leaves obj null, so the first preset is returned and the result is
        // never null.
        return current == null ? (PalettePreset) CollectionsKt.first(palettes) : current;
    }

    public static boolean isDarkTheme(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        // Keeps the night-mode bits of uiMode (mask 48) and tests them for "night yes" (32), so
        // both "not night" and "undefined" count as light.
        return (c.getResources().getConfiguration().uiMode & 48) == 32;
    }

    // Единая тема приложения: системная ночь всегда включает тёмную палитру.

    public static int getThemedColor(Context c, int res) {
        // The palette, night mode and accent are resolved again on every call, so a preference or
        // configuration change shows up the next time a colour is requested.
        Intrinsics.checkNotNullParameter(c, "c");
        PalettePreset p = currentPalette(c);
        boolean dark = isDarkTheme(c);
        int bg = dark ? p.darkBg : p.lightBg;
        int surface = dark ? p.darkSurface : p.lightSurface;
        // Ink depends only on the mode, never on the palette.
        int ink = Color.parseColor(dark ? "#EEF2F7" : "#17212D");
        int accent = prefs(c).getInt("accent_color", p.accent);
        
        // The classic palette without a user-chosen accent keeps every stock resource colour, so
        // none of the mappings below apply to it.
        if (p.id.equals("classic") && !prefs(c).contains("accent_color")) return c.getColor(res);
        
        // Each listed resource id gets a palette-derived colour, and any other id falls through to
        // the stock colour at the end.
        if (res == 2131034142) return bg;
        if (res == 2131034900) return surface;
        if (res == 2131034901) return ColorUtils.blendARGB(surface, accent, 0.09F);
        if (res == 2131034161) return ColorUtils.blendARGB(bg, surface, 0.65F);
        if (res == 2131034225) return ink;
        // The secondary ink mix is contrast-checked against the surface, because it is derived
        // from the page background.
        if (res == 2131034882) return ensureContrast(ColorUtils.blendARGB(ink, bg, 0.36F), surface);
        if (res == 2131034227) return ColorUtils.blendARGB(surface, ink, 0.12F);
        // The accent is checked twice: against the page background here, and against opaque white
        // (-1) for the next id.
        if (res == 2131034137) return ensureContrast(accent, bg);
        if (res == 2131034174) return ensureContrast(accent, -1);
        
        return c.getColor(res);
    }

    /**
     * Returns color unchanged if its contrast with background is already at least 4.5. Otherwise
     * it picks black (-16777216) on a background with luminance above 0.45 and white otherwise,
     * then tries blend weights 0.05, 0.10, up to 1.0 toward that target and returns the first
     * passing candidate. If none passes, it returns the pure target. For example, a pale accent on
     * white moves step by step toward black.
     */
    public static int ensureContrast(int color, int background) {
        if (ColorUtils.calculateContrast(color, background) >= 4.5) return color;
        int target = ColorUtils.calculateLuminance(background) > 0.45 ? -16777216 : -1;
        for (int i = 1; i < 21; i++) {
            int candidate = ColorUtils.blendARGB(color, target, i / 20.0F);
            if (ColorUtils.calculateContrast(candidate, background) >= 4.5) return candidate;
        }
        return target;
    }

    public static GradientDrawable createGradientBackground(Context c, boolean forInactive, boolean returnWhiteNonPhoto) {
        Intrinsics.checkNotNullParameter(c, "c");
        boolean wallpaperLight = isWallpaperLight(c, forInactive, returnWhiteNonPhoto);
        int lightInk = -1;
        // If returnWhiteNonPhoto is set and forInactive is not, the "dark" preference (default
        // true) picks black or white. Otherwise a light wallpaper gets a white shade and a dark
        // one gets black.
        int shade = (returnWhiteNonPhoto && !forInactive) ? (prefs(c).getBoolean("dark", true) ? -16777216 : lightInk) : (wallpaperLight ? lightInk : -16777216);
        
        // The alphas run top to bottom. The inactive variant is 220, 155, 0, which fades out
        // downward; the others start clear and reach 210 at the bottom, with a middle stop of 80
        // or 95.
        int[] hues = forInactive ? new int[]{220, 155, 0} : (returnWhiteNonPhoto ? new int[]{0, 80, 210} : new int[]{0, 95, 210});
        ArrayList<Integer> colors = new ArrayList<>(hues.length);
        for (int alpha : hues) {
            colors.add(Integer.valueOf(ColorUtils.setAlphaComponent(shade, alpha)));
        }
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, CollectionsKt.toIntArray(colors));
    }

    public static PatternDrawable createWallpaper(int r, Context c, boolean b) {
        String string = prefs(c).getString("wallpaper", "plain");
        String name = string == null ? "" : string;
        // Bit 4 of r always forces square corners; otherwise b decides between a 16 and a 0 corner
        // radius. A null stored name reaches PatternDrawable as an empty string.
        boolean rounded = (r & 4) != 0 ? false : b;
        Intrinsics.checkNotNullParameter(c, "c");
        return new PatternDrawable(c, name, rounded ? 16.0F : 0.0F);
    }

    public static boolean isWallpaperLight(Context c, boolean isDialog, boolean isWallpaperType) {
        Intrinsics.checkNotNullParameter(c, "c");
        // Only a "photo" wallpaper with isWallpaperType set is sampled. Every other case, and a
        // photo that fails to load, counts as light exactly when the system is not in night mode.
        if (isWallpaperType && Intrinsics.areEqual(prefs(c).getString("wallpaper", "plain"), "photo")) {
            Bitmap bitmap = PatternDrawable.photoLoader.loadBitmap(c);
            Boolean bool = null;
            if (bitmap != null) {
                DisplayMetrics metrics = c.getResources().getDisplayMetrics();
                RectF frame = wallpaper.PhotoLoader.fitRect(metrics.widthPixels, metrics.heightPixels, bitmap.getWidth(), bitmap.getHeight());
                // frame is the on-screen area of the bitmap after cropRect, so dividing screen
                // offsets by scale maps them back to bitmap pixels.
                float scale = frame.width() / bitmap.getWidth();
                
                // Средняя яркость сетки 9x5 в верхней (диалог) или нижней полосе экрана.
                double totalLuminance = 0.0;
                for (int row = 0; row < 5; row++) {
                    // Rows are the centres of five bands covering the top 16% of the screen for a
                    // dialog, or the bottom 16% starting at 84% otherwise. For example, on a 2000
                    // px screen, bottom row 0 sits at 2000 × (0.016 + 0.84) = 1712 px.
                    int y = isDialog ? (int) (((row + 0.5f) * metrics.heightPixels * 0.16f / 5 - frame.top) / scale) : (int) ((metrics.heightPixels * ((row + 0.5f) * 0.16f / 5 + 0.84f) - frame.top) / scale);
                    // Clamping keeps sample points that fall outside the bitmap on its edge
                    // pixels, so getPixel always gets valid coordinates.
                    y = AppViewUtils.coerceInInt(y, 0, bitmap.getHeight() - 1);
                    for (int col = 0; col < 9; col++) {
                        // Columns sit at the centres of nine equal slices of the screen width.
                        int x = (int) ((((col + 0.5f) * metrics.widthPixels) / 9 - frame.left) / scale);
                        x = AppViewUtils.coerceInInt(x, 0, bitmap.getWidth() - 1);
                        totalLuminance += ColorUtils.calculateLuminance(bitmap.getPixel(x, y));
                    }
                }
                // 45 is 5 rows × 9 columns; an average luminance above 0.45 counts as light.
                bool = (totalLuminance / 45) > 0.45;
            }
            if (bool != null) return bool;
            return !isDarkTheme(c);
        }
        return !isDarkTheme(c);
    }

    public static List getSavedThemes(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        Object result;
        try {
            // Only elements that are JSON objects are kept, because optJSONObject returns null for
            // any other element.
            JSONArray saved = new JSONArray(prefs(c).getString("saved_themes", "[]"));
            IntRange range = AppViewUtils.createIntRange(0, saved.length());
            ArrayList themes = new ArrayList<>();
            result = themes;
            Iterator it = range.iterator();
            while (it.hasNext()) {
                JSONObject optJSONObject = saved.optJSONObject(((IntIterator) it).nextInt());
                if (optJSONObject != null) themes.add(optJSONObject);
            }
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        // Any failure, such as malformed JSON, yields EmptyItems.INSTANCE instead of an exception.
        return (List) (result instanceof Result.Failure ? EmptyList.INSTANCE : result);
    }
}
