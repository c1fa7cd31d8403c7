/*
 * A bottom navigation bar: a FrameLayout with a themed gradient background holds one rounded
 * LinearLayout, and render clears and refills it with one chip per visible tab on each call with
 * an AppState. render maps the route's screen to one of four tab screens, drops tabs the account
 * lacks permission for, highlights the matching chip and sends clicks to onSelect with that tab's
 * screen. The profile tab shows an avatar preview or a coloured initial instead of an icon.
 */
package ru.elmelia.nativeapp.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import app.helpdesk.Account
import app.mail.AppState
import app.mail.Screen
import app.model.TabItem
import app.serial.ViewFactory
import app.ui.util.AppUtils
import app.ui2.ThemeManager
import ru.elmelia.nativeapp.MainActivity
import ru.elmelia.nativeapp.R
import java.util.Locale

class NativeBottomBar constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context,attrs) {
    /**
     * Gets the tapped tab's screen; while null, taps on chips do nothing.
     */
    var onSelect:((Screen) -> Any?)?=null
    val factory = ViewFactory(context, 5)
    val container: LinearLayout
    init {
        // The container is built once here; render only empties and refills it, so this padding
        // and rounded background carry over between renders.
        container = factory.createContainer()
        container.setPadding(factory.dp(5), factory.dp(5), factory.dp(5), factory.dp(5))
        container.background = GradientDrawable().apply {
            setColor(factory.color(2131034901))
            cornerRadius = factory.dp(32).toFloat()
        }

        val palette = ThemeManager.palettes
        background = ThemeManager.createGradientBackground(context, false, false)
        setPadding(factory.dp(12), factory.dp(32), factory.dp(12), factory.dp(8))
        // The 62dp height bounds every chip, since chips are added with MATCH_PARENT height.
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, factory.dp(62)))
    }

    /**
     * With no account it returns early, leaving whatever chips were rendered before.
     */
    fun render(state: AppState) {
        val account: Account = state.account ?: return
        // Clearing first stops repeated render calls from stacking duplicate chips.
        container.removeAllViews()
        // PROFILE_EDIT highlights the Profile tab, and any screen not listed here falls back to
        // highlighting Home.
        val current = when(state.route.page) {
            Screen.PROFILE,Screen.PROFILE_EDIT->
                Screen.PROFILE

            Screen.CHATS->
                Screen.CHATS

            Screen.HOME->Screen.HOME
            Screen.TICKETS->Screen.TICKETS
            else->Screen.HOME
        }

        listOf(
            TabItem(Screen.HOME,"Главная",R.drawable.hk_dashboard),
            TabItem(Screen.TICKETS,"Заявки", R.drawable.hk_home_filled),
            TabItem(Screen.CHATS,"Мессенджер", R.drawable.hk_chat),
            TabItem(Screen.PROFILE,"Профиль",R.drawable.hk_person_fill)
        ).filter {
            // Tickets needs "tickets.view" and Chats needs "messenger.access", while Home and
            // Profile always show; an account with neither permission gets two chips, each half
            // the bar's width.
            when(it.screen) {
                Screen.TICKETS->
                    account.hasPermission("tickets.view")
                Screen.CHATS->
                    account.hasPermission("messenger.access")
                else->true
            }
        }.forEach { item->
            val selected = item.screen==current
            // Only the selected chip gets the tinted rounded background; the others keep what
            // createTab gives them.
            val chip = factory.createTab(0).apply {
                gravity = Gravity.CENTER
                isSelected = selected
                isClickable = true
                isFocusable = true
                contentDescription = item.label
                if (selected) {
                    background = GradientDrawable().apply {
                        setColor(ColorUtils.setAlphaComponent(factory.color(2131034137), 28))
                        cornerRadius = factory.dp(28).toFloat()
                    }
                }
                // The click reports the item's own screen, so tapping the tab that is already
                // selected still calls onSelect.
                setOnClickListener {
                    onSelect?.invoke(item.screen)
                }
            }
            val color = factory.color(if(selected) 2131034137 else 2131034882)
            val profile = item.screen==Screen.PROFILE
            val accountName = account.name
            val avatarUrl = account.avatarUrl
            // The image preview needs a MainActivity context and a non-blank avatar URL; otherwise
            // the profile tab falls back to a lettered circle.
            if(profile&&context is MainActivity&&avatarUrl.isNotBlank()) {
                chip.addView(AppUtils.createMediaPreview(context as MainActivity, accountName, avatarUrl, 26),LinearLayout.LayoutParams(factory.dp(26),factory.dp(26)))
            } else if(profile) {
                // Locale.ROOT keeps the case mapping the same on every device locale; an empty
                // account name gives an empty string and so a blank circle.
                val initial: AppCompatTextView = factory.createText(accountName.take(1).uppercase(Locale.ROOT), 17, bold = true).apply {
                    gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)
                    tag = "profile_avatar"
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(factory.color(2131034137))
                    }
                }
                chip.addView(initial,LinearLayout.LayoutParams(factory.dp(26), factory.dp(26)))
            } else {
                chip.addView(ImageView(context).apply {
                    setImageResource(item.icon)
                    setColorFilter(color)
                    // The icon is hidden from accessibility because the chip's contentDescription
                    // already carries the label.
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                },LinearLayout.LayoutParams(factory.dp(22), factory.dp(22)))
            }
            chip.addView(factory.createText(item.label,10).apply {
                setTextColor(factory.color(if(selected) 2131034137 else 2131034225))
                maxLines = 1
                gravity = Gravity.CENTER
            },LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = factory.dp(2)
            })
            // Zero width with weight 1 splits the bar equally among however many chips passed the
            // filter.
            container.addView(chip,LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f).apply {
                marginStart = factory.dp(2)
                marginEnd = factory.dp(2)
            })
        }
    }
}
