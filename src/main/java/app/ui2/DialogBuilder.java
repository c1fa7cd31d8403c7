/*
 * Collects dialog options through setters and fields, then builds a StyledDialog in create() with
 * a header, a scrolling content area and a button row. Buttons are stored by id in a map, and
 * create() always emits them negative, neutral, positive whatever the order they were set in.
 * Content can combine a message, a custom view taken from any previous parent, and choice rows
 * whose clicks go to ToggleClickListener. The close button and every action button are also stored
 * on the StyledDialog so they can be reached after creation, and show() is create() followed by
 * showing the dialog.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.elmelia.core.TaskDispatcher;
import app.serial.AbstractParcelDecoder;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import chat.util.MessageUtils;
import ru.elmelia.nativeapp.R;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DialogBuilder {
    /**
     * Keys are the button ids -1, -2 and -3, each mapped to a pair of label and handler; setting
     * the same id again replaces the earlier button.
     */
    public final LinkedHashMap buttons;
    public final List actions;
    public CharSequence title;
    public String message;
    public View customView;
    public CharSequence[] items;
    /**
     * Read per row index through b4.h_2.S and tested against TRUE with o4.h_2.a; while this is
     * null, every row is built unchecked.
     */
    public boolean[] checkedItems;
    public Function3 onItemClick;
    public Function2 onDismiss;
    public final Context context;

    public DialogBuilder(Context context) {
        this.context = context;
        this.buttons = new LinkedHashMap();
        this.actions = CollectionsKt.emptyList();
    }

    /**
     * The labels become choice rows in create(), and the callback stored here is given to every
     * row's ToggleClickListener.
     */
    public final void setItems(CharSequence[] labels, Function2 onDismiss) {
        this.items = labels;
        this.onDismiss = onDismiss;
    }

    /**
     * The value is stored in title, which create() puts in the header, with an icon when
     * getIconResForLabel returns nonzero for it.
     */
    public final void setMessage(CharSequence value) {
        this.title = value;
    }

    /** Builder-style forms of the setters above, as ChatScreen calls them. */
    public final void title(CharSequence value) {
        this.title = value;
    }

    public final void items(CharSequence[] labels, Function2 onSelect) {
        setItems(labels, onSelect);
    }

    public final void negative(String label, Function2 handler) {
        setNegativeButton(label, handler);
    }

    public final void positive(String label, Function2 handler) {
        setPositiveButton(label, handler);
    }

    /** The custom content view (customView). */
    public final View getView() {
        return this.customView;
    }

    public final void setView(View view) {
        this.customView = view;
    }

    public final void setNegativeButton(String label, Function2 handler) {
        this.buttons.put(-2, new Pair(label, handler));
    }

    public final void setNeutralButton(String label, Function2 handler) {
        this.buttons.put(-3, new Pair(label, handler));
    }

    /**
     * Id -1 marks the primary button: create() passes true for it to createButton, and it is the
     * only button that can be tinted red.
     */
    public final void setPositiveButton(String label, Function2 handler) {
        this.buttons.put(-1, new Pair(label, handler));
    }

    public final StyledDialog create() {
        StyledDialog styledDialog = new StyledDialog(this.context);
        CharSequence dialogTitle = this.title;
        String dialogMessage = this.message;
        View customView = this.customView;
        CharSequence[] itemLabels = this.items;
        boolean[] checked = this.checkedItems;
        Function3 onItemClick = this.onItemClick;
        Function2 onDismiss = this.onDismiss;
        // Buttons are laid out in the order negative, neutral, positive.
        List<Integer> buttonOrder = CollectionsKt.listOf(new Integer[]{-2, -3, -1});
        ArrayList actionList = new ArrayList();
        for (int buttonId : buttonOrder) {
            Pair pair = (Pair) this.buttons.get(Integer.valueOf(buttonId));
            // Ids with no stored button are skipped, so actionList holds only the buttons that
            // were set, already in display order.
            Triple action = pair != null ? new Triple(Integer.valueOf(buttonId), pair.getFirst(), pair.getSecond()) : null;
            if (action != null) {
                actionList.add(action);
            }
        }
        ViewFactory viewFactory = styledDialog.factory;
        LinearLayout root = viewFactory.createLinearLayout(16);
        root.setTag("blyp_dialog");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(viewFactory.getColor(R.color.blyp_card));
        gradientDrawable.setCornerRadius(viewFactory.dp(24));
        root.setBackground(gradientDrawable);
        root.setClipToOutline(true);
        LinearLayout header = viewFactory.createGroup();
        View titleView;
        LinearLayout.LayoutParams titleParams;
        // A null or blank title becomes an empty weighted spacer one unit tall, so the close
        // button keeps its place in the header.
        if (dialogTitle == null || StringsKt.isBlank(dialogTitle)) {
            titleView = new View(styledDialog.getContext());
            titleParams = new LinearLayout.LayoutParams(0, 1, 1.0f);
        } else {
            int iconRes = AbstractParcelDecoder.iconForAction(dialogTitle);
            // A zero resource means no icon for this title, so no image view is added.
            if (iconRes != 0) {
                ImageView imageView = AppUtils.createIconView(viewFactory, iconRes, 22, viewFactory.getColor(R.color.blyp_accent));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewFactory.dp(26), viewFactory.dp(26));
                layoutParams.setMarginEnd(viewFactory.dp(10));
                header.addView(imageView, layoutParams);
            }
            AppCompatTextView titleText = ViewFactory.createTextView$default(viewFactory, dialogTitle.toString(), 20, false, true, 4);
            // Long titles wrap to at most three lines.
            titleText.setMaxLines(3);
            titleView = titleText;
            titleParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        }
        header.addView(titleView, titleParams);
        ImageButton closeButton = MessageUtils.createIconButton(viewFactory, "\u0417\u0430\u043a\u0440\u044b\u0442\u044c \u043e\u043a\u043d\u043e", R.drawable.ic_action_close, new TaskDispatcher(6, styledDialog));
        closeButton.setBackground(null);
        closeButton.setLayoutParams(new LinearLayout.LayoutParams(viewFactory.dp(32), viewFactory.dp(32)));
        // Kept on the dialog so it can be reached after creation; its click goes to a
        // TaskDispatcher made with code 6 and this dialog.
        styledDialog.closeButton = closeButton;
        header.addView(closeButton);
        root.addView(header);
        LinearLayout content = viewFactory.createLinearLayout(0);
        if (dialogMessage != null && !StringsKt.isBlank(dialogMessage)) {
            AppCompatTextView messageText = ViewFactory.createTextView$default(viewFactory, dialogMessage.toString(), 15, true, false, 8);
            messageText.setPadding(viewFactory.dp(2), viewFactory.dp(10), viewFactory.dp(2), viewFactory.dp(14));
            content.addView(messageText);
        }
        if (customView != null) {
            StyledDialog.styleViews(styledDialog, customView);
            // A view can have only one parent and addView throws on a view that already has one,
            // so any previous parent gives it up first.
            ViewParent parent = customView.getParent();
            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (viewGroup != null) {
                viewGroup.removeView(customView);
            }
            content.addView(customView, new LinearLayout.LayoutParams(-1, -2));
        }
        if (itemLabels != null) {
            int index = 0;
            for (CharSequence itemLabel : itemLabels) {
                int next = index + 1;
                LinearLayout row = viewFactory.createGroup();
                row.setMinimumHeight(viewFactory.dp(48));
                row.setPadding(viewFactory.dp(8), viewFactory.dp(8), viewFactory.dp(8), viewFactory.dp(8));
                row.setBackground(AbstractParcelDecoder.createRippleBackground(viewFactory));
                row.setClickable(true);
                row.setFocusable(true);
                row.setTag("dialog_choice_" + index);
                // A row counts as checked when S for its index passes the TRUE test. Checked rows
                // get the check icon in the accent colour, and the others get their label's icon
                // in the secondary colour. Example: checked {false, true} puts the check only on
                // row 1.
                boolean isChecked = checked != null ? Intrinsics.areEqual(ArraysKt.getOrNull(checked, index), Boolean.TRUE) : false;
                ImageView rowIcon = AppUtils.createIconView(viewFactory, isChecked ? R.drawable.ic_action_check : AbstractParcelDecoder.iconForAction(itemLabel), 20, viewFactory.getColor(isChecked ? R.color.blyp_accent : R.color.blyp_text_secondary));
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(viewFactory.dp(22), viewFactory.dp(22));
                layoutParams2.setMarginEnd(viewFactory.dp(10));
                row.addView(rowIcon, layoutParams2);
                row.addView(ViewFactory.createTextView$default(viewFactory, itemLabel.toString(), 15, false, false, 12), new LinearLayout.LayoutParams(0, -2, 1.0f));
                // The selected state repeats the checked test so the row reflects it.
                row.setSelected(checked != null ? Intrinsics.areEqual(ArraysKt.getOrNull(checked, index), Boolean.TRUE) : false);
                // The listener receives the checked array, the row index, the row and its icon,
                // the label, the dialog and both callbacks.
                ToggleClickListener listener = new ToggleClickListener(checked, index, row, rowIcon, itemLabel, styledDialog, onItemClick, onDismiss);
                row.setOnClickListener(listener);
                content.addView(row);
                index = next;
            }
        }
        // Stack the buttons vertically when there are many of them or the font is enlarged.
        boolean stacked = actionList.size() > 2 || styledDialog.getContext().getResources().getConfiguration().fontScale > 1.25f;
        // Height kept free for the buttons. Example: three buttons are always stacked and take 3 ×
        // dp(52); two side by side take dp(56); with none nothing is kept.
        int buttonsHeight = stacked ? viewFactory.dp(52) * actionList.size() : actionList.isEmpty() ? 0 : viewFactory.dp(56);
        // The scroll container is added only when content has children, so a dialog with only a
        // title and buttons has no empty area.
        if (content.getChildCount() > 0) {
            Context dialogContext = styledDialog.getContext();
            // The scroll limit is 82% of the screen height minus dp(96) and minus the button
            // height, floored at dp(100). Example: a 2000-pixel screen gives 1640 before those
            // subtractions.
            int maxHeight = (int) (styledDialog.getContext().getResources().getDisplayMetrics().heightPixels * 0.82f) - viewFactory.dp(96) - buttonsHeight;
            int minHeight = viewFactory.dp(100);
            if (maxHeight < minHeight) {
                maxHeight = minHeight;
            }
            MaxHeightScrollView2 scrollView = new MaxHeightScrollView2(dialogContext, maxHeight);
            scrollView.setFillViewport(false);
            scrollView.addView(content, new FrameLayout.LayoutParams(-1, -2));
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams3.topMargin = viewFactory.dp(4);
            root.addView(scrollView, layoutParams3);
        }
        if (!actionList.isEmpty()) {
            LinearLayout buttonRow = stacked ? viewFactory.createLinearLayout(0) : viewFactory.createGroup();
            for (Object entry : actionList) {
                Triple action = (Triple) entry;
                int buttonId = ((Number) action.getFirst()).intValue();
                CharSequence label = (CharSequence) action.getSecond();
                Function2 handler = (Function2) action.getThird();
                // Every button gets a DialogActionRunner with its id, its handler and the dialog,
                // and only id -1 is passed as primary.
                MaterialButton button = viewFactory.createButton(label.toString(), buttonId == -1, new DialogActionRunner(buttonId, 0, handler, styledDialog));
                button.setTag("dialog_button_" + buttonId);
                Number iconRes = Integer.valueOf(AbstractParcelDecoder.iconForAction(label));
                // A resource of 0 means no icon, so the icon is cleared instead of loaded.
                if (!(iconRes.intValue() != 0)) {
                    iconRes = null;
                }
                button.setIcon(iconRes != null ? AbstractParcelDecoder.loadDrawable(button.getContext(), iconRes.intValue()) : null);
                button.setIconSize(viewFactory.dp(16));
                button.setIconPadding(viewFactory.dp(6));
                button.setMaxLines(2);
                button.setMinWidth(0);
                button.setMinimumWidth(0);
                button.setPadding(viewFactory.dp(10), 0, viewFactory.dp(10), 0);
                if (buttonId == -1) {
                    // Only the positive button can turn red: the title text, or empty when null,
                    // is joined with the label by a space and checked by isDangerousAction; a red
                    // button also gets white text and a white icon.
                    if (AbstractParcelDecoder.isDestructiveAction(((dialogTitle != null ? dialogTitle.toString() : null) != null ? dialogTitle.toString() : "") + " " + ((Object) label))) {
                        button.setBackgroundTintList(ColorStateList.valueOf(viewFactory.getColor(R.color.blyp_accent_red)));
                        button.setTextColor(-1);
                        button.setIconTint(ColorStateList.valueOf(-1));
                    }
                }
                // Stored by id so callers can reach each button after create(); no id repeats,
                // because each one appears only once in buttonOrder.
                styledDialog.buttons.put(Integer.valueOf(buttonId), button);
                if (stacked) {
                    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams4.topMargin = viewFactory.dp(4);
                    buttonRow.addView(button, layoutParams4);
                } else {
                    LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    // Side-by-side buttons share the width equally, and only the ones after the
                    // first get a start gap.
                    if (buttonRow.getChildCount() > 0) {
                        layoutParams5.setMarginStart(viewFactory.dp(8));
                    }
                    buttonRow.addView(button, layoutParams5);
                }
            }
            LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams6.topMargin = viewFactory.dp(10);
            root.addView(buttonRow, layoutParams6);
        }
        styledDialog.setContentView(root);
        Window window = styledDialog.getWindow();
        if (window != null) {
            // A transparent window background leaves the rounded root drawable as the only visible
            // edge around the dialog.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(2);
            window.setDimAmount(0.55f);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.windowAnimations = 0;
            window.setAttributes(attributes);
        }
        return styledDialog;
    }

    /**
     * Each call builds a new dialog from the current fields, so calling it twice shows two
     * separate dialogs.
     */
    public final StyledDialog show() {
        StyledDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
