/*
 * Handles the confirm button of two theme dialogs, chosen by mode. Mode 0 saves the current
 * appearance settings under a typed name into a JSON list of saved themes; any other mode stores a
 * typed hex accent colour. When the input is rejected, both paths set an error on the input layout
 * and leave the dialog open. On success they dismiss the dialog and then call applyDarkTheme on
 * the shared ResourceHelper.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;
import app.push.ResourceHelper;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;

public final class ThemeDialogListener implements View.OnClickListener {
    /**
     * 0 selects the save-theme branch; every other value takes the accent-colour branch.
     */
    public final int mode;
    public final Pair fields;
    public final ResourceHelper host;
    public final StyledDialog dialog;

    public ThemeDialogListener(Pair inputPair, ResourceHelper resourceHelper, StyledDialog styledDialog, int i) {
        this.mode = i;
        this.fields = inputPair;
        this.host = resourceHelper;
        this.dialog = styledDialog;
    }

    @Override
    public final void onClick(View view) {
        try {
            String str = "Введите цвет, например #3478F6";
            StyledDialog styledDialog = this.dialog;
            ResourceHelper resourceHelper = this.host;
            Pair pairVar = this.fields;
            switch (this.mode) {
                case 0:
                    String obj = StringsKt.take(
                            StringsKt.trim(String.valueOf(((TextInputEditText) pairVar.getSecond()).getText())).toString(), 32);
                    // When the name check fails the method returns before touching preferences, so
                    // nothing is saved and the dialog stays open.
                    if (StringsKt.isBlank(obj)) {
                        ((TextInputLayout) pairVar.getFirst()).setError("Введите название");
                        return;
                    }
                    List palettes = ThemeManager.palettes;
                    MainActivity activity = (MainActivity) resourceHelper.first;
                    Intrinsics.checkNotNullParameter(activity, "c");
                    SharedPreferences preferences = ThemeManager.prefs(activity);
                    // Snapshot of the current settings, using the same defaults as when a value
                    // was never stored: dark true, wallpaper "plain", photo id 0, text scale 1.0.
                    JSONObject theme = new JSONObject().put("name", obj)
                            .put("palette", ThemeManager.currentPalette(activity).id)
                            .put("dark", preferences.getBoolean("dark", true))
                            .put("wallpaper", preferences.getString("wallpaper", "plain"))
                            .put("photoId", preferences.getInt("wallpaper_id", 0))
                            .put("text_scale", preferences.getFloat("text_scale", 1.0F));
                    // The accent colour is copied only when one was set explicitly; otherwise the
                    // default 0 would be stored as if it were a real colour.
                    if (preferences.contains("accent_color")) {
                        theme.put("accent_color", preferences.getInt("accent_color", 0));
                    }
                    Iterable savedThemes = ThemeManager.getSavedThemes(activity);
                    ArrayList kept = new ArrayList<>();
                    // Saved themes carrying the same name are filtered out before the new theme is
                    // combined in, so saving under an existing name leaves no older entry with
                    // that name.
                    for (Object savedTheme : savedThemes) {
                        if (!Intrinsics.areEqual(((JSONObject) savedTheme).optString("name"), obj)) {
                            kept.add(savedTheme);
                        }
                    }
                    ArrayList updated = (ArrayList) CollectionsKt.plus(kept, theme);
                    int size = updated.size();
                    // Keep at most the 12 most recently saved themes
                    List limited;
                    // With 15 entries, the loop below keeps indices 3 to 14 and drops the three at
                    // the front of the list.
                    if (12 >= size) {
                        limited = CollectionsKt.toList(updated);
                    } else {
                        ArrayList lastThemes = new ArrayList<>(12);
                        for (int index = size - 12; index < size; index++) {
                            lastThemes.add(updated.get(index));
                        }
                        limited = lastThemes;
                    }
                    // The whole trimmed list replaces the stored JSON array in one write.
                    preferences.edit().putString("saved_themes", new JSONArray(limited).toString()).apply();
                    styledDialog.dismiss();
                    resourceHelper.applyDarkTheme();
                    return;
                default:
                    String obj2 = StringsKt.trim(String.valueOf(((TextInputEditText) pairVar.getSecond()).getText())).toString();
                    // matches() tests the whole string, so "#3478F6" passes while "#FFF", "3478F6"
                    // and "#3478F6AA" are rejected. Only the accepted form reaches
                    // Color.parseColor.
                    if (!Pattern.compile("#[0-9a-fA-F]{6}").matcher(obj2).matches()) {
                        ((TextInputLayout) pairVar.getFirst()).setError(str);
                        return;
                    }
                    ((SharedPreferences) resourceHelper.fourth).edit().putInt("accent_color", Color.parseColor(obj2)).apply();
                    styledDialog.dismiss();
                    resourceHelper.applyDarkTheme();
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
