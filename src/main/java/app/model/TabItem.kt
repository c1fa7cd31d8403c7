/*
 * One tab of the bottom bar: the page it opens, its label and its icon.
 */
package app.model

import app.mail.Screen

data class TabItem(val screen: Screen, val label: String, val icon: Int)
