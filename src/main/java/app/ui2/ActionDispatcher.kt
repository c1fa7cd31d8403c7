/*
 * Implements several ChatScreen callbacks with one function type, choosing the action by id. Each
 * branch casts its argument to the type that action expects, so passing a value of the wrong type
 * throws ClassCastException. Every branch returns Unit except id 1, which returns a message or
 * null.
 */
package app.ui2

import android.view.View
import android.view.inputmethod.InputMethodManager
import app.helpdesk.ChatComposerDraft
import app.helpdesk.ForwardDraft as ConversationDetails
import app.helpdesk.Message
import app.helpdesk.Attachment

class ActionDispatcher(private val owner: ChatScreen, private val id: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (id) {
        0 -> {
            // Id 0 opens the given message.
            owner.openMessage(value as Message)
            Unit
        }
        1 -> {
            val messages: List<Message> = owner.messageAdapter.currentList
            // Id 1 looks up a message by position in the adapter's current list; an out-of-range
            // index returns null.
            messages.getOrNull(value as Int)
        }
        2 -> {
            // Insert the text at the cursor, replacing the selection.
            val text = value as String
            val edit = owner.composerInput
            // Id 2 normalises the selection; for example, selection 5 to 2 becomes 2 to 5. A
            // negative start (no selection) becomes 0, and end is never below start.
            var start = minOf(edit.selectionStart, edit.selectionEnd)
            if (start < 0) {
                start = 0
            }
            val end = maxOf(edit.selectionStart, edit.selectionEnd).coerceAtLeast(start)
            edit.text?.replace(start, end, text)
            val cursor = text.length + start
            // The cursor lands after the inserted text, clamped to the field's length.
            edit.setSelection(cursor.coerceAtMost(edit.length()))
            Unit
        }
        3 -> {
            val query = value as String
            val searchState = owner.searchState
            val messages = owner.uiState.messages.filterIsInstance<Message>()
            val trimmed = query.trim()
            searchState.query = trimmed
            searchState.index = 0
            // A blank query clears the matches. Otherwise messages are sorted by id and matched
            // case-insensitively on text, the single attachment's name or any attachment name; the
            // result is distinct ids in ascending order.
            searchState.matches = if (trimmed.isEmpty()) {
                emptyList()
            } else {
                messages.sortedWith(compareBy<Message> { it.id })
                    .filter { message ->
                        message.body.contains(searchState.query, true) ||
                            message.attachment?.name?.contains(searchState.query, true) == true ||
                            message.album.filterIsInstance<Attachment>().any { it.name.contains(searchState.query, true) }
                    }
                    .map { it.id }
                    .distinct()
            }
            owner.messageAdapter.searchQuery = searchState.query
            val listAdapter = owner.listAdapter
            if (listAdapter.itemCount > 0) {
                // Every row is redrawn so the new highlight shows on all visible messages.
                listAdapter.notifyItemRangeChanged(0, listAdapter.itemCount)
            }
            owner.updateSearchBar()
            // The search starts at index 0, so it scrolls to the lowest-id match, if any.
            val target = searchState.matches.getOrNull(searchState.index)
            if (target != null) {
                owner.scrollToMessage(target)
            }
            val inputMethodManager = owner.activity.getSystemService("input_method") as InputMethodManager
            // Hides the keyboard opened from the search field.
            inputMethodManager.hideSoftInputFromWindow(owner.searchHeader.searchField.windowToken, 0)
            Unit
        }
        4 -> {
            val updated = value as ConversationDetails
            // The cache is updated before rebuild so the rebuilt screen reads the new details.
            owner.activity.viewModel.composerDrafts.put(
                owner.route.id,
                ChatComposerDraft(null, updated, null, null, 0),
            )
            owner.rebuild()
            Unit
        }
        else -> {
            // Any other id treats the value as the clicked View.
            owner.handleClick(value as View)
            Unit
        }
    }
}
