/*
 * View helpers of the knowledge article page, the duty calendar and the forum topic dialog.
 * viewScope gives a screen a main-thread coroutine scope with a supervisor job. addText adds one
 * slice of an article's rich text (blank slices are skipped) and addAttachment adds one attachment
 * below it: an image as a rounded photo that opens the gallery of the article's images, any other
 * file as a row that downloads it; the ids of added attachments are collected so none is shown
 * twice. formatDate turns an ISO date into "d MMMM yyyy" in Russian, addWithSpacer adds a child
 * followed by a spacer, and appendCount puts a count after a prefix.
 */
package app.util;

import kotlinx.coroutines.Job;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.helpdesk.Attachment;
import app.serial.ViewFactory;
import format.FormatUtils;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import ru.elmelia.nativeapp.MainActivity;
import ru.elmelia.nativeapp.R;

public final class ViewUtils {
    private ViewUtils() {
    }

    /** A main-thread scope for work started by the screen that owns view. */
    public static CoroutineScope viewScope(View view) {
        return CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob((Job) null).plus(Dispatchers.getMain().getImmediate()));
    }

    /** Adds a selectable text block for one slice of rich text; blank slices add nothing. */
    public static void addText(LinearLayout body, ViewFactory factory, CharSequence text) {
        CharSequence trimmed = StringsKt.trim(text);
        if (trimmed.length() == 0) {
            return;
        }
        AppCompatTextView view = ViewFactory.text(factory, trimmed, 16, false, false, 12);
        view.setTextIsSelectable(true);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setLineSpacing(0f, 1.15f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = factory.dp(10);
        body.addView(view, params);
    }

    /**
     * Adds one attachment unless its id was added before. Images open the gallery of images, any
     * other file is downloaded on tap.
     */
    public static void addAttachment(Set shownIds, LinearLayout body, ViewFactory factory, MainActivity activity, List images, Attachment attachment) {
        if (!shownIds.add(attachment.id)) {
            return;
        }
        LinearLayout.LayoutParams params;
        View view;
        if (attachment.isImage()) {
            view = new app.ui2.PhotoMessageView(activity, attachment, activity.getViewModel().currentRepository().api,
                    activity.getImageLoader(), 12, () -> {
                        activity.showFileActions(images, attachment, () -> Unit.INSTANCE);
                        return Unit.INSTANCE;
                    });
            params = new LinearLayout.LayoutParams(-1, factory.dp(220));
        } else {
            LinearLayout row = factory.row(10);
            row.setGravity(16);
            GradientDrawable background = new GradientDrawable();
            background.setColor(factory.color(R.color.card_elevated));
            background.setCornerRadius(factory.dp(12));
            row.setBackground(background);
            AppCompatTextView name = ViewFactory.text(factory, attachment.name, 15, false, true, 4);
            name.setMaxLines(2);
            name.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(name, new LinearLayout.LayoutParams(0, -2, 1f));
            row.addView(ViewFactory.text(factory, "Скачать", 13, true, false, 8));
            row.setContentDescription("Скачать " + attachment.name);
            row.setClickable(true);
            row.setOnClickListener(v -> activity.downloadFile(attachment));
            view = row;
            params = new LinearLayout.LayoutParams(-1, -2);
        }
        params.bottomMargin = factory.dp(10);
        body.addView(view, params);
    }

    /** "2024-03-05" or "2024-03-05T10:00:00Z" gives "5 марта 2024"; anything unparsable is returned as is. */
    public static String formatDate(String date) {
        try {
            LocalDate parsed = LocalDate.parse(date.length() > 10 ? date.substring(0, 10) : date);
            return parsed.format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.forLanguageTag("ru")));
        } catch (Exception error) {
            return date;
        }
    }

    public static void addWithSpacer(LinearLayout parent, View child, ViewFactory factory, int spacingDp) {
        FormatUtils.addWithSpacing(parent, child, factory, spacingDp);
    }

    public static String appendCount(int count, String prefix) {
        return FormatUtils.withCount(count, prefix);
    }
}
