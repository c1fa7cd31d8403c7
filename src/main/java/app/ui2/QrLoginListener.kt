/*
 * Callback of QrLoginPanel. After a device sign-in is confirmed the panel calls onUpdate twice,
 * 1.5 seconds apart, so the owner can refresh what it shows (the list of signed-in sessions).
 */
package app.ui2

fun interface QrLoginListener {
    fun onUpdate()
}
