/*
 * State of the in-chat message search of ChatScreen: the trimmed query, the ids of the matching
 * messages (ascending) and the index of the match currently shown. The search bar, the search
 * callbacks and the results list read and step it; the alternative names are the ones those
 * callers use for the same three values.
 */
package app.ui2

class ChatSearchState {
    @JvmField var query: String = ""
    @JvmField var ids: List<Int> = emptyList()
    @JvmField var position: Int = 0

    var results: List<Int>
        get() = ids
        set(value) { ids = value }
    var matches: List<Int>
        get() = ids
        set(value) { ids = value }
    val matchIds: List<Int> get() = ids
    var index: Int
        get() = position
        set(value) { position = value }
}
