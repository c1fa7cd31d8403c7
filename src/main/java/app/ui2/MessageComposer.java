/*
 * Builds a chat message input bar with two stacked rows. The top row shows optional reply or
 * attachment context and has a clear button. The bottom row holds an emoji button, a growing text
 * field, an attach button and a round send button. The constructor builds and wires every view
 * once, and all sizes go through one ViewFactory so they are in dp. The caller's attach and send
 * callbacks go straight to their buttons, while clearContext is an action slot that outside code
 * fills through its setter.
 */
package app.ui2;

import androidx.appcompat.widget.AppCompatTextView;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;
import app.ui.util.AppUtils;
import app.serial.ViewFactory;
import chat.util.MessageUtils;

public final class MessageComposer extends LinearLayout {
    public final MainActivity activity;

    public final ViewFactory uiBuilder;

    public final AutoHeightTextView input;

    // Row above the input showing the reply / attachment context
    public final LinearLayout pendingBar;

    /**
     * Created with empty text; it fills the width of pendingBar left over by its clear button.
     */
    public final AppCompatTextView pendingLabel;

    public final ImageButton sendButton;
    /**
     * Never assigned in the constructor, so it stays null until setClearContext is called.
     */
    public Function0 clearContext;

    public MessageComposer(MainActivity a, Function0 onAttach, Function0 onSend) {
        super(a);
        Intrinsics.checkNotNullParameter(a, "a");
        this.activity = a;
        ViewFactory uiBuilder = new ViewFactory(a, 5);
        this.uiBuilder = uiBuilder;
        AutoHeightTextView inputView = new AutoHeightTextView(a);
        inputView.setTag("content_message_input");
        inputView.setHint("Сообщение");
        inputView.setTextSize(15.0f);
        // With a 40dp minimum and a five-line maximum, the field's height stays between one button
        // height and five lines of text.
        inputView.setMinHeight(uiBuilder.dp(40));
        inputView.setMaxLines(5);
        inputView.setIncludeFontPadding(false);
        // With no background of its own, the composer's rounded background shows behind the text.
        inputView.setBackground(null);
        inputView.setPadding(uiBuilder.dp(6), uiBuilder.dp(8), uiBuilder.dp(6), uiBuilder.dp(8));
        inputView.setTextColor(uiBuilder.color(2131034225));
        inputView.setHintTextColor(uiBuilder.color(2131034882));
        inputView.setInputType(147457);
        this.input = inputView;
        LinearLayout pendingBar = uiBuilder.createLinearLayout();
        // 8 is View.GONE, so the context row is hidden and takes no space until something makes it
        // visible.
        pendingBar.setVisibility(8);
        this.pendingBar = pendingBar;
        AppCompatTextView pendingLabel = ViewFactory.createTextView(uiBuilder, "", 12, true, false, 8);
        this.pendingLabel = pendingLabel;
        // The send button runs the caller's onSend directly. Its background is a rounded shape in
        // a resource color, and its icon is tinted opaque white (-1 as ARGB).
        ImageButton sendButton = MessageUtils.createIconButton(uiBuilder, "Отправить ответ", 2131165416, onSend);
        sendButton.setBackground(AppUtils.createRoundedDrawable(uiBuilder, uiBuilder.color(2131034174)));
        sendButton.setImageTintList(ColorStateList.valueOf(-1));
        sendButton.setPadding(uiBuilder.dp(8), uiBuilder.dp(8), uiBuilder.dp(8), uiBuilder.dp(8));
        this.sendButton = sendButton;
        // 1 is vertical, so pendingBar, added first, sits above the input row.
        setOrientation(1);
        setTag("content_composer");
        setBackground(AppUtils.createRoundedDrawable(uiBuilder, uiBuilder.color(2131034900)));
        setPadding(uiBuilder.dp(4), uiBuilder.dp(4), uiBuilder.dp(4), uiBuilder.dp(4));
        // Width 0 with weight 1 gives the label all width left after the clear button, which keeps
        // that button at the right edge.
        pendingBar.addView(pendingLabel, new LinearLayout.LayoutParams(0, -2, 1.0f));
        pendingBar.addView(MessageUtils.createIconButton(uiBuilder, "Убрать ответ и вложения", 2131165376, new EditorActions(this, 0)));
        addView(pendingBar);
        LinearLayout layout = uiBuilder.createLinearLayout();
        // 80 is Gravity.BOTTOM, so when the input grows to several lines the 40dp buttons stay
        // along its bottom edge. Baseline alignment is off, so the buttons are not shifted to line
        // up with the text baseline.
        layout.setGravity(80);
        layout.setBaselineAligned(false);
        View emojiButton = MessageUtils.createIconButton(uiBuilder, "Эмодзи", 2131165421, new EditorActions(this, 1));
        emojiButton.setBackground(null);
        layout.addView(emojiButton, new LinearLayout.LayoutParams(uiBuilder.dp(40), uiBuilder.dp(40)));
        // The input takes all width left after the three fixed 40dp squares around it.
        layout.addView(inputView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        View attachButton = MessageUtils.createIconButton(uiBuilder, "Прикрепить файлы", 2131165344, onAttach);
        attachButton.setBackground(null);
        layout.addView(attachButton, new LinearLayout.LayoutParams(uiBuilder.dp(40), uiBuilder.dp(40)));
        layout.addView(sendButton, new LinearLayout.LayoutParams(uiBuilder.dp(40), uiBuilder.dp(40)));
        addView(layout);
    }

    public final Function0 getClearContext() {
        return this.clearContext;
    }

    public final AutoHeightTextView getInput() {
        return this.input;
    }

    public final ImageButton getSendButton() {
        return this.sendButton;
    }

    public final void setClearContext(Function0 action) {
        this.clearContext = action;
    }
}
