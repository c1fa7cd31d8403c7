/*
 * Holds one static helper that sets an AnimatedImageDrawable's repeat count to zero.
 */
package app.ui2;

import android.graphics.drawable.AnimatedImageDrawable;

/**
 * Вспомогательные методы для анимированных изображений.
 */
public abstract class DrawableUtils {

	// Анимация проигрывается один раз, без повторов
    public static void playOnce(AnimatedImageDrawable dr) {
        dr.setRepeatCount(0);
    }
}
