/*
 * Builds a chat bubble for a service message in its constructor, picking one of three layouts from
 * content.kind: a call summary row, a conference invitation card, or a generic notice with an
 * icon, title and optional highlight, details, avatar and click target. The helpers createText,
 * addActionButton and addTimeLabel append children to this vertical layout as they are called, so
 * the order of calls is the visual order. All of them share dimens, content, own and readOnly.
 * onMeasure caps inline notices at widthLimit, and getPreferredWidthDp reports 250 for calls and
 * 300 for everything else.
 */
package app.ui2;

import common.Keys;
import androidx.appcompat.widget.AppCompatTextView;
import coil.ImageLoader;
import coil.request.ImageRequest;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import androidx.core.graphics.ColorUtils;
import app.helpdesk.Message;
import app.helpdesk.ServiceMessage;
import okhttp3.Request;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import format.FormatUtils;
import chat.util.MessageUtils;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import ru.elmelia.nativeapp.MainActivity;

public final class ServiceMessageView extends LinearLayout {
    public final MainActivity activity;
    public final Message message;
    public final boolean readOnly;
    public final Function1<String, kotlin.Unit> callback;
    /**
     * Used for every dp conversion, color lookup, layout and text creation in this view, so all
     * sizes below are dp values passed through dimens.dp.
     */
    public final ViewFactory dimens;
    public final ServiceMessage content;
    /**
     * True when the message author equals the viewer; together with kind "call" it selects a
     * separate bubble background and makes createText override the text colors.
     */
    public final boolean own;
    public int widthLimit = Integer.MAX_VALUE;

    public ServiceMessageView(MainActivity a, Message message, String viewer, boolean readOnly, Function1<String, kotlin.Unit> callback) {
        super(a);
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(viewer, "viewer");
        this.activity = a;
        this.message = message;
        this.readOnly = readOnly;
        this.callback = callback;
        this.dimens = new ViewFactory(a, 5);
        ServiceMessage service = message.service;
        if (service == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        this.content = service;
        this.own = Intrinsics.areEqual(message.author, viewer);
        // Orientation 1 is LinearLayout.VERTICAL, so every addView below stacks a new row under
        // the previous one.
        setOrientation(1);
        // The tag is unique per message id, e.g. id 42 gives service_message_42.
        setTag("service_message_" + message.id);
        ServiceMessage content = this.content;
        boolean inline = content.inline;
        // Inline notices get a tighter 10/6/10/6 dp padding (left, top, right, bottom) than full
        // cards, which get 12/10/12/8.
        setPadding(this.dimens.dp(inline ? 10 : 12), this.dimens.dp(inline ? 6 : 10), this.dimens.dp(inline ? 10 : 12), this.dimens.dp(inline ? 6 : 8));
        GradientDrawable gradientDrawable = new GradientDrawable();
        String kind = content.kind;
        // Inline takes precedence: an inline own call still gets the inline color, and the
        // own-call color applies only to non-inline call messages by the viewer.
        gradientDrawable.setColor(this.dimens.color(inline ? 2131034901 : (this.own && Intrinsics.areEqual(kind, "call")) ? 2131034174 : 2131034900));
        gradientDrawable.setCornerRadius(this.dimens.dp(18));
        setBackground(gradientDrawable);
        if (Intrinsics.areEqual(kind, "call")) {
            // A call counts as missed when it was never answered, whatever its status, or when its
            // status is missed or declined even though answered is true.
            boolean missed = CollectionsKt.listOf((Object[]) new String[]{"missed", "declined"}).contains(this.content.status) || !this.content.answered;
            LinearLayout horizontalLayout = this.dimens.createLayout();
            LinearLayout column = this.dimens.createLayout(0);
            AppCompatTextView callerName = createText(this, this.content.describeCall(viewer), 14, true, false, 8);
            callerName.setTag("service_title");
            column.addView(callerName);
            LinearLayout metaLayout = this.dimens.createLayout();
            // The direction arrow takes one color for missed calls and another for the rest.
            ImageView directionIcon = AppUtils.createIconView(this.dimens, 2131165364, 13, this.dimens.color(missed ? 2131034176 : 2131034137));
            // The arrow is turned -45 degrees when the viewer placed the call and 135 degrees
            // otherwise, exactly opposite directions.
            directionIcon.setRotation(this.content.caller.equals(viewer) ? -45.0f : 135.0f);
            LinearLayout.LayoutParams directionParams = new LinearLayout.LayoutParams(this.dimens.dp(16), this.dimens.dp(16));
            directionParams.setMarginEnd(this.dimens.dp(4));
            metaLayout.addView(directionIcon, directionParams);
            // The trimmed send time gets " · details" appended only for answered calls; the same
            // string ends the content description set below.
            String timestamp = Keys.combine(StringsKt.trim((CharSequence) MessageUtils.formatTimestamp(message.createdAt)).toString(), this.content.answered ? " · ".concat(this.content.details) : "");
            AppCompatTextView details = createText(this, timestamp, 11, false, true, 4);
            details.setTag("service_details");
            metaLayout.addView(details);
            LinearLayout.LayoutParams metaParams = new LinearLayout.LayoutParams(-1, -2);
            metaParams.topMargin = this.dimens.dp(3);
            column.addView(metaLayout, metaParams);
            FormatUtils.addWeighted(0, -2, 1.0f, horizontalLayout, column);
            // Video calls and voice calls use different icons; on own calls the tint is -1, opaque
            // white as an ARGB int.
            ImageView callTypeIcon = AppUtils.createIconView(this.dimens, this.content.video ? 2131165430 : 2131165407, 24, this.own ? -1 : this.dimens.color(2131034137));
            LinearLayout.LayoutParams callTypeParams = new LinearLayout.LayoutParams(this.dimens.dp(28), this.dimens.dp(28));
            callTypeParams.setMarginStart(this.dimens.dp(10));
            horizontalLayout.addView(callTypeIcon, callTypeParams);
            // Call bubbles end here: they get no action button and no separate time label, since
            // the time is already in the meta row.
            addView(horizontalLayout, new LinearLayout.LayoutParams(-1, -2));
            setContentDescription(this.content.describeCall(viewer) + ", " + timestamp);
        } else if (Intrinsics.areEqual(kind, "conference_invite")) {
            AppCompatTextView badge = createText(this, "КОНФЕРЕНЦИЯ", 10, true, false, 8);
            badge.setTag("conference_badge");
            badge.setTextColor(this.dimens.color(2131034137));
            badge.setBackground(AppUtils.createRoundedDrawable(this.dimens, ColorUtils.setAlphaComponent(this.dimens.color(2131034137), 22)));
            badge.setPadding(this.dimens.dp(7), this.dimens.dp(3), this.dimens.dp(7), this.dimens.dp(3));
            addView(badge, new LinearLayout.LayoutParams(-2, -2));
            AppCompatTextView title = createText(this, this.content.title, 14, true, false, 8);
            title.setTag("service_title");
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
            titleParams.topMargin = this.dimens.dp(8);
            addView(title, titleParams);
            if (!StringsKt.isBlank(this.content.details)) {
                AppCompatTextView details2 = createText(this, this.content.details, 12, false, true, 4);
                details2.setTag("service_details");
                LinearLayout.LayoutParams detailsParams = new LinearLayout.LayoutParams(-1, -2);
                detailsParams.topMargin = this.dimens.dp(5);
                addView(details2, detailsParams);
            }
            addActionButton(2131165430, "Войти");
            addTimeLabel();
        } else {
            // Checks run in order and the first match wins, e.g. a kind of security:pin_message
            // gets the security icon, not the pin icon; unmatched kinds get the last fallback
            // icon.
            int icon = StringsKt.startsWith(kind, "security:", false) ? 2131165419 : StringsKt.contains(kind, "pin_message", false) ? 2131165409 : StringsKt.startsWith(kind, "group_invite", false) ? 2131165429 : kind.equals("program_suggestion") ? 2131165370 : kind.equals("group_avatar_change") ? 2131165386 : 2131165396;
            LinearLayout contentRow = this.dimens.createLayout();
            // Gravity 17 is CENTER and 16 is CENTER_VERTICAL, so inline rows are centered
            // horizontally as well.
            contentRow.setGravity(inline ? 17 : 16);
            ImageView serviceIcon = AppUtils.createIconView(this.dimens, icon, inline ? 14 : 20, this.dimens.color(2131034137));
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(this.dimens.dp(inline ? 16 : 22), this.dimens.dp(inline ? 16 : 22));
            iconParams.setMarginEnd(this.dimens.dp(7));
            contentRow.addView(serviceIcon, iconParams);
            AppCompatTextView title2 = createText(this, this.content.title, inline ? 11 : 14, !inline, false, 8);
            title2.setTag("service_title");
            // Inline titles wrap their text with no weight, so the centered row stays compact;
            // otherwise width 0 with weight 1 lets the title fill the space beside the icon.
            contentRow.addView(title2, new LinearLayout.LayoutParams(inline ? -2 : 0, -2, inline ? 0.0f : 1.0f));
            addView(contentRow, new LinearLayout.LayoutParams(-1, -2));
            String highlight = this.content.highlight;
            // A non-blank highlight is shown as a large, selectable, letter-spaced line tagged
            // security_code, placed before the details row.
            if (!StringsKt.isBlank(highlight)) {
                AppCompatTextView code = createText(this, highlight, 26, true, false, 8);
                code.setTag("security_code");
                code.setTextIsSelectable(true);
                code.setLetterSpacing(0.14f);
                code.setTextColor(this.dimens.color(2131034137));
                code.setPadding(0, this.dimens.dp(10), 0, this.dimens.dp(6));
                addView(code);
            }
            if (!StringsKt.isBlank(this.content.details)) {
                AppCompatTextView details3 = createText(this, this.content.details, 12, false, true, 4);
                details3.setTag("service_details");
                LinearLayout.LayoutParams detailsParams2 = new LinearLayout.LayoutParams(-1, -2);
                detailsParams2.topMargin = this.dimens.dp(6);
                addView(details3, detailsParams2);
            }
            String imageUrl = this.content.imageUrl;
            // The avatar is only attempted for a non-blank imageUrl and is added after the details
            // row.
            if (!StringsKt.isBlank(imageUrl)) {
                // A failed lookup is kept as a failure value and simply shows no avatar.
                Object photoResult;
                try {
                    photoResult = this.activity.getViewModel().repository.api.makeImageUrl(imageUrl);
                } catch (Throwable e) {
                    photoResult = ResultKt.createFailure(e);
                }
                // A null result, like a thrown exception, leaves the bubble without an avatar.
                Request photo = (Request) (!(photoResult instanceof Result.Failure) ? photoResult : null);
                if (photo != null) {
                    ImageView avatar = new ImageView(this.activity);
                    avatar.setTag("service_avatar");
                    avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    avatar.setBackground(AppUtils.createRoundedDrawable(this.dimens, this.dimens.color(2131034900)));
                    avatar.setClipToOutline(true);
                    ImageLoader imageLoader = this.activity.getImageLoader();
                    ImageRequest.Builder builder = new ImageRequest.Builder(avatar.getContext());
                    builder.data(photo.url());
                    builder.target(avatar);
                    imageLoader.enqueue(builder.build());
                    LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(this.dimens.dp(88), this.dimens.dp(88));
                    // Gravity 1 is CENTER_HORIZONTAL, centering the 88 dp square under the text.
                    avatarParams.gravity = 1;
                    avatarParams.topMargin = this.dimens.dp(8);
                    addView(avatar, avatarParams);
                }
            }
            // A positive targetId makes the whole bubble clickable unless readOnly; for non-call
            // kinds this is the only place a content description is set.
            if (this.content.targetId > 0 && !this.readOnly) {
                setContentDescription("Перейти к закреплённому сообщению");
                setOnClickListener(new ViewClickListener(14, this));
            }
            // Kinds starting with security: get the security icon and label, all others the other
            // label and icon; whether a button appears still depends on actionPath.
            String text = StringsKt.startsWith(kind, "security:", false) ? "Настройки безопасности" : "Открыть в веб-версии";
            addActionButton(StringsKt.startsWith(kind, "security:", false) ? 2131165419 : 2131165364, text);
            if (!inline) {
                addTimeLabel();
            }
        }
    }

    // Bit 4 of defaults resets bold and bit 8 resets muted to false.
    public static AppCompatTextView createText(ServiceMessageView view, String text, int sizeSp, boolean bold, boolean muted, int defaults) {
        if ((defaults & 4) != 0) {
            bold = false;
        }
        if ((defaults & 8) != 0) {
            muted = false;
        }
        // dimens.createText takes muted before bold, the reverse of this method's parameter order.
        AppCompatTextView textView = view.dimens.createText(text, sizeSp, muted, bold);
        // For own call bubbles the color chosen by dimens is overridden: muted text gets -2889985
        // and regular text -1.
        if (view.own && Intrinsics.areEqual(view.content.kind, "call")) {
            textView.setTextColor(muted ? -2889985 : -1);
        }
        return textView;
    }

    public final void addTimeLabel() {
        AppCompatTextView time = createText(this, StringsKt.trim((CharSequence) MessageUtils.formatTimestamp(this.message.createdAt)).toString(), 10, false, true, 4);
        time.setTag("service_time");
        // 8388613 is Gravity.END, so the time sits on the trailing edge in both left-to-right and
        // right-to-left layouts.
        time.setGravity(8388613);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = this.dimens.dp(4);
        addView(time, layoutParams);
    }

    // Only site-relative paths ("/..." but not "//...") get an action button.
    public final void addActionButton(int icon, String text) {
        String link = this.content.actionPath;
        // For example /chat/7 is kept, while //cdn/x or a value that begins with a scheme becomes
        // null and no button is added.
        String path = StringsKt.startsWith(link, "/", false) && !StringsKt.startsWith(link, "//", false) ? link : null;
        if (path == null || this.readOnly) {
            return;
        }
        MaterialButton button = AppUtils.createIconButton(this.dimens, text, icon, new ActionTask(8, this, path));
        button.setTag("service_action");
        button.setTextSize(12.0f);
        button.setMaxLines(1);
        // Zeroing the minimum heights and the top and bottom insets lets the 36 dp layout height
        // below be the button's actual height.
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setInsetTop(0);
        button.setInsetBottom(0);
        button.setIconSize(this.dimens.dp(16));
        button.setPadding(this.dimens.dp(10), 0, this.dimens.dp(10), 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, this.dimens.dp(36));
        layoutParams.topMargin = this.dimens.dp(10);
        addView(button, layoutParams);
    }

    public final int getPreferredWidthDp() {
        return Intrinsics.areEqual(this.content.kind, "call") ? 250 : 300;
    }

    public final boolean getInline() {
        return this.content.inline;
    }

    public final int getWidthLimit() {
        return this.widthLimit;
    }

    public final void setWidthLimit(int i) {
        this.widthLimit = i;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inline notices are measured with mode AT_MOST (Integer.MIN_VALUE) at the smaller of the
        // offered width and widthLimit, e.g. 1080 px offered with a limit of 600 gives at most 600
        // px; other bubbles get the parent's spec unchanged.
        super.onMeasure(getInline() ? View.MeasureSpec.makeMeasureSpec(Math.min(View.MeasureSpec.getSize(widthMeasureSpec), this.widthLimit), Integer.MIN_VALUE) : widthMeasureSpec, heightMeasureSpec);
    }
}
