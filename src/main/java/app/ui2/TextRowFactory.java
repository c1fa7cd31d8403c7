/*
 * Builds one row view for MailListScreen from the stored text. Kind 0 delegates to
 * uiBuilder.messageView, and any other kind produces a styled section-header label.
 */
package app.ui2;

import app.serial.ViewFactory;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.jvm.functions.Function0;

public final class TextRowFactory implements Function0 {
    public final int kind;
    public final MailListScreen owner;
    public final String text;

    public TextRowFactory(MailListScreen owner, String text, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.owner.uiBuilder.messageView(this.text);
            default:
                MailListScreen owner = this.owner;
                AppCompatTextView header = ViewFactory.label(owner.uiBuilder, this.text, 12, false, true, 4);
                ViewFactory builder = owner.uiBuilder;
                // The header gets explicit colour and padding: 2dp start, 14dp top, 0 end and 8dp
                // bottom, which separates it from the rows above.
                header.setTextColor(builder.color(2131034137));
                header.setPadding(builder.dp(2), builder.dp(14), 0, builder.dp(8));
                return header;
        }
    }
}
