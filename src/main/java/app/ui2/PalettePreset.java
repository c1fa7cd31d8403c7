/*
 * Immutable description of a named color palette: an id, a display title, background and surface
 * colors for both dark and light modes, and an accent color. It behaves as a value type, with
 * equality, hash and text form all covering the same seven fields.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import common.Keys;
import format.FormatUtils;

public final class PalettePreset {
    public final int accent;
    public final int darkBg;
    public final int darkSurface;
    public final String id;
    public final int lightBg;
    public final int lightSurface;
    public final String title;

    public PalettePreset(String id, String title, int darkBg, int darkSurface, int lightBg, int lightSurface, int accent) {
        this.id = id;
        this.title = title;
        this.darkBg = darkBg;
        this.darkSurface = darkSurface;
        this.lightBg = lightBg;
        this.lightSurface = lightSurface;
        this.accent = accent;
    }

    /**
     * Two presets are equal only when the id, title and all five color ints match.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PalettePreset)) {
            return false;
        }
        PalettePreset palettePreset = (PalettePreset) obj;
        return Intrinsics.areEqual(this.id, palettePreset.id) && Intrinsics.areEqual(this.title, palettePreset.title) && this.darkBg == palettePreset.darkBg && this.darkSurface == palettePreset.darkSurface && this.lightBg == palettePreset.lightBg && this.lightSurface == palettePreset.lightSurface && this.accent == palettePreset.accent;
    }

    public final int hashCode() {
        // Folds the fields into one hash with factor 31, starting from the id's hash; calling
        // hashCode on id directly means id must not be null.
        return Integer.hashCode(this.accent) + Keys.mix(this.lightSurface, Keys.mix(this.lightBg, Keys.mix(this.darkSurface, Keys.mix(this.darkBg, FormatUtils.combineHash(this.id.hashCode() * 31, 31, this.title), 31), 31), 31), 31);
    }

    /**
     * Produces PalettePreset(id=…, title=…, …, accent=…) with the colors as plain decimal ints.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PalettePreset(id=");
        sb.append(this.id);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", darkBg=");
        sb.append(this.darkBg);
        sb.append(", darkSurface=");
        sb.append(this.darkSurface);
        sb.append(", lightBg=");
        sb.append(this.lightBg);
        sb.append(", lightSurface=");
        sb.append(this.lightSurface);
        sb.append(", accent=");
        return Keys.appendFinal(sb, this.accent, ")");
    }
}
