/*
 * Runs sixteen unrelated UI and data callbacks through one object. The kind picks the branch, and
 * target holds the object that branch acts on, cast to whatever type that branch expects, so a
 * kind paired with the wrong target fails with ClassCastException. Most branches perform a side
 * effect, such as navigating, seeking media or inserting text, and return Unit. Kind 9 returns a
 * link preview or null, kind 11 a boolean, and kind 12 a formatted string.
 */
package disk.cache;

import app.webrtc.AttachmentUploader;

import app.account.AuthFlowController;

import kotlin.Unit;

import kotlin.ResultKt;

import app.ui.util.AppViewUtils;

import app.messaging.util.CommonUtils;

import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;

import app.helpdesk.AppNotification;
import app.helpdesk.Chat;
import app.helpdesk.DutyViewModel;
import app.helpdesk.Message;

import app.ui2.TelegramLinkPanel;
import app.ui2.ProfileTransition;
import app.ui2.ProfileEntry;
import app.ui2.SettingsScreen;
import app.ui2.MediaPreviewPanel;
import app.ui2.MessageComposer;
import app.ui2.MessageMenuController;
import app.ui2.NotificationsView;
import app.ui2.PhotoViewerDialog;
import app.ui2.StyledDialog;
import app.ui2.VoicePlayerView;
import app.ui2.VoiceRecordPanel;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import ru.elmelia.nativeapp.MainActivity;

import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Editable;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;

// Single-argument callback whose behaviour is selected by kind.
public final class ActionHandler implements Function1 {
	public final int kind;
	public final Object target;

	public ActionHandler(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final Object invoke(Object arg) {
		// The index starts at 0, so kind 3 inserts at the start of the text when getSelectionStart
		// reports -1 because there is no selection.
		int index = 0;
		Unit unit = Unit.INSTANCE;
		Object target = this.target;
		switch (kind) {
			case 0: {
				// The journal-error flag this kind set belongs to coil's DiskLruCache and is private
				// there; no app code creates kind 0, so nothing is recorded.
				IOException error = (IOException) arg;
				return unit;
			}
			case 1: {
				String event = (String) arg;
				DutyViewModel viewModel = (DutyViewModel) target;
				viewModel.emitEvent(event);
				// Every event is posted to lastEvent, but only these five names emit a refresh.
				// For example "chat_read" triggers a refresh while an unlisted event does not.
				if (SetsKt.setOf(new String[]{"connected", "notification_created", "notification_read",
						"notifications_cleared", "chat_read"}).contains(event)) {
					viewModel.requestRefresh();
				}
				return unit;
			}
			case 2: {
				boolean success = (Boolean) arg;
				MessageMenuController loginScreen = (MessageMenuController) target;
				loginScreen.dismissPopup();
				MainActivity activity = loginScreen.context;
				// The chat-info popup is closed first in both outcomes. Success then navigates to the
				// chats screen, and failure reloads the data.
				if (success) {
					MainViewModel viewModel = activity.getViewModel();
					Screen screen = Screen.CHATS;
					viewModel.navigate(new Route(screen, 0, null, null, null, false, null, null, false, 2046));
				} else {
					activity.getViewModel().refresh();
				}
				return unit;
			}
			case 3: {
				String emoji = (String) arg;
				Intrinsics.checkNotNullParameter(emoji, "emoji");
				MessageComposer composer = (MessageComposer) target;
				int selectionStart = composer.input.getSelectionStart();
				if (selectionStart >= 0) {
					index = selectionStart;
				}
				Editable text = composer.input.getText();
				// A null Editable makes the insert a no-op.
				if (text != null) {
					text.insert(index, emoji);
				}
				return unit;
			}
			case 4: {
				Uri uri = (Uri) arg;
				Intrinsics.checkNotNullParameter(uri, "uri");
				TelegramLinkPanel panel = (TelegramLinkPanel) target;
				Dialog dialog = (StyledDialog) panel.dialog;
				// A dialog that was never assigned is reported as an uninitialized property named
				// dialog.
				if (dialog == null) {
					Intrinsics.throwUninitializedPropertyAccessException("dialog");
					throw null;
				}
				// The upload starts only while the dialog is showing, so a URI that arrives after
				// dismissal is ignored.
				if (dialog.isShowing()) {
					panel.launchAction(new AttachmentUploader(panel, uri, null, 4));
				}
				return unit;
			}
			case 5: {
				int delta = (Integer) arg;
				MediaPreviewPanel viewer = (MediaPreviewPanel) target;
				// The new index is clamped to the list bounds. With 5 items at index 4, a delta of
				// +1 gives 5, which is clamped to 4.
				int position = AppViewUtils.coerceInInt(viewer.position + delta, 0, CollectionsKt.getLastIndex(viewer.mediaItems));
				viewer.pager.setCurrentItem(position, true);
				return unit;
			}
			case 6: {
				String value = (String) arg;
				Intrinsics.checkNotNullParameter(value, "it");
				((SettingsScreen) target).submit(value);
				return unit;
			}
			case 7: {
				AppNotification notification = (AppNotification) arg;
				Intrinsics.checkNotNullParameter(notification, "it");
				NotificationsView view = (NotificationsView) target;
				view.callbacks.invoke();
				view.listener.invoke(notification);
				return unit;
			}
			case 8: {
				int delta = (Integer) arg;
				PhotoViewerDialog panel = (PhotoViewerDialog) target;
				int position = panel.position + delta;
				// Unlike kind 5, a move out of range is ignored rather than clamped: at index 0 a
				// delta of -1 changes nothing. currentIndex is set before refresh so the refresh
				// sees the new position.
				if (position >= 0 && position < panel.files.size()) {
					panel.position = position;
					panel.updateInfo();
					panel.pager.setCurrentItem(position, true);
				}
				return unit;
			}
			case 9: {
				ProfileEntry preview = null;
				MatchResult match = (MatchResult) arg;
				Intrinsics.checkNotNullParameter(match, "match");
				String found = match.getValue();
				Intrinsics.checkNotNullExpressionValue(found, "group(...)");
				String trimmed = StringsKt.trimEnd(found, '.', ',', ')', ']', ';');
				String url = !StringsKt.contains(trimmed, "://", false) ? "https://".concat(trimmed) : trimmed;
				Uri uri = Uri.parse(url);
				// Only http or https URIs with a non-blank host produce a preview; anything else
				// returns null.
				if (CollectionsKt.listOf(new String[]{"http", "https"}).contains(uri.getScheme())) {
					String host = uri.getHost();
					if (host != null && !StringsKt.isBlank(host)) {
						String currentHost = uri.getHost();
						String domain = StringsKt.removePrefix(currentHost == null ? "" : currentHost, "www.");
						Message message = (Message) target;
						String group = match.getValue();
						Intrinsics.checkNotNullExpressionValue(group, "group(...)");
						String title = StringsKt.take(StringsKt.trim(StringsKt.replace(message.body, group, "", false)).toString(), 180);
						String createdAt = message.createdAt;
						preview = new ProfileEntry(domain, title, createdAt, null, null, null, null, url, false, 376);
					}
				}
				return preview;
			}
			case 10: {
				Uri uri = (Uri) arg;
				Intrinsics.checkNotNullParameter(uri, "it");
				((MainActivity) ((AuthFlowController) target).first).getViewModel().uploadAvatar(uri);
				return unit;
			}
			case 11: {
				int id = (Integer) arg;
				List messages = (List) target;
				// Returns false on the first message whose id matches and true when none does; an
				// empty list returns true immediately.
				if (messages == null || !messages.isEmpty()) {
					Iterator iterator = messages.iterator();
					while (iterator.hasNext()) {
						if (((Message) iterator.next()).id == id) {
							return false;
						}
					}
					return true;
				}
				return true;
			}
			case 12: {
				Message message = (Message) arg;
				String author = message.author;
				// Authors missing from the name map fall back to their raw author string. Blank
				// text is replaced by CommonUtils.describeMessage, so a blank message from
				// unmapped author "u1" gives "u1:\n" followed by that description.
				String name = (String) ((LinkedHashMap) target).get(author);
				String sender = name == null ? message.author : name;
				String text = message.body;
				return sender + ":\n" + (StringsKt.isBlank(text) ? CommonUtils.describeMessage(message) : text);
			}
			case 13: {
				Chat chat = (Chat) arg;
				Intrinsics.checkNotNullParameter(chat, "chat");
				MessageMenuController panel = (MessageMenuController) target;
				ProfileTransition menu = panel.popup;
				// Any open message menu is dismissed before navigating to the chosen chat by id
				// and title.
				if (menu != null) {
					menu.dialog.dismiss();
				}
				MainViewModel viewModel = panel.context.getViewModel();
				Screen screen = Screen.CHAT;
				String title = chat.title;
				int id = chat.id;
				viewModel.navigate(new Route(screen, id, title, null, null, false, null, null, false, 2040));
				return unit;
			}
			case 14: {
				float fraction = (Float) arg;
				VoicePlayerView playerView = (VoicePlayerView) target;
				// The seek happens only once the player is prepared, at duration times the
				// fraction: 0.25 of 8000 gives 2000. A seek failure is wrapped by
				// ResultUtils.createFailure and discarded, and progress is updated either way.
				if (playerView.prepared) {
					MediaPlayer player = playerView.player;
					if (player != null) {
						try {
							player.seekTo((int) (playerView.getDuration() * fraction));
						} catch (Throwable e) {
							ResultKt.createFailure(e);
						}
						playerView.updateProgress();
					}
				}
				return unit;
			}
			default: {
				float fraction = (Float) arg;
				VoiceRecordPanel panel = (VoiceRecordPanel) target;
				// The fraction is recorded before the prepared check, so it is updated even when
				// no seek happens.
				panel.dragX = fraction;
				if (panel.playerPrepared) {
					try {
						MediaPlayer player = panel.player;
						if (player != null) {
							player.seekTo((int) (panel.recordedMillis * fraction));
						}
					} catch (Throwable e) {
						ResultKt.createFailure(e);
					}
				}
				return unit;
			}
		}
	}
}
