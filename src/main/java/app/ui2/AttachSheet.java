/*
 * Builds and runs a bottom-sheet dialog for picking attachments across four tabs (gallery, files,
 * music, contacts), tracks which items are selected, and hands the selection plus an optional
 * caption to a sender. refreshTabs rebuilds the tab strip, header and content area for currentTab
 * and starts a background job in scope. The static showMediaGrid and showAudioList take a loaded
 * list and fill gridContainer. Every selection change goes through toggleItem and then
 * updateSelectionUi, which keep the caption row, counter, title, tile scaling and number badges in
 * step with the ordered selected map. Closing is routed through confirmClose so a non-empty
 * selection or caption is not dropped without asking, and dismissNow is the one path that really
 * closes the dialog.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.Pair;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.core.content.ContextCompat;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.call.CallNotifier;
import app.helpdesk.LocalAttachment;
import app.mail.ActionDispatcher;
import app.mail.ActivityAction;
import app.mail.ActivityCallbackAdapter;
import app.mail.ClientActionHandler;
import app.mail.ListCallback;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import chat.util.MessageUtils;
import app.toast.ErrorToast;
import common.Keys;
import format.FormatUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;
import ru.elmelia.nativeapp.MainActivity;
import ru.elmelia.nativeapp.R;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * The constructor builds every view but leaves tabContainer, contentLayout and gridContainer
 * empty; they are only filled by refreshTabs.
 */
public final class AttachSheet extends BottomSheetDialog {

    public static final int DEFAULT_TAB = 0;
    public final MainActivity activity;
    public final CallNotifier permissions;
    public final ClientActionHandler onPickGallery;
    public final ActivityAction onPickFiles;
    public final ActivityAction onPickContacts;
    public final ActivityCallbackAdapter onSend;
    public final ActivityAction onRequestContacts;
    public final boolean isEditMode;
    public final ListCallback sender;

    public final ViewFactory viewFactory;
    public final LinearLayout rootLayout;
    public final AppCompatTextView titleView;
    public final AppCompatTextView statusView;
    public final LinearLayout contentLayout;
    public final FrameLayout gridContainer;
    public final LinearLayout tabContainer;
    /**
     * Keyed by attachment Uri, valued by LocalAttachment. LinkedHashMap keeps pick order, which
     * drives the badge numbers and the order of keys given to the sender; an item removed and
     * picked again goes to the end.
     */
    public final LinkedHashMap selected;
    public final EditText captionEdit;
    public final LinearLayout captionRow;
    /**
     * Limit enforced by toggleItem: 12 in edit mode, 10 otherwise.
     */
    public final int maxCount;
    public final AttachmentSendButton counterView;
    /**
     * Expected to be "gallery", "files", "music" or "contacts"; any other value gets the gallery
     * title and the gallery/music content branch.
     */
    public String currentTab;
    public final CoroutineScope scope;
    /**
     * Set once by dismissNow and never cleared; after that dismiss() goes straight to the dialog
     * and confirmClose returns at once.
     */
    public boolean dismissed;
    /**
     * Kept so a second close request while it is showing does not open another dialog, and so
     * dismissNow can close it with the sheet.
     */
    public StyledDialog confirmDialog;
    /**
     * Latest job started by refreshTabs; the next refreshTabs call passes it to a(null) before
     * clearing the views.
     */
    public Job loadJob;

    public AttachSheet(MainActivity activity, CallNotifier permissions, ClientActionHandler onPickGallery, ActivityAction onPickFiles, ActivityAction onPickContacts, ActivityCallbackAdapter onSend, ActivityAction onRequestContacts, boolean isEditMode, ListCallback sender) {
        super(activity);
        this.activity = activity;
        this.permissions = permissions;
        this.onPickGallery = onPickGallery;
        this.onPickFiles = onPickFiles;
        this.onPickContacts = onPickContacts;
        this.onSend = onSend;
        this.onRequestContacts = onRequestContacts;
        this.isEditMode = isEditMode;
        this.sender = sender;
        this.viewFactory = new ViewFactory(activity, 5);
        this.rootLayout = viewFactory.createColumn(12);
        this.titleView = ViewFactory.createText(viewFactory, "Галерея", 21, false, true, 4);
        this.statusView = ViewFactory.createText(viewFactory, "", 13, true, false, 8);
        this.contentLayout = viewFactory.createColumn(0);
        this.gridContainer = new FrameLayout(activity);
        this.tabContainer = viewFactory.createRow();
        this.selected = new LinkedHashMap();
        EditText captionField = new EditText(activity);
        captionField.setHint("Добавить подпись…");
        EditText editText = captionField;
        editText.setTag("attachment_caption");
        // Caption is capped at 16000 characters and shows at most three lines.
        editText.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(16000)});
        editText.setTextSize(16.0f);
        editText.setTextColor(viewFactory.getColor(2131034225));
        editText.setHintTextColor(viewFactory.getColor(2131034882));
        editText.setPadding(viewFactory.dp(14), viewFactory.dp(8), viewFactory.dp(8), viewFactory.dp(8));
        editText.setBackground(null);
        editText.setMaxLines(3);
        editText.setInputType(131073);
        this.captionEdit = captionField;
        LinearLayout captionLayout = viewFactory.createRow();
        LinearLayout rowLayout = captionLayout;
        rowLayout.setTag("attachment_caption_row");
        GradientDrawable inputBg = new GradientDrawable();
        inputBg.setColor(viewFactory.getColor(2131034901));
        inputBg.setCornerRadius(viewFactory.dp(24));
        rowLayout.setBackground(inputBg);
        // The caption row starts hidden; updateSelectionUi shows it only while something is
        // selected.
        rowLayout.setVisibility(8);
        this.captionRow = captionLayout;
        this.maxCount = isEditMode ? 12 : 10;
        // The counter and the close button below both use ActionDispatcher2 and differ only in its
        // second argument, 0 here and 1 for close.
        this.counterView = new AttachmentSendButton(activity, isEditMode, new ActionDispatcher2(this, 0));
        this.currentTab = "gallery";
        this.scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob((Job) null).plus(Dispatchers.getMain().getImmediate()));
        rootLayout.setBackgroundColor(viewFactory.getColor(2131034142));
        View handle = new View(activity);
        GradientDrawable handleDrawable = new GradientDrawable();
        handleDrawable.setColor(viewFactory.getColor(2131034882));
        handleDrawable.setCornerRadius(viewFactory.dp(2));
        handle.setBackground(handleDrawable);
        LinearLayout.LayoutParams handleParams = new LinearLayout.LayoutParams(viewFactory.dp(40), viewFactory.dp(4));
        handleParams.gravity = 1;
        handleParams.bottomMargin = viewFactory.dp(14);
        rootLayout.addView(handle, handleParams);
        LinearLayout header = viewFactory.createRow();
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        header.addView(titleView, titleParams);
        header.addView(MessageUtils.createIconButton(viewFactory, "Закрыть вложения", 2131165376, new ActionDispatcher2(this, 1)));
        rootLayout.addView(header);
        rootLayout.addView(statusView);
        rootLayout.addView(contentLayout);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        rootLayout.addView(gridContainer, gridParams);
        rootLayout.addView(tabContainer);
        // In edit mode the caption field is never added, so the row holds only the counter; submit
        // still reads captionEdit's text.
        if (isEditMode) {
            captionRow.setGravity(8388629);
        } else {
            captionRow.addView(captionEdit, new LinearLayout.LayoutParams(0, -2, 1.0f));
        }
        captionRow.addView(counterView);
        LinearLayout.LayoutParams captionParams = new LinearLayout.LayoutParams(-1, -2);
        captionParams.topMargin = viewFactory.dp(6);
        rootLayout.addView(captionRow, captionParams);
        setContentView(rootLayout);
        setOnDismissListener(new DismissCleanupListener(0, this));
        BottomSheetBehavior<FrameLayout> b = getBehavior();
        // A swipe that hides the sheet is treated as a close request.
        BottomSheetBehavior.BottomSheetCallback sheetStateCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    confirmClose();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        };
        // addBottomSheetCallback adds the callback only when it is not already registered, so
        // repeated registration can't duplicate it.
        b.addBottomSheetCallback(sheetStateCallback);
    }

    /**
     * Until dismissNow has set dismissed, any dismiss() call becomes a close request, so every
     * caller gets the same discard check as the user.
     */
    @Override
    public final void dismiss() {
        if (dismissed) {
            super.dismiss();
        } else {
            confirmClose();
        }
    }

    /**
     * Always routed to confirmClose, which itself does nothing once dismissed is set.
     */
    @Override
    public final void cancel() {
        confirmClose();
    }

    // Closes at once when nothing is selected or typed, otherwise asks before discarding.
    public final void confirmClose() {
        if (dismissed) {
            return;
        }
        // The sheet closes silently only when the selection is empty and the caption is null or
        // accepted by n0; a non-empty selection skips the caption check and always asks.
        boolean blank = false;
        if (selected.isEmpty()) {
            Editable text = captionEdit.getText();
            CharSequence charSequence = text;
            if (charSequence == null || StringsKt.isBlank(charSequence)) {
                blank = true;
            }
            if (blank) {
                dismissNow();
                return;
            }
        }
        // The behavior gets J(3) before asking; if the previous confirmation is still on screen
        // nothing more happens.
        getBehavior().setState(3);
        Dialog confirm = confirmDialog;
        if (confirm != null && confirm.isShowing()) {
            return;
        }
        // Only the message text depends on isEditMode; both buttons use ResetDialogAction and
        // differ only in its second argument.
        String message = isEditMode
                ? "Закрыть меню вложений и сбросить выбор?"
                : "Закрыть меню вложений? Выбранные вложения и подпись будут удалены.";
        DialogBuilder builder = new DialogBuilder(activity);
        builder.title = "Сбросить выбор?";
        builder.message = message;
        builder.setNegativeButton("Отмена", (dialog, which) -> Unit.INSTANCE);
        builder.setPositiveButton("Сбросить", (dialog, which) -> {
            dismissNow();
            return Unit.INSTANCE;
        });
        // Stored so the showing check above and dismissNow can reach it.
        confirmDialog = builder.show();
    }

    /**
     * dismissed is set first, so dismiss() calls triggered while closing reach the dialog directly
     * and later close requests are ignored. Any open confirmation is closed before the superclass
     * dismiss is called, which skips the override above.
     */
    public final void dismissNow() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        Dialog confirm = confirmDialog;
        if (confirm != null) {
            confirm.dismiss();
        }
        super.dismiss();
    }

    /**
     * remove returns the old value, so non-null means the item was selected and this call
     * deselects it; otherwise it is appended unless the limit is hit. Example: with maxCount 10
     * and ten items selected, an eleventh builds the limit message with 10 and returns without
     * touching the map or the UI, while tapping one of the ten removes it. Items are matched only
     * by uri.
     */
    public final void toggleItem(LocalAttachment item) {
        if (selected.remove(item.uri) == null) {
            if (selected.size() >= maxCount) {
                String format = Keys.format("Можно выбрать до ", maxCount, " вложений");
                MainActivity mainActivity = this.activity;
                new ErrorToast(0, mainActivity, format.toString()).show();
                return;
            }
            selected.put(item.uri, item);
        }
        updateSelectionUi();
    }

    /**
     * With an empty selection nothing is sent. Otherwise the sender gets the selected keys, in
     * pick order and passed through B0, plus the caption as a string; the sheet stays open.
     */
    public final void submit() {
        if (!selected.isEmpty()) {
            ListCallback listCallback = sender;
            Set keys = selected.keySet();
            listCallback.invoke(CollectionsKt.toList(keys), captionEdit.getText().toString());
        }
    }

    /**
     * Rebuilds the body for currentTab: tab buttons with the current one tinted and marked
     * selected, the title, the status line and the tab's own controls, then a loader job.
     */
    public final void refreshTabs() {
        Job runningJob = loadJob;
        if (runningJob != null) {
            runningJob.cancel(null);
        }
        // Old views are removed before new ones are added, so repeated calls don't stack buttons,
        // rows or grids.
        tabContainer.removeAllViews();
        Iterable<Pair> tabs = CollectionsKt.listOf(new Pair[]{
                new Pair("Галерея", "gallery"),
                new Pair("Файлы", "files"),
                new Pair("Музыка", "music"),
                new Pair("Контакты", "contacts")});

        for (Pair pair : tabs) {
            String label = (String) pair.getFirst();
            String tab = (String) pair.getSecond();
            // Each button carries its own tab key through ActionDispatcher(8, this, tab).
            MaterialButton b = viewFactory.createButton(label, false, new ActionDispatcher(8, this, tab));
            b.setTextSize(12.0f);
            b.setMinWidth(0);
            b.setMinimumWidth(0);
            b.setPadding(viewFactory.dp(6), 0, viewFactory.dp(6), 0);
            b.setMaxLines(1);
            b.setBackgroundTintList(ColorStateList.valueOf(viewFactory.getColor(Objects.equals(tab, currentTab) ? 2131034901 : 2131034142)));
            b.setSelected(Objects.equals(tab, currentTab));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, viewFactory.dp(44), 1.0f);
            tabContainer.addView(b, layoutParams);
        }
        titleView.setText(switch (currentTab) {
            case "contacts" -> "Контакты";
            case "music" -> "Музыка";
            case "files" -> "Файлы";
            default -> "Галерея";
        });
        contentLayout.removeAllViews();
        gridContainer.removeAllViews();
        statusView.setText("Загружаем…");
        // Contacts returns early: ContactsLoader2 starts only when the READ_CONTACTS check returns
        // 0, otherwise an explanation and a button wired to onRequestContacts are shown.
        // AttachmentListLoader never runs for this tab.
        if (Objects.equals(currentTab, "contacts")) {
            ViewFactory contactFactory = new ViewFactory(activity, 3);
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_CONTACTS") == 0) {
                statusView.setText("Загружаем контакты…");
                ContactsLoader2 contactsLoader = new ContactsLoader2(this, contactFactory);
                loadJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (launchScope, continuation) -> contactsLoader.load((Continuation) continuation));
            } else {
                statusView.setText("Разрешите доступ, чтобы выбрать контакт. Отправляются только выбранные контакты.");
                contentLayout.addView(viewFactory.createButton("Разрешить доступ к контактам", false, onRequestContacts));
            }
            updateSelectionUi();
            return;
        }
        // Files gets a single full-width button wired to onPickFiles. Gallery, music and any
        // unknown tab get an access button, labelled by permissions.isGranted(music), beside a
        // second picker button.
        if (Objects.equals(currentTab, "files")) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            contentLayout.addView(viewFactory.createButton("Выбрать файл", false, onPickFiles), layoutParams);
        } else {
            boolean music = Objects.equals(currentTab, "music");
            LinearLayout access = viewFactory.createRow();
            String accessText = permissions.isGranted(music) ? "Изменить доступ" : "Разрешить доступ";
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2, 1.0f);
            access.addView(viewFactory.createButton(accessText, false, new ConditionalInvokeAction(this, music)), layoutParams2);
            String pickerText = music ? "Выбрать аудио" : "Другие фото";
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, -2, 1.0f);
            // Both buttons use ConditionalInvokeAction, with the arguments in opposite order so a
            // different constructor handles each.
            access.addView(viewFactory.createButton(pickerText, false, new ConditionalInvokeAction(music, this)), layoutParams3);
            contentLayout.addView(access);
        }
        // Selection UI is refreshed before loading so the caption row, counter and title are right
        // while the list loads; the loader gets the tab value current at launch.
        updateSelectionUi();
        AttachmentListLoader listLoader = new AttachmentListLoader(currentTab, this);
        loadJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (launchScope, continuation) -> listLoader.load((Continuation) continuation));
    }

    // Selected images and videos missing from the loaded list are appended after it.
    public static final void showMediaGrid(AttachSheet sheet, List media) {
        ArrayList extra = new ArrayList();
        outer:
        for (Object element : sheet.selected.values()) {
            LocalAttachment attachment = (LocalAttachment) element;
            // Only image/ and video/ MIME prefixes qualify, so selected audio, files or contacts
            // never appear in the grid.
            if (!StringsKt.startsWith(attachment.mime, "image/", false) && !StringsKt.startsWith(attachment.mime, "video/", false)) {
                continue;
            }
            // Matched by uri with a linear scan of the loaded list for each selected item.
            for (Object loaded : media) {
                if (Objects.equals(((LocalAttachment) loaded).uri, attachment.uri)) {
                    continue outer;
                }
            }
            extra.add(element);
        }
        ArrayList items = (ArrayList) CollectionsKt.plus((Collection) media, (Iterable) extra);

        RecyclerView recyclerView = new RecyclerView(sheet.activity, null);
        recyclerView.setLayoutManager(new GridLayoutManager(sheet.activity, 3));
        // Item animations are off because updateSelectionUi animates tile scale itself.
        recyclerView.setItemAnimator(null);
        // The tag updateSelectionUi looks up to find this grid.
        recyclerView.setTag("attachment_grid");
        recyclerView.setAdapter(new AttachmentListAdapter(items, sheet));
        sheet.gridContainer.addView(recyclerView, new FrameLayout.LayoutParams(-1, -1));
    }

    // On the music tab, selected audio missing from the loaded list is appended after it.
    public static final void showAudioList(AttachSheet sheet, List first) {
        Iterable collection = first;
        // On any tab other than music the list is shown exactly as loaded.
        if (Objects.equals(sheet.currentTab, "music")) {
            Iterable selectedValues = sheet.selected.values();
            ArrayList destination = new ArrayList();
            outer:
            for (Object element : selectedValues) {
                LocalAttachment attachment = (LocalAttachment) element;
                if (StringsKt.startsWith(attachment.mime, "audio/", false)) {
                    for (Object loaded : first) {
                        if (Objects.equals(((LocalAttachment) loaded).uri, attachment.uri)) {
                            continue outer;
                        }
                    }
                    destination.add(element);
                }
            }
            collection = CollectionsKt.plus((Collection) first, (Iterable) destination);
        }

        ViewFactory viewFactory = sheet.viewFactory;
        LinearLayout list = viewFactory.createColumn(0);
        for (LocalAttachment attachment : (Iterable<LocalAttachment>) collection) {
            LinearLayout row = viewFactory.createRow();
            row.setPadding(viewFactory.dp(6), viewFactory.dp(12), viewFactory.dp(6), viewFactory.dp(12));
            ImageView icon = AppUtils.createDefaultIconView(viewFactory, Objects.equals(sheet.currentTab, "music") ? 2131165404 : 2131165344, 36);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(viewFactory.dp(40), viewFactory.dp(40));
            iconParams.setMarginEnd(viewFactory.dp(12));
            row.addView(icon, iconParams);
            LinearLayout info = viewFactory.createColumn(0);
            String str = attachment.name;
            TextView name = ViewFactory.createText(sheet.viewFactory, str, 15, false, true, 4);
            name.setMaxLines(2);
            name.setEllipsize(TextUtils.TruncateAt.END);
            info.addView(name);
            // Duration is in milliseconds and split into whole minutes and leftover seconds:
            // 125000 gives 2 and 5. Zero or negative durations add no second line.
            long duration = attachment.duration;
            if (duration > 0) {
                long minutes = duration / 60000;
                long seconds = (duration / 1000) % 60;
                String str2 = minutes + ":" + StringsKt.padStart(String.valueOf(seconds), 2, '0');
                info.addView(ViewFactory.createText(sheet.viewFactory, str2, 12, true, false, 8));
            }
            FormatUtils.addWeighted(0, -2, 1.0f, row, info);
            // Each row ends with a badge tile tagged with the uri, so updateNumbers can renumber
            // it later.
            row.addView(sheet.createTile(attachment.uri), new LinearLayout.LayoutParams(viewFactory.dp(28), viewFactory.dp(28)));
            row.setContentDescription(attachment.name);
            // The whole row is the click target, handled by ItemClickListener with this
            // attachment.
            row.setOnClickListener(new ItemClickListener(sheet, attachment, 0));
            list.addView(row);
        }
        sheet.gridContainer.addView(viewFactory.wrap(list), new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * The badge number is k0 of the uri in the selected keys plus one; the uri tag lets
     * updateNumbers refresh it after the selection changes.
     */
    public final NumberBadgeView createTile(Uri uri) {
        NumberBadgeView tile = new NumberBadgeView(activity);
        tile.setTag(uri);
        Set set = selected.keySet();
        tile.setNumber(CollectionsKt.indexOf(set, uri) + 1);
        tile.setImportantForAccessibility(2);
        return tile;
    }

    /**
     * Runs after every selection change and from every refreshTabs branch. The behavior gets
     * whether the selection is empty through both H and J, and the title shows the count when
     * anything is selected, the tab name otherwise.
     */
    public final void updateSelectionUi() {
        captionRow.setVisibility(selected.isEmpty() ? 8 : 0);
        counterView.setCount(selected.size());
        getBehavior().setHideable(selected.isEmpty());
        getBehavior().setSkipCollapsed(selected.isEmpty());
        titleView.setText(selected.isEmpty() ? switch (currentTab) {
            case "contacts" -> "Контакты";
            case "music" -> "Музыка";
            case "files" -> "Файлы";
            default -> "Галерея";
        } : FormatUtils.withCount(selected.size(), "Выбрано: "));
        View grid = gridContainer.findViewWithTag("attachment_grid");
        if (grid != null) {
            RecyclerView recycler = (RecyclerView) grid;
            // Only children currently attached to the RecyclerView are walked; each tile is
            // matched through the Uri stored under R.id.tag_attachment on its view tagged
            // "attachment_image".
            for (int i = 0; i < recycler.getChildCount(); i++) {
                View tile = recycler.getChildAt(i);
                View tileGroup = tile instanceof ViewGroup ? (ViewGroup) tile : null;
                if (tileGroup != null) {
                    View image = tileGroup.findViewWithTag("attachment_image");
                    if (image != null) {
                        Object tag = image.getTag(R.id.tag_attachment);
                        boolean found = selected.containsKey(tag instanceof Uri ? (Uri) tag : null);
                        // Selected tiles shrink slightly.
                        if (image.isSelected() != found) {
                            image.setSelected(found);
                            // The animation only starts when the selected state flips, and the
                            // previous one is cancelled first, so quick repeated taps end at the
                            // right scale: 0.86 when selected, 1.0 otherwise, over 180 ms.
                            image.animate().cancel();
                            image.animate().scaleX(found ? 0.86f : 1.0f).scaleY(found ? 0.86f : 1.0f).setDuration(180L).start();
                        }
                    }
                }
            }
        }
        // Walks the whole container, so grid tiles and audio-list badges are renumbered alike.
        updateNumbers(this, gridContainer);
    }

    // Renumbers every badge in the tree by its position in the selection.
    public static final void updateNumbers(AttachSheet sheet, View candidate) {
        // A badge whose tag is not a Uri is numbered with k0 of null plus one.
        if (candidate instanceof NumberBadgeView) {
            NumberBadgeView tile = (NumberBadgeView) candidate;
            Object tag = tile.getTag();
            Uri uri = tag instanceof Uri ? (Uri) tag : null;
            Set set = sheet.selected.keySet();
            tile.setNumber(CollectionsKt.indexOf(set, uri) + 1);
        }
        if (candidate instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) candidate).getChildCount(); i++) {
                View child = ((ViewGroup) candidate).getChildAt(i);
                updateNumbers(sheet, child);
            }
        }
    }

}
