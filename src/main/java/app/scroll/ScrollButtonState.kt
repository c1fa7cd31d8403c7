/*
 * Latch of the chat screen's scroll-to-bottom button: visible stays set after an upward scroll by
 * the user until the list reaches its end, search starts or the button is hidden explicitly.
 */
package app.scroll

class ScrollButtonState {
    @JvmField var visible = false
}
