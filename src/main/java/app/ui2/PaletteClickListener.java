/*
 * Applies a chosen colour palette when its option is tapped. The option's id is checked against
 * ThemeManager's palette list, then saved with the dark flag while any stored accent colour is
 * removed, and the ResourceHelper re-applies the theme.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import java.util.Iterator;
import java.util.List;

import app.push.ResourceHelper;
import ru.elmelia.nativeapp.MainActivity;

public final class PaletteClickListener implements View.OnClickListener {

    public final ResourceHelper settings;
    public final PalettePreset option;
    public final boolean dark;

    public PaletteClickListener(ResourceHelper settings, PalettePreset option, boolean dark) {
        this.settings = settings;
        this.option = option;
        this.dark = dark;
    }

    @Override
    public final void onClick(View v) {
        List palettes = ThemeManager.palettes;
        ResourceHelper settings = this.settings;
        String id = this.option.id;
        MainActivity activity = (MainActivity) settings.first;
        Intrinsics.checkNotNullParameter(activity, "c");
        List palettes2 = ThemeManager.palettes;
        // An empty palette list, or an id that is not in it, throws IllegalArgumentException, so
        // only a listed id is ever written.
        if (palettes2 != null && palettes2.isEmpty()) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        Iterator i = palettes2.iterator();
        boolean found = false;
        while (i.hasNext()) {
            if (((PalettePreset) i.next()).id.equals(id)) {
                found = true;
                break;
            }
        }
        if (!found) throw new IllegalArgumentException("Failed requirement.");
        boolean darkFlag = this.dark;

        // Writing palette and dark and removing accent_color happen in a single edit, so all three
        // changes are applied together.
        ThemeManager.prefs(activity).edit()
                .putString("palette", id)
                .putBoolean("dark", darkFlag)
                .remove("accent_color")
                .apply();
        // The theme is re-applied only after the edit has been applied, so it reads the new
        // values.
        settings.applyDarkTheme();
    }
}
