/*
 * Keeps recipient addresses as Material chips above an email text field. Typed text is parsed as
 * RFC 822, checked with AbstractParcelDecoder.isValidEmail and deduplicated case-insensitively;
 * within the 20-address and 4096-byte limits it is then moved into recipients. commitInput carries
 * text from typing to chips, setAddresses loads a whole string, rebuildChips mirrors recipients
 * into the ChipGroup, and getAllAddresses joins the field text and recipients back into one
 * string.
 */
package app.ui2;

import android.text.Editable;
import android.text.InputFilter;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import app.serial.AbstractParcelDecoder;
import app.serial.ViewFactory;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlin.text.Charsets;
import ru.elmelia.nativeapp.MainActivity;

/**
 * Поле ввода адресов получателей: группа чипов с принятыми адресами
 * и текстовое поле под ней.
 * Принимается не более 20 уникальных адресов общим размером до 4096 байт в UTF-8.
 */
public final class RecipientField {

	// Подавляет обработку изменений текста, пока поле меняется программно
	public boolean suppressWatcher;
	// Вызывается после того, как введённые адреса приняты
	public final Function0 callback;
	public final ViewFactory styleHelper;
	// Контейнер: группа чипов над полем ввода
	public final LinearLayout container;
	/**
	 * The casts show inputPair.g is the TextInputLayout that displays errors and sits in
	 * container, and inputPair.h is the edit text.
	 */
	public final Pair inputPair;
	public final TextInputEditText editText;
	public final ChipGroup chipGroup;
	// Принятые адреса
	public final ArrayList recipients;
	// Показывать ли у чипов значок удаления
	public boolean closable;

	public RecipientField(
		MainActivity context,
		String label,
		String tag,
		Function0 callback
	) {
		this.callback = callback;
		this.styleHelper = new ViewFactory(context, 5);

		LinearLayout container = this.styleHelper.linearLayout(0);
		this.container = container;

		Pair pair = ViewFactory.textField(this.styleHelper, label, false, false, 6);
		this.inputPair = pair;
		this.editText = (TextInputEditText) pair.getSecond();

		ChipGroup chipGroup = new ChipGroup(context);
		chipGroup.setChipSpacingHorizontal(this.styleHelper.dp(6));
		chipGroup.setChipSpacingVertical(this.styleHelper.dp(5));
		chipGroup.setVisibility(8); // GONE — скрыта, пока нет чипов
		this.chipGroup = chipGroup;
		this.recipients = new ArrayList();
		this.closable = true;

		// Chips come first and span the full width (-1 is MATCH_PARENT, -2 WRAP_CONTENT); the text
		// field's layout follows below them.
		container.addView(chipGroup, new LinearLayout.LayoutParams(-1, -2));
		container.addView((View) inputPair.getFirst());

		TextInputEditText ed = this.editText;
		// TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS
		ed.setInputType(33);
		// The 4096-character cap pairs with the 4096-byte check in commitInput, but non-ASCII text
		// can take more UTF-8 bytes than characters.
		ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4096)});
		ed.setImeOptions(6); // IME_ACTION_DONE
		ed.setTag(tag);
		// The text watcher, editor action listener and focus listener each receive this field.
		ed.addTextChangedListener(new DispatchingTextWatcher(12, this));
		ed.setOnEditorActionListener(new EditorActionListener(3, this));
		ed.setOnFocusChangeListener(new FocusChangeDispatcher(2, this));
	}

	/**
	 * Разбирает строку по RFC 822 и возвращает непустые адреса без пробелов по краям.
	 */
	public static ArrayList parseAddresses(String input) {
		Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(input);
		ArrayList mapped = new ArrayList(tokens.length);
		for (Rfc822Token token : tokens) {
			String address = token.getAddress();
			// Tokens without an address become empty strings so I0 always gets a string; the
			// length filter below drops any entry left empty.
			if (address == null) {
				address = "";
			}
			mapped.add(StringsKt.trim((CharSequence) address).toString());
		}
		ArrayList result = new ArrayList();
		for (Object obj : mapped) {
			Object nodString = obj;
			if (((String) nodString).length() > 0) {
				result.add(nodString);
			}
		}
		return result;
	}

	/**
	 * Переносит адреса из поля ввода в список получателей.
	 * Возвращает false, если в поле есть неверный адрес, список пуст при
	 * requireRecipients или превышены ограничения; при showErrors выводит ошибку.
	 */
	public final boolean commitInput(boolean showErrors, boolean requireRecipients) {
		TextInputEditText editText = this.editText;
		Editable editable = editText.getText();
		String raw = editable != null ? editable.toString() : null;

		String normalized = StringsKt.trim((CharSequence) StringsKt.trimEnd(StringsKt.trim((CharSequence) (raw == null ? "" : raw)).toString(), ',', ';')).toString();
		ArrayList parsed = parseAddresses(normalized);

		Pair inputPair = this.inputPair;

		boolean fieldEmpty = normalized.length() <= 0;
		boolean hasInvalid;
		// An empty field is not an error; a non-empty field is invalid when parsing yields nothing
		// or any one address fails isValidEmail, which rejects the whole input.
		if (!fieldEmpty) {
			hasInvalid = parsed.isEmpty();
			if (!hasInvalid && !parsed.isEmpty()) {
				for (Object addrObj : parsed) {
					String addr = (String) addrObj;
					if (!AbstractParcelDecoder.isValidEmail(addr)) {
						hasInvalid = true;
						break;
					}
				}
			}
		} else {
			hasInvalid = false;
		}
		if (!hasInvalid) {
			ArrayList current = this.recipients;
			// With requireRecipients set and both recipients and parsed empty, this block is
			// skipped and the full-address error below applies; for example, submitting an empty
			// field with no chips returns false.
			if (!requireRecipients || !current.isEmpty() || !parsed.isEmpty()) {
				// Удаление дублей без учёта регистра; остаётся первое вхождение
				List allItems = CollectionsKt.plus(current, parsed);
				HashSet seen = new HashSet();
				ArrayList invalid = new ArrayList();
				for (Object itempred : allItems) {
					String item = (String) itempred;
					Locale locale = Locale.ROOT;
					String key = item.toLowerCase(locale);
					if (seen.add(key)) {
						invalid.add(itempred);
					}
				}

				// Limits apply to the deduplicated total, so 15 chips plus 6 new distinct
				// addresses (21) fail with the list error and recipients stay unchanged.
				boolean tooMany = invalid.size() > 20;
				if (!tooMany) {
					String joinedResult = String.join(", ", invalid);
					byte[] bytes = joinedResult.getBytes(Charsets.UTF_8);
					// The byte limit applies to the joined UTF-8 string, so each Cyrillic
					// character counts as two bytes.
					boolean tooLarge = bytes.length > 4096;
					if (!tooLarge) {
						CharSequence text = editText.getText();
						// With an empty field, recipients stay as they are and callback is not
						// invoked, yet the error is cleared and true is returned.
						if (text != null && text.length() != 0) {
							current.clear();
							current.addAll(invalid);
							// suppressWatcher brackets only the setText and cursor move, and is
							// reset before rebuildChips and callback run.
							this.suppressWatcher = true;
							editText.setText("");
							editText.setSelection(editText.length());
							this.suppressWatcher = false;
							rebuildChips();
							((Function0) this.callback).invoke();
						}

						((TextInputLayout) inputPair.getFirst()).setError(null);
						return true;
					}
				}

				if (showErrors) {
					((TextInputLayout) inputPair.getFirst()).setError("Проверьте список получателей (до 20 адресов)");
				}
				return false;
			}
		}

		if (showErrors) {
			((TextInputLayout) inputPair.getFirst()).setError("Введите полный адрес, например name@example.ru");
		}
		return false;
	}

	/**
	 * Пересоздаёт чипы по списку получателей; группа скрыта, если список пуст.
	 */
	public final void rebuildChips() {
		ChipGroup chipGroup = this.chipGroup;
		// All chips are recreated from recipients, so a change to closable or to the list shows
		// only after this call.
		chipGroup.removeAllViews();
		ArrayList current = this.recipients;
		chipGroup.setVisibility(current.isEmpty() ? 8 : 0);
		for (Object o : current) {
			String addr = (String) o;

			Chip chip = new Chip(this.editText.getContext(), null);
			chip.setText(addr);
			chip.setCheckable(false);
			chip.setCloseIconVisible(this.closable);
			chip.setChipIcon(AbstractParcelDecoder.loadDrawable(chip.getContext(), 2131165427));
			chip.setChipIconVisible(true);
			chip.setChipIconSize(this.styleHelper.dp(16));
			chip.setCloseIconContentDescription("Удалить " + addr);
			// Each close listener receives its chip's address string rather than a position.
			chip.setOnCloseIconClickListener(new ActionClickListener(12, this, addr));
			chipGroup.addView(chip);
		}
	}

	/**
	 * Заполняет поле из строки: верные адреса без дублей (не более 20) становятся
	 * чипами, остальные остаются в тексте поля.
	 */
	public final void setAddresses(String value) {
		ArrayList parsed = parseAddresses(value);

		ArrayList valid = new ArrayList();
		ArrayList others = new ArrayList();

		for (Object o : parsed) {
			String str = (String) o;

			// Entries are split into valid and other ones first; only the valid ones are
			// deduplicated, so repeated invalid text stays as typed.
			if (AbstractParcelDecoder.isValidEmail(str)) {
				valid.add(o);
			} else {
				others.add(o);
			}
		}

		HashSet seen = new HashSet();
		ArrayList uniqueValid = new ArrayList();
		Iterator iterator = valid.iterator();
		while (iterator.hasNext()) {
			Object item = iterator.next();
			String addr = (String) item;

			Locale locale = Locale.ROOT;
			String lower = addr.toLowerCase(locale);

			if (seen.add(lower)) {
				uniqueValid.add(item);
			}
		}

		ArrayList current = this.recipients;
		current.clear();
		// recipients is replaced, not merged, with b4.i_2.x0 applied to uniqueValid and 20; unlike
		// commitInput, this method does not invoke callback.
		current.addAll(CollectionsKt.take(uniqueValid, 20));

		// Неверные адреса и не поместившиеся в первые 20 остаются в поле ввода
		String joinedMerged = String.join(
			", ", CollectionsKt.plus(others, CollectionsKt.drop(uniqueValid, 20)));
		this.suppressWatcher = true;
		TextInputEditText editText = this.editText;
		editText.setText(joinedMerged);
		editText.setSelection(editText.length());
		this.suppressWatcher = false;
		rebuildChips();
	}

	/**
	 * Возвращает через запятую текст поля (если он не пустой) и все принятые адреса.
	 */
	public final String getAllAddresses() {
		ArrayList current = this.recipients;
		Editable text = this.editText.getText();
		String tempText = null;

		if (text != null) {
			String s = text.toString();
			if (s != null) {
				String cleaned = StringsKt.trim((CharSequence) s).toString();
				if (cleaned != null && cleaned.length() > 0) {
					tempText = cleaned;
				}
			}
		}

		// tempText stays null when the field has no text or I0 leaves it empty; it is then passed
		// to b4.j_2.S and joined with recipients.
		List source = CollectionsKt.listOfNotNull(tempText);
		return String.join(", ", CollectionsKt.plus(source, current));
	}
}
