/*
 * Collects a string flow and writes each emitted value into target; both kind values take the same
 * path.
 */
package app.ui2;

import androidx.appcompat.widget.AppCompatTextView;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Подписчик потока строк: каждое полученное значение записывается
 * в целевой TextView.
 */
public final class TextSetterCallback implements FlowCollector {

    public final int kind;

    /** Целевой TextView, в который пишется текст */
    public final AppCompatTextView target;

    public TextSetterCallback(AppCompatTextView target, int kind) {
		this.kind = kind;
		this.target = target;
    }

	@Override
	public final Object emit(Object value, Continuation continuation) {
        switch (this.kind) {
            case 0:
				String label = (String) value;
				this.target.setText(label);
                return Unit.INSTANCE;
            default:
				String label2 = (String) value;
				this.target.setText(label2);
                return Unit.INSTANCE;
        }
    }
}
