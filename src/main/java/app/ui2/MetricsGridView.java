/*
 * LinearLayout with two unrelated behaviours, picked by the constructor and fixed in mode. Mode 1,
 * built with a ViewFactory, clips all children to a rounded rectangle; onSizeChanged rebuilds that
 * Path and dispatchDraw applies it. Mode 0, built from the context alone, lays out four metric
 * cards and keeps their value text views in a list, in card order. The clipOrMetricViews field
 * holds the Path in mode 1 and the ArrayList in mode 0, so every cast of it must match the mode
 * checked beside it.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.serial.ViewFactory;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.TextViewCompat;
import app.ui.util.AppUtils;
import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.widget.AppCompatTextView;
import ru.elmelia.nativeapp.MainActivity;

public final class MetricsGridView extends LinearLayout {
    /**
     * 0 for the metric grid, 1 for the clipping container; set once in a constructor and switched
     * on in dispatchDraw and onSizeChanged.
     */
    public final int mode;
    public final ViewFactory uiFactory;
    public final Object clipOrMetricViews;

    public MetricsGridView(MainActivity mainActivity, ViewFactory viewFactory) {
        super(mainActivity);
        this.mode = 1;
        this.uiFactory = viewFactory;
        this.clipOrMetricViews = new Path();
        setOrientation(1);
    }

    public MetricsGridView(MainActivity mainActivity) {
        super(mainActivity);
        this.mode = 0;
        Intrinsics.checkNotNullParameter(mainActivity, "context");
        // Mode 0 builds its own ViewFactory instead of taking one from the caller.
        this.uiFactory = new ViewFactory(mainActivity, 5);
        this.clipOrMetricViews = new ArrayList();
        setOrientation(1);
        // Four metric cards laid out as two rows of two
        Iterator it = CollectionsKt.chunked(CollectionsKt.listOf(new Triple[]{new Triple("Новых сегодня", Integer.valueOf(2131165387), Integer.valueOf(2131034174)), new Triple("Просрочено (SLA)", Integer.valueOf(2131165426), Integer.valueOf(2131034176)), new Triple("Мои открытые", Integer.valueOf(2131165423), Integer.valueOf(2131034173)), new Triple("Ср. время ответа", Integer.valueOf(2131165424), Integer.valueOf(2131034175))}), 2).iterator();
        int row = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int nextRow = row + 1;
            // Guards the row counter against int overflow before it is used in tags; with four
            // cards it never exceeds 1.
            if (row < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Iterable iterable = (List) next;
            LinearLayout createRow = this.uiFactory.createRow();
            // Top gravity keeps the two cards in a row aligned at their top edges.
            createRow.setGravity(48);
            int column = 0;
            for (Object item : iterable) {
                int nextColumn = column + 1;
                if (column < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                Triple triple = (Triple) item;
                String str = (String) triple.getFirst();
                int intValue = ((Number) triple.getSecond()).intValue();
                // The third Triple element is resolved to the accent colour that tints both the
                // icon background and the value text.
                int resolveColor = this.uiFactory.resolveColor(((Number) triple.getThird()).intValue());
                ViewGroup createColumn = this.uiFactory.createColumn(12);
                LinearLayout headerRow = this.uiFactory.createRow();
                ViewFactory viewFactory = this.uiFactory;
                View createIconView = AppUtils.createIconView(viewFactory, intValue, 32, viewFactory.resolveColor(2131034225));
                createIconView.setPadding(this.uiFactory.dp(7), this.uiFactory.dp(7), this.uiFactory.dp(7), this.uiFactory.dp(7));
                GradientDrawable gradientDrawable = new GradientDrawable();
                // The icon sits on a translucent patch of the accent colour, alpha 35, with
                // corners rounded by 8dp.
                gradientDrawable.setColor(ColorUtils.setAlphaComponent(resolveColor, 35));
                gradientDrawable.setCornerRadius(this.uiFactory.dp(8));
                createIconView.setBackground(gradientDrawable);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(this.uiFactory.dp(32), this.uiFactory.dp(32));
                iconParams.setMarginEnd(this.uiFactory.dp(8));
                headerRow.addView(createIconView, iconParams);
                AppCompatTextView titleText = ViewFactory.createText(this.uiFactory, str, 12, true, false, 8);
                titleText.setMaxLines(2);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleText, 10, 12, 1, 2);
                // The title takes the remaining width (width 0, weight 1) at a fixed 44dp height,
                // wraps to at most two lines, and gets bounds 10 and 12 from applyTextSizes.
                headerRow.addView(titleText, new LinearLayout.LayoutParams(0, this.uiFactory.dp(44), 1.0f));
                createColumn.addView(headerRow, new LinearLayout.LayoutParams(-1, this.uiFactory.dp(44)));
                createColumn.addView(this.uiFactory.createSpacer(6));
                // Each value starts as a dash placeholder.
                AppCompatTextView valueText = ViewFactory.createText(this.uiFactory, "—", 28, false, true, 4);
                // The tag index is row * 2 + column, which gives 0 to 3 in reading order: second
                // row, first column gives 1 * 2 + 0 = 2.
                valueText.setTag("metric_value_" + (row * 2 + column));
                valueText.setTextColor(resolveColor);
                valueText.setMaxLines(1);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(valueText, 12, 28, 1, 2);
                valueText.setGravity(16);
                ((ArrayList) this.clipOrMetricViews).add(valueText);
                createColumn.addView(valueText, new LinearLayout.LayoutParams(-1, this.uiFactory.dp(40)));
                View createCard = this.uiFactory.createCard(createColumn, null);
                createCard.setTag("dashboard_metric");
                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(0, this.uiFactory.dp(124), 1.0f);
                // Only the first card in a row gets an end margin, which leaves a 12dp gap between
                // the pair without padding the outer edge.
                if (column == 0) {
                    cardParams.setMarginEnd(this.uiFactory.dp(12));
                }
                createRow.addView(createCard, cardParams);
                column = nextColumn;
            }
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            // 12dp below each row separates the two rows; the last row keeps this margin too.
            rowParams.bottomMargin = this.uiFactory.dp(12);
            addView(createRow, rowParams);
            row = nextRow;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        switch (this.mode) {
            case 1:
                Intrinsics.checkNotNullParameter(canvas, "canvas");
                // The save count is kept so that restoreToCount removes the clip after the
                // children draw, and later drawing on this canvas is not clipped.
                int save = canvas.save();
                // A new Path is empty, so this clip covers nothing until onSizeChanged has filled
                // it.
                canvas.clipPath((Path) this.clipOrMetricViews);
                super.dispatchDraw(canvas);
                canvas.restoreToCount(save);
                return;
            default:
                super.dispatchDraw(canvas);
                return;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        switch (this.mode) {
            case 1:
                super.onSizeChanged(w, h, oldw, oldh);
                Path path = (Path) this.clipOrMetricViews;
                // Reset first so each size change replaces the rounded rect instead of adding
                // another; the corners use a 16dp radius on both axes.
                path.reset();
                ViewFactory viewFactory = this.uiFactory;
                path.addRoundRect(0.0f, 0.0f, w, h, viewFactory.dp(16), viewFactory.dp(16), Path.Direction.CW);
                return;
            default:
                super.onSizeChanged(w, h, oldw, oldh);
                return;
        }
    }
}
