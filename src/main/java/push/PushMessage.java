/*
 * Wraps a push payload's string map together with its send time, and derives the display fields
 * and the navigation target from them. Integer ids follow one rule: a missing, non-numeric or
 * non-positive value becomes 0, and callers treat 0 as "absent". getPreviewText truncates the body
 * and, for admin chat messages, rewrites an attached-file marker into a short label. getRoute
 * accepts only same-host relative paths and maps them to screens. For each id it prefers a payload
 * field and falls back to query parameters. equals and hashCode both use the map and sentAt.
 */
package push;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import common.Keys;

import java.util.Map;

import app.mail.Route;
import app.mail.Screen;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.text.CharsKt;

import kotlin.Result.Failure;

import kotlin.text.StringsKt;

import java.time.Instant;

public final class PushMessage {
	public final Map data;
	public final long sentAt;

	public PushMessage(Map notificationConstants, long sentAt) {
		Intrinsics.checkNotNullParameter(notificationConstants, "data");
		this.data = notificationConstants;
		this.sentAt = sentAt;
	}

	/**
	 * Example: "42" gives 42, while "-5", "0", "abc" or a missing key all give 0.
	 */
	public static final int getIntField(PushMessage pushMessage, String str) {
		String str2 = (String) pushMessage.data.get(str);
		if (str2 != null) {
			Integer i;
			i = StringsKt.toIntOrNull(str2);
			if (i != null) {
				Integer rem = i > 0 ? i : null;
				if (rem != null) {
					return rem;
				}
			}
		}
		return 0;
	}

	/**
	 * Follows the same rule as getIntField but reads a query parameter. Example:
	 * "/forum/topic?id=7" with "id" gives 7.
	 */
	public static final int getIntQueryParam(Uri uri, String str) {
		String queryParameter = uri.getQueryParameter(str);
		if (queryParameter != null) {
			Integer i;
			i = StringsKt.toIntOrNull(queryParameter);
			if (i != null) {
				Integer rem = i > 0 ? i : null;
				if (rem != null) {
					return rem;
				}
			}
		}
		return 0;
	}

	public final String getPreviewText() {
		String str = (String) this.data.get("body");
		if (str == null) {
			str = "";
		}
		// The body is cut to 4000 characters before any marker search, so a marker past that point
		// is not seen.
		String text = StringsKt.take(str, 4000);
		if (!getType().equals("admin_chat.message")) {
			return text;
		} else {
			// A "[file]" marker counts only at the start or after a label ending with ':'; otherwise the "Файл: " label is used.
			int markerIndex = StringsKt.indexOf(text, "[file]", 0, true);
			// When the marker starts the text, it is used directly with no label check.
			if (markerIndex >= 0) {
				if (markerIndex != 0) {
					String substring = text.substring(0, markerIndex);
					Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
					CharSequence trimmed = "";
					// The loop trims trailing whitespace from the text before the marker. Example:
					// "Report:  [file]" leaves "Report:", which ends with ':' and so keeps the
					// marker. "see [file]" does not end with ':', so the "Файл: " label is
					// searched for instead.
					int i = substring.length() - 1;
					while (i >= 0) {
						if (!CharsKt.isWhitespace(substring.charAt(i))) {
							trimmed = substring.subSequence(0, i + 1);
							break;
						}
						i--;
					}
					if (!StringsKt.endsWith(trimmed.toString(), ':', false)) {
						markerIndex = StringsKt.indexOf(text, "Файл: ", 0, false);
					}
				}
			} else {
				markerIndex = StringsKt.indexOf(text, "Файл: ", 0, false);
			}
			// When neither marker is found, the truncated body is returned unchanged.
			if (markerIndex < 0) {
				return text;
			} else {
				// Both markers are six characters long.
				String rest = text.substring(markerIndex + 6);
				Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
				String payload = StringsKt.trim(rest).toString();
				// Only a payload that looks like JSON is rewritten; any other text after the
				// marker leaves the body untouched.
				if (StringsKt.startsWith(payload, '{', false) || StringsKt.startsWith(payload, '[', false)) {
					Object name;
					// A payload starting with '[' cannot be parsed as a JSONObject. It throws, the
					// failure is caught, and the label falls back to plain "Файл".
					try {
						String optName = new JSONObject(payload).optString("name");
						Intrinsics.checkNotNullExpressionValue(optName, "optString(...)");
						name = StringsKt.trim(optName).toString();
					} catch (Throwable th) {
						name = ResultKt.createFailure(th);
					}
					// Any parse failure becomes an empty file name instead of propagating.
					String fileName = (String) (!(name instanceof Failure) ? name : "");
					String prefix = text.substring(0, markerIndex);
					Intrinsics.checkNotNullExpressionValue(prefix, "substring(...)");
					// Example: "[file]{\"name\":\"a.pdf\"}" has the marker at 0, an empty prefix
					// and the name "a.pdf". It yields the label "Файл: a.pdf", and names are
					// capped at 140 characters.
					String label = fileName.length() == 0 ? "Файл" : "Файл: ".concat(StringsKt.take(fileName, 140));
					return Keys.joinText(prefix, label);
				}
				return text;
			}
		}
	}

	/**
	 * Applies the same positive-integer rule to "call_id", so 0 means there is no usable call id.
	 */
	public final int getCallId() {
		String str = (String) this.data.get("call_id");
		if (str != null) {
			Integer i;
			i = StringsKt.toIntOrNull(str);
			if (i != null) {
				Integer rem = i > 0 ? i : null;
				if (rem != null) {
					return rem;
				}
			}
		}
		return 0;
	}

	/**
	 * A positive sentAt wins. Otherwise "started_at" is parsed as an ISO-8601 instant, so
	 * "1970-01-01T00:00:01Z" gives 1000. A missing or malformed value gives 0, because
	 * Instant.parse throws on null or bad input and the failure is caught.
	 */
	public final long getTimestamp() {
		long time = this.sentAt;
		Long sign = time > 0 ? time : null;
		if (sign != null) {
			return sign.longValue();
		} else {
			Object obj;
			try {
				obj = Instant.parse((CharSequence) this.data.get("started_at")).toEpochMilli();
			} catch (Throwable th) {
				obj = ResultKt.createFailure(th);
			}
			Long bits = 0L;
			return ((Number) (!(obj instanceof Failure) ? obj : bits)).longValue();
		}
	}

	/**
	 * A missing type becomes "", so comparisons such as the one in getPreviewText need no null
	 * check.
	 */
	public final String getType() {
		String str = (String) this.data.get("type");
		if (str == null) {
			str = "";
		}
		return str;
	}

	/**
	 * A missing or blank title becomes "Northwind", and every title is capped at 140 characters.
	 */
	public final String getTitle() {
		String str = (String) this.data.get("title");
		if (str == null) {
			str = "";
		}
		if (StringsKt.isBlank(str)) {
			str = "Northwind";
		}
		return StringsKt.take(str, 140);
	}

	/**
	 * Two messages are equal only when their maps are equal and their sentAt values match;
	 * hashCode below combines the same two fields.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof PushMessage)) {
			return false;
		} else {
			PushMessage other = (PushMessage) obj;
			if (!Intrinsics.areEqual(this.data, other.data)) {
				return false;
			} else {
				return this.sentAt == other.sentAt;
			}
		}
	}

	public final Route getRoute() {
		String str = (String) this.data.get("path");
		if (str == null) {
			str = "";
		}
		// Only relative paths on this host are accepted.
		if (StringsKt.startsWith(str, '/', false) && !StringsKt.startsWith(str, "//", false)) {
			if (!StringsKt.contains(str, '\\', false)) {
				Uri uri = Uri.parse(str);
				String path = uri.getPath();
				if (path != null) {
					switch (path) {
						case "/ticket": {
							int ticketId = getIntField(this, "ticket_id");
							// The payload field takes priority over the query string.
							int id = ticketId > 0 ? ticketId : getIntQueryParam(uri, "id");
							return id > 0 ? new Route(Screen.TICKET, id, getTitle(), null, null, false, null, null, false, 2040) : new Route(Screen.TICKETS, 0, null, null, null, false, null, null, false, 2046);
						}
						case "/messenger":
						case "/admin/chats":
						case "/admin/chat": {
							int chatId = getIntField(this, "chat_id");
							int id;
							if (chatId > 0) {
								id = chatId;
							} else {
								int open = getIntQueryParam(uri, "open");
								// The order of lookup is "chat_id" in the payload, then the "open"
								// query parameter, then "id".
								id = open > 0 ? open : getIntQueryParam(uri, "id");
							}
							return id > 0 ? new Route(Screen.CHAT, id, getTitle(), null, null, false, null, null, false, 2040) : new Route(Screen.CHATS, 0, null, null, null, false, null, null, false, 2046);
						}
						case "/admin/mail/notifications":
						case "/admin/mail": {
							int notificationId = getIntField(this, "notification_id");
							int id;
							if (notificationId > 0) {
								id = notificationId;
							} else {
								int notification = getIntQueryParam(uri, "notification");
								id = notification > 0 ? notification : getIntQueryParam(uri, "id");
							}
							// The site comes from the query string first and otherwise from the
							// payload's "site". It is attached only to the MAIL_MESSAGE route.
							String site = uri.getQueryParameter("site");
							if (site == null) {
								site = "";
							}
							if (StringsKt.isBlank(site)) {
								String dataSite = (String) this.data.get("site");
								site = dataSite != null ? dataSite : "";
							}
							return id > 0 ? new Route(Screen.MAIL_MESSAGE, id, getTitle(), null, site, false, null, null, false, 2024) : new Route(Screen.MAIL, 0, null, null, null, false, null, null, false, 2046);
						}
						case "/forum/topic": {
							int id = getIntQueryParam(uri, "id");
							return id > 0 ? new Route(Screen.FORUM_TOPIC, id, getTitle(), null, null, false, null, null, false, 2040) : new Route(Screen.FORUM, 0, null, null, null, false, null, null, false, 2046);
						}
						case "/wiki/article": {
							int id = getIntQueryParam(uri, "id");
							return id > 0 ? new Route(Screen.KNOWLEDGE_ARTICLE, id, getTitle(), null, null, false, null, null, false, 2040) : new Route(Screen.KNOWLEDGE, 0, null, null, null, false, null, null, false, 2046);
						}
						// The tasks screen ignores every id and always opens the list.
						case "/tasks":
							return new Route(Screen.TEAM_TASKS, 0, null, null, null, false, null, null, false, 2046);
						default:
							break;
					}
				}
				// An unknown or missing path yields the same empty route as a rejected string.
				return new Route(null, 0, null, null, null, false, null, null, false, 2047);
			}
		}
		return new Route(null, 0, null, null, null, false, null, null, false, 2047);
	}

	@Override
	public final int hashCode() {
		return Long.hashCode(this.sentAt) + (this.data.hashCode() * 31);
	}

	@Override
	public final String toString() {
		return "NativePushMessage(data=" + this.data + ", sentAt=" + this.sentAt + ")";
	}
}
