/*
 * A 48 dp attachment button that sends attachments, or adds them to a mail when forMail is set,
 * with a small count badge overlaid. The icon button runs onClick. setCount keeps the badge text,
 * its visibility and the button's accessibility description in step, and the constructor calls
 * setCount(0) so the badge starts hidden.
 */
package app.ui2;

import android.content.res.ColorStateList;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.ui.util.AppUtils;
import app.serial.ViewFactory;
import chat.util.MessageUtils;
import ru.elmelia.nativeapp.MainActivity;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AttachmentSendButton extends FrameLayout {

    public final AppCompatTextView badge;
    public final ImageButton button;
    public final String description;
    public int count;

    public AttachmentSendButton(MainActivity context, boolean forMail, Function0 onClick) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // The Russian labels mean "Add attachments to the letter" and "Send attachments"; the same
        // string later prefixes the content description.
        String str = forMail ? "Добавить вложения в письмо" : "Отправить вложения";
        this.description = str;
        ViewFactory factory = new ViewFactory(context, 5);
        ImageButton imageButton = MessageUtils.createIconButton(factory, str, forMail ? 2131165373 : 2131165416, onClick);
        imageButton.setBackground(AppUtils.createRoundedDrawable(factory, factory.getColor(2131034174)));
        imageButton.setImageTintList(ColorStateList.valueOf(-1));
        imageButton.setPadding(factory.dp(10), factory.dp(10), factory.dp(10), factory.dp(10));
        this.button = imageButton;
        AppCompatTextView textView = ViewFactory.createTextView(factory, "", 10, false, true, 4);
        textView.setTag("attachment_send_count");
        textView.setGravity(17);
        textView.setTextColor(-1);
        textView.setBackground(AppUtils.createRoundedDrawable(factory, factory.getColor(2131034174)));
        // Elevation lifts the badge above the button within the FrameLayout, so it draws over the
        // icon's corner instead of under it.
        textView.setElevation((float) factory.dp(2));
        this.badge = textView;
        setTag("attachment_send");
        setLayoutParams(new LinearLayout.LayoutParams(factory.dp(48), factory.dp(48)));
        // The 44 dp button is anchored bottom-end and the 20 dp badge top-start inside the 48 dp
        // frame, so they overlap from 4 dp to 20 dp on each axis.
        addView(imageButton, new FrameLayout.LayoutParams(factory.dp(44), factory.dp(44), 8388693));
        addView(textView, new FrameLayout.LayoutParams(factory.dp(20), factory.dp(20), 8388659));
        setCount(0);
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
        this.badge.setText(String.valueOf(count));
        // The badge is visible only for positive counts; zero or negative counts hide it. The
        // description still carries the number, e.g. the label followed by ": 0".
        this.badge.setVisibility(count > 0 ? 0 : 8);
        this.button.setContentDescription(this.description + ": " + count);
    }
}
