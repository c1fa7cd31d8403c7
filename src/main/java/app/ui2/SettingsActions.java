/*
 * A single callable that performs one of three theme actions, chosen by kind. Kind 0 opens a
 * dialog for an accent colour and kind 1 opens a dialog for a theme name. Any other value removes
 * the stored palette, accent colour and wallpaper and calls applyDarkTheme. Each dialog's show
 * listener is a DialogShowListener4, given the dialog, its input, host, and 0 or 1 to match the
 * action.
 */
package app.ui2;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Arrays;
import java.util.List;

import app.push.ResourceHelper;
import app.serial.ViewFactory;
import ru.elmelia.nativeapp.MainActivity;

public final class SettingsActions implements Function0 {
    public final ResourceHelper host;
    public final int kind;

    public SettingsActions(ResourceHelper resourceHelper, int i) {
        this.kind = i;
        this.host = resourceHelper;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        ResourceHelper resourceHelper = this.host;
        switch (this.kind) {
            case 0:
                Pair colorInput = ViewFactory.createInput((ViewFactory) resourceHelper.third, "Цвет в формате #RRGGBB", false, false, 6);
                TextInputEditText textInputEditText = (TextInputEditText) colorInput.getSecond();
                List list = ThemeManager.palettes;
                Object[] objArr = new Object[1];
                MainActivity mainActivity = (MainActivity) resourceHelper.first;
                // The prefill is the saved accent_color, or the current palette's accent when none
                // is saved. It is masked to the low 24 bits, dropping the alpha byte, so
                // 0xFF3366CC becomes 0x3366CC.
                objArr[0] = Integer.valueOf(((SharedPreferences) resourceHelper.fourth).getInt("accent_color", ThemeManager.currentPalette(mainActivity).accent) & 16777215);
                // %06X pads to six uppercase hex digits, so 0x00FF00 is shown as "#00FF00" and not
                // "#FF00".
                textInputEditText.setText(String.format("#%06X", Arrays.copyOf(objArr, 1)));
                DialogBuilder dialogBuilder = new DialogBuilder(mainActivity);
                dialogBuilder.title = "Акцентный цвет";
                View view = (View) colorInput.getFirst();
                dialogBuilder.customView = view;
                dialogBuilder.setNegativeButton("Отмена", null);
                // Both buttons are created with null listeners, so the only behavior wired here is
                // the show listener set below.
                dialogBuilder.setPositiveButton("Применить", null);
                Dialog colorDialog = dialogBuilder.create();
                colorDialog.setOnShowListener(new DialogShowListener4(colorDialog, colorInput, resourceHelper, 0));
                colorDialog.show();
                return unit;
            case 1:
                Pair nameInput = ViewFactory.createInput((ViewFactory) resourceHelper.third, "Название темы", false, false, 6);
                DialogBuilder dialogBuilder2 = new DialogBuilder((MainActivity) resourceHelper.first);
                dialogBuilder2.title = "Сохранить тему";
                View view2 = (View) nameInput.getFirst();
                dialogBuilder2.customView = view2;
                dialogBuilder2.setNegativeButton("Отмена", null);
                dialogBuilder2.setPositiveButton("Сохранить", null);
                Dialog themeDialog = dialogBuilder2.create();
                themeDialog.setOnShowListener(new DialogShowListener4(themeDialog, nameInput, resourceHelper, 1));
                themeDialog.show();
                return unit;
            default:
                ((SharedPreferences) resourceHelper.fourth).edit().remove("palette").remove("accent_color").remove("wallpaper").apply();
                resourceHelper.applyDarkTheme();
                return unit;
        }
    }
}
