/*
 * Runs one of four group-chat actions for a MessageMenuController, selected by kind. Kind 0 opens
 * the group settings dialog, kind 1 closes the profile popup, kind 2 asks for confirmation before
 * leaving, and any other kind tears down the photo viewer, sheet and settings dialog. The
 * controller's listener, popup, handler and sheet fields are shared state: this class both reads
 * them and replaces listener.
 */
package app.ui2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

import app.helpdesk.Chat;
import app.helpdesk.ChatGroup;
import app.helpdesk.ChatPerson;
import app.helpdesk.ChatThread;
import app.mail.ActionDispatcher;
import app.serial.ViewFactory;
import androidx.appcompat.widget.AppCompatTextView;
import disk.cache.ActionHandler;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;
import kotlin.text.StringsKt;

public final class GroupDialogTask implements Function0 {
    public final MessageMenuController owner;
    public final int kind;

    public GroupDialogTask(MessageMenuController messageMenuController, int i) {
        this.kind = i;
        this.owner = messageMenuController;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        MessageMenuController panel = this.owner;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0: {
                // An already open settings dialog is dismissed first, so two panels never show at
                // once before the new panel replaces the old reference.
                TelegramLinkPanel telegramPanel = panel.listener;
                if (telegramPanel != null) {
                    StyledDialog styledDialog = (StyledDialog) telegramPanel.dialog;
                    if (styledDialog != null) {
                        styledDialog.dismiss();
                    }
                }
                ActionHandler actionHandler = new ActionHandler(2, panel);
                MainActivity activity = panel.context;
                ChatThread chatThread = panel.mailbox;
                TelegramLinkPanel settingsPanel = new TelegramLinkPanel(activity, chatThread, actionHandler);
                // The new panel is stored even when the group cannot be managed. In that case no
                // dialog is shown, but listener still points at it.
                panel.listener = settingsPanel;
                ChatGroup chatGroup = chatThread.groupInfo;
                // The settings UI is built only for a group that exists and has canManage set.
                if (chatGroup != null && chatGroup.canManage) {
                    Pair dialogInfo = (Pair) settingsPanel.getUnlinkButton();
                    TextView titleEdit = (TextInputEditText) dialogInfo.getSecond();
                    Chat chat = chatThread.chat;
                    // The title field is pre-filled with the current chat title, so saving without
                    // edits keeps it unchanged.
                    titleEdit.setText(chat.title);
                    LinearLayout root = ((ViewFactory) settingsPanel.getLinkButton()).column(0);
                    root.addView((View) dialogInfo.getFirst());
                    AppCompatTextView statusView = (AppCompatTextView) settingsPanel.getStatusText();
                    // The status line is added but hidden (8 is GONE) until something shows it.
                    statusView.setVisibility(8);
                    root.addView(statusView);
                    settingsPanel.addMenuEntry(root, "Изменить фото", 2131165386, new GroupActionTask(settingsPanel, 0));
                    // "Delete photo" is offered only when avatarUrl passes the w4.i_2.n0 check.
                    // "Change photo" and "Add member" are always offered.
                    if (!StringsKt.isBlank(chat.avatarUrl)) {
                        settingsPanel.addMenuEntry(root, "Удалить фото", 2131165425, new GroupActionTask(settingsPanel, 1));
                    }
                    settingsPanel.addMenuEntry(root, "Добавить участника", 2131165411, new GroupActionTask(settingsPanel, 2));
                    ArrayList members = new ArrayList();
                    // Members whose groupRole equals "owner" are filtered out, because the owner
                    // cannot be removed. For example, an owner plus two others gives a two-entry
                    // list. An owner-only group hides "Remove member" altogether.
                    for (Object member : chatGroup.members) {
                        if (!Intrinsics.areEqual(((ChatPerson) member).groupRole, "owner")) {
                            members.add(member);
                        }
                    }
                    if (!members.isEmpty()) {
                        settingsPanel.addMenuEntry(root, "Удалить участника", 2131165429, (Function0) new ActionDispatcher(21, settingsPanel, members));
                    }
                    settingsPanel.addMenuEntry(root, "Удалить группу", 2131165425, new GroupActionTask(settingsPanel, 3));
                    MainActivity panelActivity = (MainActivity) settingsPanel.getActivity();
                    DialogBuilder dialogBuilder = new DialogBuilder(panelActivity);
                    dialogBuilder.title = "Настройки группы";
                    dialogBuilder.customView = root;
                    dialogBuilder.setNegativeButton("Закрыть", null);
                    dialogBuilder.setPositiveButton("Сохранить", null);
                    // The dialog is created rather than shown at this point, so the show and
                    // dismiss listeners are attached before it first appears.
                    StyledDialog dialogObj = dialogBuilder.create();
                    settingsPanel.dialog = dialogObj;
                    dialogObj.setOnShowListener(new DialogShowListener(1, settingsPanel));
                    StyledDialog panelDialog = (StyledDialog) settingsPanel.dialog;
                    if (panelDialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dialog");
                        throw null;
                    }
                    // The dismiss listener runs DismissCleanupListener(4) for this panel,
                    // whichever button or gesture closes the dialog.
                    panelDialog.setOnDismissListener(new DismissCleanupListener(4, settingsPanel));
                    StyledDialog dialogToShow = (StyledDialog) settingsPanel.dialog;
                    if (dialogToShow == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dialog");
                        throw null;
                    } else {
                        dialogToShow.show();
                    }
                }
                return unit;
            }
            case 1: {
                ProfileTransition profileTransition = panel.popup;
                if (profileTransition != null) {
                    profileTransition.dismiss();
                }
                return unit;
            }
            case 2: {
                MainActivity activity = panel.context;
                DialogBuilder dialogBuilder = new DialogBuilder(activity);
                dialogBuilder.title = "Покинуть группу?";
                dialogBuilder.setNegativeButton("Отмена", null);
                // Only the "Leave" button carries a handler, DialogActionHandler(panel, 2).
                // "Cancel" just closes the dialog.
                dialogBuilder.setPositiveButton("Покинуть", new DialogActionHandler(panel, 2));
                dialogBuilder.show();
                return unit;
            }
            default: {
                // This teardown branch requires handler to be set, and throws the
                // uninitialized-property exception named "browser" otherwise.
                ProfileView positiveClickListener = panel.handler;
                if (positiveClickListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("browser");
                    throw null;
                }
                PhotoViewerDialog photoViewerDialog = positiveClickListener.viewer;
                if (photoViewerDialog != null) {
                    photoViewerDialog.animateClose();
                }
                positiveClickListener.viewer = null;
                // The viewer reference is cleared and the pager's adapter removed so the pager no
                // longer holds the old pages after closing.
                positiveClickListener.getPager().setAdapter(null);
                BrowserSession session = panel.sheet;
                if (session != null) {
                    ProfileTransition sessionTransition = session.view;
                    // The sheet's dialog is dismissed only when both the session and its view
                    // exist.
                    if (sessionTransition != null) {
                        sessionTransition.dialog.dismiss();
                    }
                }
                TelegramLinkPanel openPanel = panel.listener;
                if (openPanel != null) {
                    StyledDialog openDialog = (StyledDialog) openPanel.dialog;
                    if (openDialog != null) {
                        openDialog.dismiss();
                    }
                }
                return unit;
            }
        }
    }
}
