/*
 * Callback that runs one of three TelegramLinkPanel actions, chosen by the code given at
 * construction. Code 0 starts a TelegramLinkToggle task on the panel, code 1 starts a
 * BindingCheckCoroutine with true, and any other code asks for confirmation before unlinking.
 * Every branch returns the same Unit.INSTANCE result.
 */
package app.ui2;

import app.mail.DialogActionHandler;
import ru.elmelia.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChatAction implements Function0 {
    public final int action;
    public final TelegramLinkPanel viewModel;

    public ChatAction(TelegramLinkPanel telegramLinkPanel, int i) {
        this.action = i;
        this.viewModel = telegramLinkPanel;
    }

    @Override
    public final Object invoke() {
        final TelegramLinkPanel telegramLinkPanel;
        switch (this.action) {
            case 0:
                telegramLinkPanel = this.viewModel;
                // getClass here fails fast with a NullPointerException if the panel is null.
                telegramLinkPanel.getClass();
                telegramLinkPanel.startAction(new TelegramLinkToggle(telegramLinkPanel, 0));
                return Unit.INSTANCE;
            case 1:
                telegramLinkPanel = this.viewModel;
                telegramLinkPanel.getClass();
                telegramLinkPanel.startAction(new BindingCheckCoroutine(telegramLinkPanel, true, null));
                return Unit.INSTANCE;
            default:
                telegramLinkPanel = this.viewModel;
                DialogBuilder dialogBuilder = new DialogBuilder((MainActivity) telegramLinkPanel.getActivity());
                dialogBuilder.title = "Отвязать Telegram?";
                dialogBuilder.message = "Уведомления Blyp перестанут приходить в этот чат.";
                dialogBuilder.setNegativeButton("Отмена", null);
                // The unlink work runs only when the positive button is pressed; the negative
                // button just closes the dialog.
                dialogBuilder.setPositiveButton("Отвязать", new DialogActionHandler(10, telegramLinkPanel));
                // The shown dialog is kept on the panel so the panel holds a reference to it.
                telegramLinkPanel.dialog = dialogBuilder.show();
                return Unit.INSTANCE;
        }
    }
}
