/*
 * The tabs of the chat-info / profile pager (ProfileView). The order matters: ProfileView picks the
 * subtitle and the entry builder of a tab by its ordinal (0 members, 1 media, 3 links, 5 voice, 6
 * groups). span is the label shown in the tab strip and in the compact subtitle.
 */
package app.ui2

enum class ProfileTab(val span: String) {
    MEMBERS("Участники"),
    MEDIA("Медиа"),
    FILES("Файлы"),
    LINKS("Ссылки"),
    MUSIC("Музыка"),
    VOICE("Голосовые"),
    GROUPS("Группы"),
}
