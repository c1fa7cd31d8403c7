/*
 * Builds a scrollable admin dashboard with an announcement composer, ticket and mail cards with
 * swipe galleries, forum and online summaries, duty lists and a duty calendar. The view tree is
 * assembled once, in the property initializers and the init block. After that, bind(state) is
 * called repeatedly to toggle visibility and enabled states and to refill content. Three fields
 * carry state between calls: lastData skips rebuilding when the same AdminHome object comes back,
 * sites rebuilds the site spinner only when the list changes, and lastSentVersion detects a newly
 * sent announcement.
 */
package app.ui2

import android.text.InputFilter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.widget.TextViewCompat
import chat.util.MessageUtils
import app.helpdesk.AdminHome
import app.helpdesk.HomeTopic
import app.helpdesk.OnlinePerson
import app.mail.MainViewModel
import app.helpdesk.DutyEntry
import app.helpdesk.DutyMonth
import app.mail.AppState
import app.serial.ViewFactory
import app.toast.ErrorToast
import app.ui.util.AppUtils
import com.google.android.material.button.MaterialButton
import ru.elmelia.nativeapp.MainActivity
import ru.elmelia.nativeapp.R

class AnnouncementsPanel(val activity: MainActivity) : PanelContent {
    /**
     * Compared by identity in bind, so the content rebuild runs only when a different AdminHome
     * instance arrives.
     */
    var lastData: AdminHome? = null
    val ui=ViewFactory(activity, 5)
    val rootView=ui.column(16)
    val scroll=ui.scroll(rootView)
    val siteSpinner=ThemedSpinner(activity)
    val ttlSpinner=ThemedSpinner(activity)
    val input=ui.input("Текст оповещения", false, false, 6)
    val sent=ui.text("", 12, true, false, 8)
    val sendButton=AppUtils.createIconButton(ui, "", R.drawable.ic_send, TabActionHandler(this,0))
    val stats=MetricsGridView(activity)
    val urgent=ui.column(12)
    val unread=ui.column(12)
    val ticketSummary=ui.text("", 12, true, false, 8)
    val mailSummary=ui.text("", 12, true, false, 8)
    val ticketGallery=SwipeGalleryView(activity,"Новых заявок нет",{ page -> activity.viewModel.currentRepository().getAdminQueue(page) },ItemMapper(this,0))
    val mailGallery=SwipeGalleryView(activity,"Непрочитанных писем нет",{ page -> activity.viewModel.currentRepository().getMailbox(page, true) },ItemMapper(this,1))
    val forum=ui.column(12)
    val online=ui.column(12)
    val duty=ui.column(0)
    val dutyCalendar=DutyCalendarView(activity,ItemMapper(this,2))
    val loadingText=ui.text("Загружаем панель управления…", 14, true, false, 8)
    var sites=emptyList<String>()
    /**
     * Starts at the current counter so that an announcement sent before this panel existed does
     * not show the success message or toast on the first bind.
     */
    var lastSentVersion=activity.viewModel.uiState.value.announcementSent
    /**
     * The builder uses input, sent, both spinners and sendButton, so those properties must stay
     * declared above this one to be initialized first.
     */
    val control=ui.card(ui.column(14).also{ c ->
        c.addView(AppUtils.labeledRow(ui, "Оповещение", R.drawable.ic_bell, 17))
        c.addView(ui.spacer(8))
        siteSpinner.contentDescription="Площадка оповещения"
        ttlSpinner.contentDescription="Срок показа оповещения"
        ttlSpinner.adapter=TextItemAdapter(listOf("1 час","3 часа","8 часов","24 часа"), this, activity)
        // A missing or non-numeric value falls back to index 2. Other values are clamped to the
        // four options, so "7" becomes 3 and "-1" becomes 0.
        val selectedTtl=activity.viewModel.params["ttl"]
            ?.toIntOrNull()?.coerceIn(0,3) ?: 2
        ttlSpinner.setSelection(selectedTtl)
        siteSpinner.onItemSelectedListener = FilterSelectionListener(0, this, siteSpinner, "site")
        ttlSpinner.onItemSelectedListener = FilterSelectionListener(0, this, ttlSpinner, "ttl")
        // The filter is installed before the saved text is restored, so restored text is held to
        // the same 300-character limit as typed text.
        input.second.filters=arrayOf(InputFilter.LengthFilter(300))
        input.second.setText(activity.viewModel.params["announcement"].orEmpty())
        // The watcher is attached after setText, so restoring the saved text does not trigger it.
        input.second.addTextChangedListener(DispatchingTextWatcher(0, this))
        c.addView(input.first)
        c.addView(ui.row().also{ r ->
            r.addView(siteSpinner, LinearLayout.LayoutParams(0,ui.dp(48),1f).apply { marginEnd=ui.dp(5) })
            r.addView(ttlSpinner, LinearLayout.LayoutParams(0,ui.dp(48),1f).apply { marginEnd=ui.dp(5) })
            sendButton.contentDescription="Отправить оповещение"
            sendButton.setPadding(ui.dp(10),0,ui.dp(10),0)
            sendButton.iconPadding=0
            sendButton.iconGravity=MaterialButton.ICON_GRAVITY_TEXT_START
            r.addView(sendButton, LinearLayout.LayoutParams(ui.dp(44), ui.dp(44)))
        })
        sent.visibility=View.GONE
        c.addView(sent)
    }, null)
    override fun getView(): View = scroll

    /**
     * Each row has height 0 and weight 1, so the rows split the online card's height evenly. The
     * title auto-sizes from 12sp down to 9sp to stay on one line.
     */
    fun addOnlineRow(title: String, count: Int, color: Int) = online.addView(
        ui.row().also{ row ->
            row.addView(ui.text(title, 12, true, false, 8).apply{
                maxLines=1
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,9,12,1,TypedValue.COMPLEX_UNIT_SP)
            }, LinearLayout.LayoutParams(0,-2,1f))
            row.addView(ui.text(count.toString(),22,false,true,4).apply{setTextColor(ui.color(color))})
        },
        LinearLayout.LayoutParams(-1,0,1f))

    /**
     * Clears and rebuilds the duty section on every call. It makes two equal-width cards, one for
     * nearby duties and one for other sites. Each card shows at most two entries, or a placeholder
     * when its list is empty.
     */
    fun renderDuty(overview: DutyMonth) {
        duty.removeAllViews()
        duty.addView(ui.row().also{ row ->
            listOf(
                Triple("Ближайшие дежурства",R.drawable.ic_shift,overview.nearby.filterIsInstance<DutyEntry>()),
                Triple("Другие площадки",R.drawable.ic_site,overview.others.filterIsInstance<DutyEntry>())
            ).forEachIndexed{ index, (title,icon,items)->
                row.addView(ui.card(ui.column(12).also{ p ->
                    p.addView(AppUtils.labeledRow(ui,title,icon,14))
                    p.addView(ui.spacer(6))
                    if(items.isEmpty()) p.addView(ui.text("Дежурств на 14 дней нет",12,true,false,8))
                    else for(item in items.take(2)){
                        p.addView(ui.spacer(8))
                        p.addView(ui.text(item.admin,14,false,true,4))
                        p.addView(ui.text("${MessageUtils.formatDate(item.from)} — ${MessageUtils.formatDate(item.to)}",12,true,false,8))
                        // Only the second card shows the site, since the first card lists nearby
                        // duties.
                        if(index==1) p.addView(ui.text(item.site,12,true,false,8))
                    }
                }, null), LinearLayout.LayoutParams(0,-1,1f).apply { if(index==0) marginEnd=ui.dp(12) })
            }
        })
    }

    /**
     * The summary TextView is passed in rather than created, so bind can update its text later.
     * The title column takes the width the trailing button leaves.
     */
    fun actionCard(title:String,@DrawableRes icon:Int,summary:TextView,button:String,action:() -> Any?):LinearLayout=ui.row().also{row->
        row.addView(ui.column(0).also{
            it.addView(AppUtils.labeledRow(ui,title,icon,16))
            it.addView(summary)
        },LinearLayout.LayoutParams(0,-2,1f))
        row.addView(AppUtils.createIconButton(ui,button,R.drawable.ic_chevron_right,action).also{
            it.iconGravity=MaterialButton.ICON_GRAVITY_TEXT_END
        })
    }

    /**
     * The order of addView calls sets the vertical order. The urgent and unread columns must stay
     * the direct children of their cards, because bind hides those cards through urgent.parent and
     * unread.parent.
     */
    init {
        rootView.addView(control)
        rootView.addView(loadingText)
        rootView.addView(ui.text("Панель управления",24,false,true,4))
        rootView.addView(ui.spacer(12))
        rootView.addView(stats)
        urgent.addView(actionCard("Новые заявки",R.drawable.ic_ticket,ticketSummary,"Все",
            TabActionHandler(this,1)))
        urgent.addView(ticketGallery)
        rootView.addView(ui.card(urgent, null))
        rootView.addView(ui.spacer(14))
        unread.addView(actionCard("Уведомления с почты",R.drawable.ic_mail,mailSummary,
            "Почта",TabActionHandler(this,2)))
        unread.addView(mailGallery)
        rootView.addView(ui.card(unread, null))
        rootView.addView(ui.spacer(20))

        // The forum and online cards get equal widths, with a 10dp gap between them.
        val peopleRow=BubbleLayout(this, activity).also{row->
            row.orientation=LinearLayout.HORIZONTAL
            row.addView(ui.card(forum, null),LinearLayout.LayoutParams(0,0,1f).apply{marginEnd=ui.dp(10)})
            row.addView(ui.card(online, null),LinearLayout.LayoutParams(0,0,1f))
        }
        rootView.addView(peopleRow)
        rootView.addView(ui.spacer(10))
        rootView.addView(ui.text("Дежурства",20,false,true,4))
        rootView.addView(ui.spacer(10))
        rootView.addView(duty)
        rootView.addView(ui.spacer(24))
        rootView.addView(ui.card(dutyCalendar, null))
        rootView.addView(ui.spacer(8))
    }

    /**
     * Shows the month the duty calendar reported through ItemMapper(2), which also refreshes the
     * view model afterwards.
     */
    fun selectMonth(month: DutyMonth) {
        dutyCalendar.dutyMonth = month
        dutyCalendar.render()
        dutyCalendar.updateNavigation()
        renderDuty(month)
    }

    override fun reload() = Unit
    /**
     * Always reports false. reload does nothing.
     */
    override fun hasData() = false

    /**
     * Non-admin accounts hide the whole panel and return before any other update.
     */
    override fun bind(state: AppState) {
        val role=state.account
        if(role?.role!="admin"){
            rootView.visibility=View.GONE
            return
        }
        rootView.visibility=View.VISIBLE
        // Sending requires an idle state and at least one site. This is checked again below, after
        // sites may have been replaced from the new home data.
        sendButton.isEnabled = !state.busy && sites.isNotEmpty()
        input.first.isEnabled = !state.busy
        siteSpinner.isEnabled = !state.busy
        ttlSpinner.isEnabled = !state.busy
        sendButton.text=""
        sendButton.contentDescription=if(state.busy) "Отправляем оповещение" else "Отправить оповещение"
        // Новая версия отправленного оповещения: очищаем поле и сообщаем об успехе
        val version=state.announcementSent
        // Example: if lastSentVersion is 3 and the state brings 4, the input is cleared and the
        // message and toast appear once. Later binds that still carry 4 do nothing here.
        if(version>lastSentVersion){
            lastSentVersion=version
            input.second.text?.clear()
            sent.visibility=View.VISIBLE
            sent.text="Оповещение отправлено"
            ErrorToast(0,activity,"Оповещение отправлено").show()
        }
        val home=state.adminHome
        // Without home data, the text shows either the loading message or the failure hint, and
        // the rest of the update is skipped.
        if(home==null){
            loadingText.text=if(state.loading)"Загружаем панель управления…" else "Не удалось загрузить. Нажмите обновить вверху."
            return
        }
        loadingText.visibility=View.GONE
        val currentSites=home.sites as List<String>
        // The composer appears only when there are sites and the account has announcements.manage.
        control.visibility=if(currentSites.isNotEmpty() && role.hasPermission("announcements.manage")) View.VISIBLE else View.GONE
        // The adapter is rebuilt only when the list content differs. The selection prefers
        // params["site"], then the previous spinner item. A value missing from the new list gives
        // indexOf -1, which is coerced to the first site.
        if(sites!=currentSites){
            val selectedSite=activity.viewModel.params["site"]?: siteSpinner.selectedItem?.toString()
            sites=currentSites
            siteSpinner.adapter=TextItemAdapter(currentSites, this, activity)
            siteSpinner.setSelection(sites.indexOf(selectedSite).coerceAtLeast(0))
        }
        sendButton.isEnabled=!state.busy && sites.isNotEmpty()
        // Everything below runs only for a new home object.
        if(lastData===home) return
        lastData=home
        // The order maps to stats slots 0 to 3: today, overdue, mine, average.
        listOf(home.today.toString(),home.overdue.toString(),home.mine.toString(),home.average)
            .forEachIndexed{ index, value -> stats.valueViews[index].text=value }
        stats.visibility=if(role.hasPermission("tickets.view")) View.VISIBLE else View.GONE
        // The urgent card follows the stats visibility, so both depend on tickets.view.
        urgent.parent.let{(it as View).visibility=stats.visibility}
        val queue=home.queue
        ticketSummary.text="${queue.total} ожидают"
        ticketGallery.setData(queue)
        (unread.parent as View).visibility=if(role.hasPermission("mail.manage")) View.VISIBLE else View.GONE
        val mail=home.mail
        mailSummary.text="${mail.total} непрочитанных писем"
        mailGallery.setData(mail)
        forum.removeAllViews()
        forum.addView(AppUtils.labeledRow(ui, "Форум", R.drawable.ic_forum, 14))
        forum.addView(ui.spacer(6))
        val canSeeForum=role.hasPermission("forum.access")
        val topics=home.topics.filterIsInstance<HomeTopic>()
        if(!canSeeForum) forum.addView(ui.text("Нет доступа",12,true,false,8))
        else if(topics.isEmpty()) forum.addView(ui.text("Пока нет тем",12,true,false,8))
        // Shows up to three topics. Each one is a clickable column with weight 1, and its click
        // listener receives that topic.
        if(canSeeForum) topics.take(3).forEach{ topic->
            forum.addView(ui.column(0).apply{
                isClickable=true
                isFocusable=true
                contentDescription="${topic.title}, просмотров: ${topic.views}"
                setOnClickListener(ActionClickListener(1, this@AnnouncementsPanel, topic))
                addView(ui.text(topic.title,13,false,false,12).apply{maxLines=1;ellipsize=TextUtils.TruncateAt.END})
                addView(ui.text("${topic.views} просмотров",10,true,false,8))
            },LinearLayout.LayoutParams(-1,0,1f))
        }

        online.removeAllViews()
        online.addView(AppUtils.labeledRow(ui, "Онлайн сейчас", R.drawable.ic_online, 14))
        online.addView(ui.spacer(8))
        val onlineUsers=home.online.filterIsInstance<OnlinePerson>()
        // Only entries marked online are counted. They are split by whether the role is exactly
        // "admin".
        val admins=onlineUsers.count { it.role=="admin" && it.online }
        val users=onlineUsers.count { it.role!="admin" && it.online }
        addOnlineRow("Администраторы",admins,R.color.gold)
        addOnlineRow("Пользователи",users,R.color.bluePrimary)
        online.isClickable=true
        online.isFocusable=true
        online.contentDescription="Онлайн сейчас: админов $admins, пользователей $users"
        // The click handler receives the whole home object.
        online.setOnClickListener(ActionClickListener(2, this, home))
        // The home data carries no month: the calendar loads the current month itself once, and
        // the duty cards follow whatever month the calendar holds.
        val dutyMonth=dutyCalendar.dutyMonth
        if(dutyMonth!=null) renderDuty(dutyMonth)
        // Assigning in the calendar depends on duty.manage.
        dutyCalendar.canAssign=role.hasPermission("duty.manage")
        // Загружаем календарь, если он ещё пуст и загрузка не идёт
        if(dutyCalendar.loadJob?.isActive!=true && dutyMonth==null){
            dutyCalendar.loadMonth(java.time.YearMonth.now().toString())
        }
        // Runs on every bind with data, even when the calendar was not re-rendered.
        dutyCalendar.updateNavigation()
    }
}

// The view-model map of the announcement form's saved values (site, ttl, text) and the stats grid's value views, as this panel names them.
private val MainViewModel.params: LinkedHashMap<String, String> get() = draftTexts
@Suppress("UNCHECKED_CAST")
private val MetricsGridView.valueViews: List<TextView> get() = clipOrMetricViews as List<TextView>
