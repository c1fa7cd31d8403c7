/*
 * Feeds each frame of a ValueAnimator into a MessageRowView: mode 0 drives dragOffset, and any
 * other mode drives swipeProgress, with updateLayout re-run in both cases.
 */
package app.ui2

import android.animation.ValueAnimator

// Класс: слушатель обновления анимации
class ViewAnimationListener(private val view: MessageRowView, private val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    /**
     * animatedValue is cast to Float, so the animator must produce floats, for example
     * ValueAnimator.ofFloat; an int animator would throw ClassCastException.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            // Only the drag-offset branch calls invalidate() after updateLayout.
            0 -> {
                // установка значения смещения
                view.dragOffset = (animator.animatedValue as Float)
                // обновление макета для отражения изменений
                view.updateLayout()
                // перерисовка представления
                view.invalidate()
            }

            else -> {
                // установка значения анимации прогресса
                view.swipeProgress = (animator.animatedValue as Float)
                // обновление макета для отражения изменений
                view.updateLayout()
            }
        }
    }
}
