/*
 * Loads the device's contacts off the main thread and then builds a searchable contact list in the
 * attach sheet's grid container. load runs ContactsLoader on Dispatchers.IO, drops the result if
 * the user has left the "contacts" tab, and sets a status line. It then stacks a search field
 * above a scrolling list container. The same field, container and contact list go both to the text
 * watcher and to renderContacts, which fills the container. Tapping a row hands the contact's text
 * to the screen as a message.
 */
package app.ui2

import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.provider.ContactsContract
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.helpdesk.DeviceContact
import app.serial.ViewFactory
import com.google.android.material.textfield.TextInputEditText
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.elmelia.nativeapp.R

class ContactsLoader2(
    private val screen: AttachSheet,
    private val viewFactory: ViewFactory
) {

    /**
     * Must run in a coroutine. withContext resumes on the caller's context after the IO load, and
     * all view work below happens there.
     */
    suspend fun load() {
        try {
            val loadedContacts = withContext(Dispatchers.IO, ContactsLoader(viewFactory, null) as suspend CoroutineScope.() -> List<DeviceContact>)
            // The load can outlast a tab switch, so this return keeps a late result from being
            // drawn over another tab's content.
            if (screen.currentTab != "contacts") return
            // A non-empty result clears any earlier status text. An empty one shows a "no contacts
            // with a phone number" notice, but the empty search UI is still built below.
            screen.statusView.text = if (loadedContacts.isEmpty()) {
                "Контакты с номером телефона не найдены"
            } else {
                ""
            }
            val wrapper = screen.viewFactory.column(0)
            val sheet = screen.viewFactory.inputField("Поиск контактов")
            wrapper.addView(sheet.first)
            val listContainer = screen.viewFactory.column(0)
            // Height 0 with weight 1 makes the scroll area take all the height left below the
            // search field.
            wrapper.addView(
                screen.viewFactory.scrollWrap(listContainer),
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
            )
            sheet.second.addTextChangedListener(
                ChatTextWatcher(
                    sheet,
                    listContainer,
                    loadedContacts,
                    screen
                )
            )
            // The first render uses the field's current text, which is normally blank, so every
            // loaded contact is listed.
            renderContacts(sheet, listContainer, loadedContacts, screen)
            screen.gridContainer.addView(
                wrapper,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        } catch (error: Exception) {
            // Rethrowing cancellation lets coroutine cancellation propagate. Without it, a
            // cancelled load would be reported as a permission problem.
            if (error is CancellationException) throw error
            screen.statusView.text =
                "Не удалось открыть контакты. Проверьте разрешение в настройках приложения."
        }
    }

    companion object {
        /**
         * Rebuilds the list from scratch on each call: it clears all rows, then adds one row per
         * contact that matches the trimmed query. A blank query matches everyone. Names match as
         * case-insensitive substrings and phones as case-sensitive substrings. For example, " ann
         * " becomes "ann" and matches "Anna", while "900" matches the phone "+7 900 …".
         */
        @JvmStatic
        fun renderContacts(
            fields: Pair<View, com.google.android.material.textfield.TextInputEditText>,
            listView: LinearLayout,
            contacts: List<DeviceContact>,
            screen: AttachSheet
        ) {
            val query = fields.second.text.toString().trim()
            listView.removeAllViews()
            contacts.filter { contact ->
                query.isBlank() ||
                    contact.name.contains(query, true) ||
                    contact.phones.any { phone -> phone.toString().contains(query) }
            }.forEach { contact ->
                val row =
                    screen.viewFactory.row().apply {
                        setPadding(
                            screen.viewFactory.dp(4),
                            screen.viewFactory.dp(10),
                            screen.viewFactory.dp(4),
                            screen.viewFactory.dp(10)
                        )
                    }
                // The avatar is the name's first character, uppercased with Locale.ROOT so the
                // result doesn't depend on the device language. An empty name gives an empty
                // circle.
                row.addView(
                    screen.viewFactory.label(
                        contact.name.take(1).uppercase(Locale.ROOT),
                        20,
                        bold = true
                    ).apply {
                        gravity = Gravity.CENTER
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.OVAL
                            setColor(screen.viewFactory.color(R.color.chat_accent))
                        }
                    },
                    LinearLayout.LayoutParams(
                        screen.viewFactory.dp(44),
                        screen.viewFactory.dp(44)
                    ).apply {
                        marginEnd = screen.viewFactory.dp(12)
                    }
                )
                // Width 0 with weight 1 lets the name-and-phones column fill the space between the
                // 44dp avatar and the 28dp trailing tile.
                row.addView(
                    screen.viewFactory.column(0).also { body ->
                        body.addView(
                            screen.viewFactory.label(
                                contact.name,
                                15,
                                bold = true
                            )
                        )
                        body.addView(
                            screen.viewFactory.label(
                                contact.phones.joinToString(" · "),
                                12,
                                true
                            )
                        )
                    },
                    LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                )
                // The tile gets the contact's vCard URI, built by appending its lookup key to the
                // contacts vCard base URI.
                row.addView(
                    screen.createTile(
                        Uri.withAppendedPath(
                            ContactsContract.Contacts.CONTENT_VCARD_URI,
                            contact.lookup
                        )
                    ),
                    LinearLayout.LayoutParams(
                        screen.viewFactory.dp(28),
                        screen.viewFactory.dp(28)
                    )
                )
                row.setOnClickListener(ActionClickListener(4, screen, contact))
                listView.addView(row)
            }
        }
    }
}
