/*
 * Static builders for profile screens. createUserHeader puts an avatar, a name and an @username in
 * a centred layout. createRoundedContainer makes a rounded card that clips its children.
 * createListItem builds a clickable row with a tinted icon, a title, an optional description and a
 * chevron. userFieldLabels and toLabeledFields use the same six keys in the same order, so callers
 * can match each Account value to its label by key and iterate both consistently.
 */
package app.ui2;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.helpdesk.Account;
import app.serial.AbstractParcelDecoder;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import format.FormatUtils;
import androidx.appcompat.widget.AppCompatTextView;

import ru.elmelia.nativeapp.MainActivity;

public abstract class UserViews {
    /**
     * Insertion-ordered map from field key to its display label; its keys must stay in step with
     * toLabeledFields.
     */
    public static final LinkedHashMap userFieldLabels = MapsKt.linkedMapOf(new Pair("displayName", "Имя и фамилия"), new Pair("workEmail", "Рабочая почта"), new Pair("workPhone", "Рабочий телефон"), new Pair("position", "Должность"), new Pair("department", "Отдел"), new Pair("officeRoom", "Номер кабинета"));

    public static final LinearLayout createUserHeader(MainActivity a, Account user, int size) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(user, "user");
        ViewFactory viewFactory = new ViewFactory(a, 5);
        LinearLayout hero = viewFactory.createLinearLayout(0);
        // Gravity 1 is CENTER_HORIZONTAL, which centres the avatar and both texts horizontally.
        hero.setGravity(1);
        View avatarView = AppUtils.createMediaPreview(a, user.name, user.avatarUrl, size);
        avatarView.setTag("account_avatar");
        avatarView.setContentDescription("Фото профиля");
        avatarView.setOnClickListener(new ActionClickListener(0, a, user));
        // The avatar is a square of size dp with a 12dp margin below it; size is given both to
        // createMediaPreview and to the layout params.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewFactory.dp(size), viewFactory.dp(size));
        layoutParams.bottomMargin = viewFactory.dp(12);
        hero.addView(avatarView, layoutParams);
        AppCompatTextView name = ViewFactory.createText(viewFactory, user.name, 25, false, true, 4);
        // Gravity 17 is CENTER. The name is laid out at full width and wraps to at most three
        // lines.
        name.setGravity(17);
        name.setMaxLines(3);
        name.setTag("account_name");
        hero.addView(name, new LinearLayout.LayoutParams(-1, -2));
        AppCompatTextView username = ViewFactory.createText(viewFactory, "@".concat(user.username), 13, true, false, 8);
        username.setGravity(17);
        username.setPadding(0, viewFactory.dp(4), 0, viewFactory.dp(12));
        hero.addView(username);
        return hero;
    }

    public static final LinkedHashMap toLabeledFields(Account account) {
        Intrinsics.checkNotNullParameter(account, "<this>");
        // Values are taken as the Account stores them, so nulls or empty strings pass through; the
        // order matches userFieldLabels.
        return MapsKt.linkedMapOf(new Pair("displayName", account.name), new Pair("workEmail", account.workEmail), new Pair("workPhone", account.workPhone), new Pair("position", account.position), new Pair("department", account.department), new Pair("officeRoom", account.officeRoom));
    }

    public static final LinearLayout createRoundedContainer(ViewFactory viewFactory) {
        Intrinsics.checkNotNullParameter(viewFactory, "<this>");
        LinearLayout linearLayout = viewFactory.createLinearLayout(0);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(viewFactory.getColor(2131034900));
        gradientDrawable.setCornerRadius(viewFactory.dp(22));
        linearLayout.setBackground(gradientDrawable);
        // Clipping to the outline keeps child views and their ripples inside the 22dp rounded
        // corners of the background.
        linearLayout.setClipToOutline(true);
        return linearLayout;
    }

    public static final LinearLayout createListItem(int iconRes, int iconBackground, ViewFactory viewFactory, String title, String description, Function0 action) {
        Intrinsics.checkNotNullParameter(viewFactory, "<this>");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(description, "description");
        LinearLayout linearLayout = viewFactory.createRow();
        linearLayout.setMinimumHeight(viewFactory.dp(68));
        linearLayout.setPadding(viewFactory.dp(14), viewFactory.dp(10), viewFactory.dp(12), viewFactory.dp(10));
        linearLayout.setBackground(AbstractParcelDecoder.createRippleBackground(viewFactory));
        linearLayout.setClickable(true);
        linearLayout.setFocusable(true);
        linearLayout.setContentDescription(title);
        // The whole row is clickable and focusable and runs action through ClickDispatcher; the
        // title doubles as its content description.
        linearLayout.setOnClickListener(v -> action.invoke());
        ImageView icon = AppUtils.createIconView(viewFactory, iconRes, 22, -1);
        GradientDrawable background = new GradientDrawable();
        background.setColor(iconBackground);
        background.setCornerRadius(viewFactory.dp(10));
        icon.setBackground(background);
        // 6dp of padding inside a 36dp box leaves the glyph on a rounded tile filled with
        // iconBackground.
        icon.setPadding(viewFactory.dp(6), viewFactory.dp(6), viewFactory.dp(6), viewFactory.dp(6));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewFactory.dp(36), viewFactory.dp(36));
        layoutParams.setMarginEnd(viewFactory.dp(14));
        linearLayout.addView(icon, layoutParams);
        LinearLayout text = viewFactory.createLinearLayout(0);
        text.addView(ViewFactory.createText(viewFactory, title, 16, false, true, 4));
        // The description line is added only when it has visible characters, so a blank
        // description leaves just the title.
        if (!StringsKt.isBlank(description)) {
            AppCompatTextView appTextView = ViewFactory.createText(viewFactory, description, 12, true, false, 8);
            appTextView.setPadding(0, viewFactory.dp(3), 0, 0);
            text.addView(appTextView);
        }
        FormatUtils.addWithWeight(0, -2, 1.0f, linearLayout, text);
        ImageView chevron = AppUtils.createIconView(viewFactory, 2131165364, 15, viewFactory.getColor(2131034882));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewFactory.dp(18), viewFactory.dp(18));
        lp.setMarginStart(viewFactory.dp(6));
        linearLayout.addView(chevron, lp);
        return linearLayout;
    }
}
