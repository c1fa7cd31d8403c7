/*
 * Performs one of eight mail-list actions for a single letter, selected by kind. Kinds 0 and 1
 * open the compose screen seeded with the letter, 2 and 3 toggle archived and read, 4 and 5 create
 * a ticket or a task from the mail, and 6 starts a new mail to the sender. Any other kind builds
 * the letter's list row, whose click and long-click listeners receive the same owner and letter.
 */
package app.ui2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.regex.Pattern;

import app.helpdesk.Callback;
import app.helpdesk.MailItem;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import format.FormatUtils;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MailLetterRowFactory implements Function0 {
    public final int kind;
    public final MailItem letter;
    public final MailListScreen owner;

    public MailLetterRowFactory(MailListScreen mailListScreen,
                                MailItem mailItem, int i) {
        this.kind = i;
        this.owner = mailListScreen;
        this.letter = mailItem;
    }

    @Override
    public final Object invoke() {
        MailItem letter = this.letter;
        MailListScreen owner = this.owner;
        switch (kind) {
            case 0:
                MainViewModel viewModel = owner.activity.getViewModel();
                Screen screen = Screen.MAIL_COMPOSE;
                // Kinds 0 and 1 build the same compose route from the subject and key. They differ
                // only in the sixth argument (false here, true in kind 1) and the trailing number
                // passed to Route.
                viewModel.navigate(new Route(screen, 0, letter.subject, letter.key, null, false, null, null, false, 2034));
                return Unit.INSTANCE;
            case 1:
                MainViewModel model = owner.activity.getViewModel();
                Screen screen2 = Screen.MAIL_COMPOSE;
                model.navigate(new Route(screen2, 0, letter.subject, letter.key, null, true, null, null, false, 2002));
                return Unit.INSTANCE;
            case 2:
                // Each toggle sends the negation of the current flag and null for the other flag.
                // A letter with archived false is therefore sent archived true, and its read state
                // is left as null.
                owner.activity.getViewModel().updateMail(letter.key, null, !letter.archived);
                return Unit.INSTANCE;
            case 3:
                owner.activity.getViewModel().updateMail(letter.key, !letter.read, null);
                return Unit.INSTANCE;
            case 4:
                owner.activity.getViewModel().createFromMail(letter.key, Callback.TICKET);
                return Unit.INSTANCE;
            case 5:
                owner.activity.getViewModel().createFromMail(letter.key, Callback.TASK);
                return Unit.INSTANCE;
            case 6:
                // The search call passes an empty query and letter.from, so the sender filter is
                // seeded with the sender.
                owner.activity.getViewModel().searchMail(owner.lastState.mailFolder, "", owner.lastState.mailSite, letter.from);
                return Unit.INSTANCE;
            default:
                ViewFactory builder = owner.uiBuilder;
                LinearLayout root = builder.row();
                root.setPadding(builder.dp(12), builder.dp(14), builder.dp(12), builder.dp(14));
                boolean outgoing = letter.outgoing;
                // The icon choice depends on direction, and the tint on whether the letter has
                // been read.
                ImageView fileIcon = AppUtils.createIconView(builder, outgoing ? 2131165416 : 2131165393, 22, builder.color(letter.read ? 2131034882 : 2131034137));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(builder.dp(26), builder.dp(26));
                lp.setMarginEnd(builder.dp(12));
                root.addView(fileIcon, lp);
                LinearLayout content = builder.column(0);
                LinearLayout row = builder.row();
                // Outgoing letters show the recipient and incoming ones the sender. The second
                // boolean argument is true only while the letter is unread, matching the subject
                // label below.
                AppCompatTextView senderLabel = ViewFactory.label(owner.uiBuilder,
                        outgoing ? letter.to : letter.from,
                        13, false, !letter.read, 4);
                senderLabel.setMaxLines(1);
                senderLabel.setEllipsize(TextUtils.TruncateAt.END);
                row.addView(senderLabel, new LinearLayout.LayoutParams(0, -2, 1.0f));
                Object dateResult;
                try {
                    // The stored date is parsed as an offset timestamp and converted to the
                    // device's zone before formatting. Any failure, such as a null or malformed
                    // date, is caught and turned into a Result failure.
                    dateResult = OffsetDateTime.parse(letter.date).atZoneSameInstant(ZoneId.systemDefault()).format(TimeFormats.TIME_FORMATTER);
                }
                catch(Throwable error) {
                    dateResult = ResultKt.createFailure(error);
                }

                // A failed parse becomes an empty string, so the row still renders with a blank
                // time instead of crashing.
                String dateText = (String) (dateResult instanceof Result.Failure ? "" : dateResult);
                row.addView(ViewFactory.label(owner.uiBuilder,
                        dateText, 11, true, false, 8));
                content.addView(row);
                content.addView(builder.spacer(4));
                AppCompatTextView subjectLabel = ViewFactory.label(owner.uiBuilder, letter.subject, 16, false, !letter.read, 4);
                subjectLabel.setMaxLines(2);
                subjectLabel.setEllipsize(TextUtils.TruncateAt.END);
                FormatUtils.addChild(content, subjectLabel, builder, 4);
                String previewText = HtmlCompat.fromHtml(letter.body, 0).toString();
                Pattern whitespace = Pattern.compile("\\s+");
                // Runs of whitespace, including newlines, collapse to single spaces so the
                // two-line preview is not wasted on blank lines. For example, "Hi\n\n  there"
                // becomes "Hi there".
                previewText = whitespace.matcher(previewText).replaceAll(" ");
                TextView previewLabel = ViewFactory.label(owner.uiBuilder, previewText, 13, true, false, 8);
                previewLabel.setMaxLines(2);
                previewLabel.setEllipsize(TextUtils.TruncateAt.END);
                content.addView(previewLabel);
                FormatUtils.addWeighted(0, -2, 1.0f, root, content);
                LinearLayout item = builder.column(0);
                item.setBackgroundColor(builder.color(2131034900));
                item.addView(root);
                View divider = new View(owner.activity);
                divider.setBackgroundColor(builder.color(2131034227));
                // A 1dp full-width divider is appended under each row inside the same container.
                item.addView(divider, new LinearLayout.LayoutParams(-1, builder.dp(1)));
                item.setFocusable(true);
                // The tag "mail_letter_" plus the key lets the row be found again by letter key.
                item.setTag("mail_letter_".concat(letter.key));
                item.setOnClickListener(new ActionClickListener(13, owner, letter));
                item.setOnLongClickListener(new ChatLongClickListener(1, owner, letter));
                return item;
        }
    }
}
