/*
 * Small view that draws a file badge shaped like a page with a folded corner, colored by the
 * file's type, with the type text on top. The constructor works out a short extension from the
 * file name, picks a color for it and sets an accessibility label. onDraw then draws the page, a
 * fold in a blended shade and the extension in white.
 */
package app.ui2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

import java.util.Locale;

import androidx.core.graphics.ColorUtils;
import app.serial.ViewFactory;
import ru.elmelia.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FileTypeIcon extends View {
    public final int color;
    public final ViewFactory helper;
    public final Paint paint;
    public final String extension;

    public FileTypeIcon(MainActivity mainActivity, String name) {
        super(mainActivity);
        Intrinsics.checkNotNullParameter(name, "name");
        this.helper = new ViewFactory(mainActivity, 5);
        this.paint = new Paint(1);
        // The extension comes from the name through the w4.i_2 helpers, with "FILE" as the
        // fallback and 4 as the limit argument.
        String shortExtension = StringsKt.take(StringsKt.substringAfterLast(name, '.', "FILE"), 4);
        Locale locale = Locale.ROOT;
        // Locale.ROOT keeps the lower-casing the same in every locale, so the switch cases below
        // always match.
        String lowerCase = shortExtension.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        this.extension = lowerCase;
        int typeColor;
        // Archives share one color, spreadsheet formats another, PDF has its own, and any other
        // extension gets the default.
        switch (this.extension) {
            case "7z":
            case "rar":
            case "zip":
                typeColor = -1722291;
                break;
            case "csv":
            case "xls":
            case "xlsx":
                typeColor = -10965640;
                break;
            case "pdf":
                typeColor = -1611662;
                break;
            default:
                typeColor = -11492656;
                break;
        }
        this.color = typeColor;
        String upperCase = this.extension.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        // The label shows the extension in capitals, while the drawn text stays lower case.
        setContentDescription("Файл ".concat(upperCase));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "c");
        float width = getWidth();
        float height = getHeight();
        // Size of the folded corner, e.g. a 40px wide view gives an 11.2px fold.
        float f = width * 0.28f;
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        ViewFactory viewFactory = this.helper;
        // Outline with 4dp rounded corners everywhere except the top right, which is cut
        // diagonally by the fold size.
        path.moveTo(0.0f, viewFactory.dp(4));
        path.quadTo(0.0f, 0.0f, viewFactory.dp(4), 0.0f);
        path.lineTo(width - f, 0.0f);
        path.lineTo(width, f);
        path.lineTo(width, height - viewFactory.dp(4));
        path.quadTo(width, height, width - viewFactory.dp(4), height);
        path.lineTo(viewFactory.dp(4), height);
        path.quadTo(0.0f, height, 0.0f, height - viewFactory.dp(4));
        path.close();
        canvas.drawPath(path, this.paint);
        // Fold color comes from ColorBlend.blend with the type color, 0.45 and white (-1).
        this.paint.setColor(ColorUtils.blendARGB(this.color, -1, 0.45f));
        // Triangle over the cut corner, right-angled at (width − f, f), drawn after the page so it
        // sits on top.
        Path path2 = new Path();
        path2.moveTo(width - f, 0.0f);
        path2.lineTo(width - f, f);
        path2.lineTo(width, f);
        path2.close();
        canvas.drawPath(path2, this.paint);
        this.paint.setColor(-1);
        this.paint.setTextSize(this.helper.dp(11));
        this.paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        this.paint.setTextAlign(Paint.Align.CENTER);
        // Bold white 11dp text, centred horizontally, with its baseline at 72% of the height.
        canvas.drawText(this.extension, width / 2, height * 0.72f, this.paint);
    }
}
