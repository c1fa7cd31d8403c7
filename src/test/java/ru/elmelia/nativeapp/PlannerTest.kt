/*
 * Team planner and duty roster jobs (J58–J61), each driven from MainActivity against the
 * stand-in server: the weekly planner (stat cards, board, search, planning view, weeks, site
 * picker), the new-task dialog, a task's detail page and the duty calendar on the admin home.
 * Tasks and comments of other people are put straight into the server's state.
 */
package ru.elmelia.nativeapp

import android.widget.DatePicker
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.StandInServer
import stubs.server.Task
import stubs.server.User
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters

class PlannerTest : AppTest() {
    /**
     * Every read of server state goes through this getter. The !! throws if the server is not
     * running.
     */
    private val app get() = StandInServer.app!!
    /**
     * Both dates are fixed when the test instance is built, and the expected labels below are
     * derived from them.
     */
    private val today = LocalDate.now()
    /**
     * previousOrSame keeps a Monday as it is, and otherwise steps back. For example, Wednesday the
     * 12th gives Monday the 10th.
     */
    private val monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
    /**
     * Locks on the server object, the same lock the server holds while it changes its state.
     */
    private fun <T> state(read: () -> T): T = synchronized(app) { read() }
    /**
     * Formats the short day label. For example, 5 March becomes "05.03".
     */
    private fun day(d: LocalDate) = d.format(DateTimeFormatter.ofPattern("dd.MM"))

    /** A task of the week [week] made by admin on the server, with [status] set. */
    private fun task(title: String, status: String, priority: String = "medium", assignee: String = "", due: LocalDate? = null,
                     week: LocalDate = monday, site: String = "Главный офис") = state {
        // The task gets the next id from app.next("task") and is created by admin. A null due date
        // is stored as an empty string. Status is set after construction, then the task is stored
        // in app.tasks under its id.
        Task(app.next("task"), title, "Описание: $title", site, assignee, priority, week, due?.toString().orEmpty(), "admin", app.now())
            .also { it.status = status; app.tasks[it.id] = it }
    }

    /** Picks [option] in the shown spinner whose current choice reads [current]. */
    private fun choose(current: String, option: String) {
        // The spinner is found by the text of its current choice, taking the last match. It throws
        // when no shown spinner reads that text.
        val spinner = views().filterIsInstance<Spinner>().last { it.selectedItem?.toString() == current }
        // Selects the option by its position. first throws NoSuchElementException when the option
        // is missing; the idle that follows runs the selection listener.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it).toString() == option })
        idle()
    }

    /**
     * The planner is reached through the side menu, whose "Выйти" item marks it as open.
     */
    private fun openPlanner() {
        click("Открыть меню")
        waitUntil("the side menu") { has("Выйти") }
        click("Задачи")
        waitUntil("the planner") { has("Недельное планирование") && has("Всего задач") }
    }

    @Test
    fun j58_weeklyPlannerBoardSearchPlanningWeeksAndSites() {
        // Sidorova is put straight into the user map as an admin of the main office, so she
        // appears among the members without being in any task.
        state { app.users["sidorova"] = User(99, "sidorova", "sidorova-pass-1", "Светлана Сидорова", "admin", "Главный офис", true, null, app.now()) }
        // Only this task and the next two fall in this week at the main office. The next-week task
        // and the other site's task must stay off the board.
        task("Обновить антивирус", "in_progress", "critical", "admin", today.minusDays(1))
        task("Заменить картридж", "done", "high", due = today.plusDays(2))
        task("Проверить бэкапы", "planned")
        task("Настроить VPN", "planned", week = monday.plusDays(7))
        task("Починить сеть", "planned", site = "Северный филиал")
        signIn("sidorova", "sidorova-pass-1")
        openPlanner()
        waitUntil("the board") { has("Обновить антивирус") }
        // The stat cards read 3 tasks, 1 in progress, 1 overdue (the in-progress task due
        // yesterday) and 1 done. The done task due in two days does not count as overdue.
        assertTrue(screenText(), screenText().contains("3\nВсего задач\n1\nВ работе и на проверке\n1\nПросрочено\n1\nЗавершено"))
        // The critical priority shows as "Срочно", together with the assignee's name and the due
        // day.
        assertTrue(has("Текущая неделя") && has("Анна Администраторова · Срочно · до ${day(today.minusDays(1))}"))
        // An empty assignee shows as "Без исполнителя".
        assertTrue(has("Без исполнителя · Высокий приоритет · до ${day(today.plusDays(2))}"))
        type("Поиск задач", "картридж")
        assertTrue(has("Заменить картридж") && !has("Проверить бэкапы"))
        // Clearing the search brings the whole board back before the view is switched.
        type("Поиск задач", "")
        click("Планёрка")
        // One card per member (name, site), their week's tasks with status, then the unassigned.
        waitUntil("the planning view") { has("В работе · Срочно · до ${day(today.minusDays(1))}") && has("Светлана Сидорова") }
        // Each member's name appears on exactly one line in the planning view.
        assertEquals(1, screenText().lines().count { it == "Анна Администраторова" })
        assertTrue(screenText(), screenText().contains("Анна Администраторова\nГлавный офис\n1"))
        // Sidorova has no tasks this week, so her card shows the empty-week line.
        assertTrue(has("На эту неделю задач нет") && has("Без исполнителя") && has("Запланировано"))
        click("Доска")
        click("Следующая неделя")
        // Any week other than the current one is labelled "Рабочая неделя", and it shows only that
        // week's tasks.
        waitUntil("next week") { has("Рабочая неделя") && has("Настроить VPN") && !has("Проверить бэкапы") }
        click("Предыдущая неделя")
        waitUntil("this week again") { has("Текущая неделя") && has("Проверить бэкапы") }
        click("Главный офис ▾")
        click("Северный филиал")
        // The site picker's label changes to the chosen site, and the board then shows only that
        // site's tasks.
        waitUntil("the other site's board") { has("Северный филиал ▾") && has("Починить сеть") && !has("Проверить бэкапы") }
    }

    @Test
    fun j59_createTaskWithAssigneePriorityAndDueDate() {
        val due = today.plusDays(3)
        signIn("admin", "admin-pass-1")
        openPlanner()
        click("Новая задача")
        waitUntil("the new-task dialog") { has("Срок · не задан") }
        click("Создать")
        // Pressing create with an empty title shows the validation message and creates nothing.
        assertTrue(has("Введите название задачи"))
        type("Название", "Купить мышь")
        type("Описание", "Для бухгалтерии")
        choose("Без исполнителя", "Анна Администраторова")
        // The option "Срочный" is stored as the priority "critical", as the server check below
        // shows.
        choose("Обычный", "Срочный")
        click("Срок · не задан")
        // DatePicker months start at 0, so for example a due date in March is set as month 2.
        views().filterIsInstance<DatePicker>().single().updateDate(due.year, due.monthValue - 1, due.dayOfMonth)
        click("OK")
        click("Создать")
        waitUntil("the task on the board") { has("Анна Администраторова · Срочно · до ${day(due)}") && !has("Срок · не задан") }
        // single throws unless exactly one task exists, so the first create attempt made none.
        val t = state { app.tasks.values.single() }
        // The task takes the main office as its site and the current Monday as its week.
        assertEquals(listOf("Купить мышь", "Для бухгалтерии", "Главный офис", "admin", "critical", due.toString(), monday),
            listOf(t.title, t.body, t.site, t.assignee, t.priority, t.dueDate, t.week))
    }

    @Test
    fun j60_taskDetailWithComments() {
        val t = task("Обновить антивирус", "in_progress", "high", "admin", today.plusDays(1))
        // The comment is added to the task directly in server state, under the lock.
        state { t.comments += Triple("admin", "Начал с бухгалтерии", app.now()) }
        signIn("admin", "admin-pass-1")
        openPlanner()
        click("Обновить антивирус")
        waitUntil("the task page") { has("Ответственный: Анна Администраторова") && has("Начал с бухгалтерии") }
        // The detail page shows the due date as dd.MM.yyyy, unlike the board's dd.MM.
        assertTrue(has("В работе") && has("Срок: " + today.plusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))))
        assertTrue(has("Описание: Обновить антивирус") && has("Обсуждение · 1"))
        // Opening the page once raises the task's view count to 1.
        assertEquals(1, state { t.views })
        click("Назад")
        waitUntil("the planner again") { has("Недельное планирование") }
    }

    @Test
    fun j61_dutyCalendarAssignAndRemove() {
        // Next month is used, so its Saturdays lie in the future whatever today is.
        val month = today.plusMonths(1).withDayOfMonth(1)
        val saturday = month.with(TemporalAdjusters.firstInMonth(DayOfWeek.SATURDAY))
        signIn("admin", "admin-pass-1")
        waitUntil("the duty calendar") { has("Нажмите на выходной или праздник, чтобы назначить дежурного.") }
        click("Следующий месяц")
        // Calendar day labels begin with the date as LocalDate.toString gives it (yyyy-MM-dd),
        // followed by the day's state.
        waitUntil("next month") { has("$saturday, Назначить дежурного") }
        // Working days (no holiday falls on a third Wednesday) take no duty.
        assertTrue(has("${month.with(TemporalAdjusters.dayOfWeekInMonth(3, DayOfWeek.WEDNESDAY))}, Дежурные не назначены"))
        click("$saturday, Назначить дежурного")
        waitUntil("the day dialog") { has("Пока никто не назначен") }
        choose("Выберите администратора", "Анна Администраторова")
        click("Назначить")
        waitUntil("the duty on the calendar") { has("$saturday, Анна Администраторова") && !has("Пока никто не назначен") }
        // Exactly one duty on that Saturday, for admin at the main office.
        assertEquals(listOf("admin" to "Главный офис"), state { app.duties.filter { it.date == saturday }.map { it.admin to it.site } })
        click("$saturday, Анна Администраторова")
        click("Снять дежурство: Анна Администраторова")
        // Removing the only duty leaves the server's duty list empty, and the day offers
        // assignment again.
        waitUntil("the duty removed") { state { app.duties.isEmpty() } && has("$saturday, Назначить дежурного") }
    }
}
