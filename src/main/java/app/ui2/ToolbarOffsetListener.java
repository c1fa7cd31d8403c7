/*
 * Drives the collapsing profile header from the app bar's scroll offset. The offset becomes a 0 to
 * 1 progress value.
 */
package app.ui2;

import androidx.core.graphics.ColorUtils;
import android.view.View;
import com.google.android.material.appbar.AppBarLayout;

import app.ui.util.AppViewUtils;

public final class ToolbarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

  public final ProfileView screen;

  public ToolbarOffsetListener(ProfileView screen) {
    this.screen = screen;
  }

  @Override
  public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    float progress = 0.0f;

    if (appBarLayout.getTotalScrollRange() > 0) {
      // With a zero scroll range, progress stays 0 and the header shows as fully expanded.
      progress = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
    }

    ProfileView screen = this.screen;

    // The compact bar fades in between progress 0.55 and 0.95; for example, 0.75 gives an alpha of
    // 0.5. It stays hidden from accessibility until it is more than half opaque.
    float compactAlpha = AppViewUtils.coerceInFloat((progress - 0.55f) / 0.4f, 0.0f, 1.0f);
    screen.compactBar.setAlpha(compactAlpha);
    screen.compactBar.setImportantForAccessibility(
      screen.compactBar.getAlpha() > 0.5f ? 0 : 4
    );

    int baseColor = screen.views.color(2131034142);
    // The toolbar colour goes from transparent to the opaque base colour as the bar collapses.
    int targetAlpha = (int) (255 * progress);
    int finalColor = ColorUtils.setAlphaComponent(baseColor, targetAlpha);

    screen.toolbar.setBackgroundColor(finalColor);

    View targetView = screen.getHero();
    // The header shrinks evenly to 70 percent at full collapse.
    float scale = 1.0f - progress * 0.3f;
    targetView.setScaleX(scale);
    targetView.setScaleY(targetView.getScaleX());
  }
}
