/*
 * Wraps one of four group-panel actions as a Function0 so a caller can run it later through
 * invoke; the kind given at construction picks the branch, and every branch returns Unit.INSTANCE.
 * Each branch reads TelegramLinkPanel at invoke time and casts its activity to MainActivity where
 * the activity is needed.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import disk.cache.ActionHandler;
import app.mail.DialogActionHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ru.elmelia.nativeapp.MainActivity;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Действия кнопок панели группы.
 *
 * kind 0: передаёт ActionHandler в MainActivity
 * kind 1: запускает SaveOrDeleteSuspend через launchAction
 * kind 2: запускает ParticipantsLoader в области корутин панели
 * иначе:  диалог "Удалить группу?" с подтверждением удаления
 */
public final class GroupActionTask implements Function0 {

	public final int kind;
	public final TelegramLinkPanel host;

	public GroupActionTask(TelegramLinkPanel panel, int kind) {
		this.kind = kind;
		this.host = panel;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				{
					TelegramLinkPanel p = this.host;
					ActionHandler intentAction = new ActionHandler(4, p);
					((MainActivity) p.getActivity()).pickImage(intentAction);
					return Unit.INSTANCE;
				}

			case 1:
				{
					TelegramLinkPanel p2 = this.host;
					p2.launchAction(new SaveOrDeleteSuspend(p2, 0));
					return Unit.INSTANCE;
				}
			case 2:
				{
					TelegramLinkPanel p = this.host;
					ParticipantsLoader loader = new ParticipantsLoader(p, null);
					// The panel's scope is cast to D4.e_2, so a scope of another type makes this
					// throw ClassCastException.
					BuildersKt.launch((CoroutineScope) p.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, loader);
					return Unit.INSTANCE;
				}
			default:
				{
					TelegramLinkPanel panel = this.host;
					MainActivity activity2 = (MainActivity) panel.getActivity();
					DialogBuilder builder2 = new DialogBuilder(activity2);
					builder2.title = "Удалить группу?";
					builder2.message = "Группа и её история будут удалены для всех участников.";
					// Cancel gets a null listener, so deletion is wired only to the positive
					// button's DialogActionHandler.
					builder2.setNegativeButton("Отмена", null);
					builder2.setPositiveButton(
						"Удалить",
						new DialogActionHandler(4, panel));
					// The value returned by show is stored in panel.checkButton, so the panel
					// keeps a reference to it.
					panel.setCheckButton(builder2.show());
					return Unit.INSTANCE;
				}
		}
		}
}
