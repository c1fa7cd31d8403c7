/*
 * Draws a circular badge from the number field: a positive value gives a filled circle in a
 * resource color with the number in bold white text, and zero gives a translucent black circle
 * with a white outline and no text. setNumber updates the field, selected state and accessibility
 * text, then calls invalidate so onDraw repaints.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import app.serial.ViewFactory;
import format.FormatUtils;

/**
 * Круглый бейдж с номером выбранного вложения. Без номера рисуется
 * приглушённый круг с белой обводкой.
 */
public final class NumberBadgeView extends View {

    public int number;
    public final ViewFactory resources;
    public final Paint paint;

	public NumberBadgeView(Context context) {
        super(context);
		this.resources = new ViewFactory(context, 5);
		// Flag 1 is Paint.ANTI_ALIAS_FLAG; this one Paint serves fill, outline and text, so each
		// step sets style and color before drawing.
		this.paint = new Paint(1);
    }

	public final int getNumber() {
        return this.number;
    }

	@Override
	public final void onDraw(Canvas canvas) {
		float cx = getWidth() / 2.0f;
		float cy = getHeight() / 2.0f;
        // For a 40 by 40 view, cx and cy are 20 and radius is 20 minus dp(2), which keeps the
        // dp(2) outline inside the view.
        float radius = Math.min(cx, cy) - this.resources.dp(2);

		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(this.number > 0 ? this.resources.color(2131034137) : 0x55000000);
		canvas.drawCircle(cx, cy, radius, this.paint);

        if (this.number == 0) {
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeWidth(this.resources.dp(2));
			this.paint.setColor(-1);
			canvas.drawCircle(cx, cy, radius, this.paint);
            return;
        }

		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(-1);
		this.paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
		this.paint.setTextSize(this.resources.dp(14));
		this.paint.setTextAlign(Paint.Align.CENTER);
		String text = String.valueOf(this.number);
		// Текст центрируется по вертикали относительно середины круга
		float baseline = cy - ((this.paint.descent() + this.paint.ascent()) / 2.0f);
		canvas.drawText(text, cx, baseline, this.paint);
    }

	public final void setNumber(int value) {
        this.number = value;
        setSelected(value > 0);
        setContentDescription(value > 0 ? FormatUtils.concat(value, "Выбрано, номер ") : "Выбрать вложение");
        invalidate();
    }
}
