/*
 * Builds the centred placeholder content shown when a load fails or is empty. It reads the view
 * factory and app state from the holder. The layout runs top to bottom: a direction-dependent
 * icon, the title, an optional subtitle and an optional retry button. The column is then wrapped
 * by the factory.
 */
package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

import app.elmelia.core.TaskDispatcher;
import app.call.ReactionsHost;
import app.common.PriorityFormatter;
import app.mail.AppState;
import app.serial.ViewFactory;
import app.ui.util.AppViewUtils;

public final class RetryContentProvider implements n4.a_2 {

  public final ReactionsHost holder;
  public final boolean outgoing;
  public final String title;
  public final String subtitle;
  public final boolean noRetry;

  public RetryContentProvider(
      ReactionsHost holder,
      boolean outgoing,
      String title,
      String subtitle,
      boolean noRetry) {
      
    this.holder = holder;
    this.outgoing = outgoing;
    this.title = title;
    this.subtitle = subtitle;
    this.noRetry = noRetry;
  }

  @Override
  public final Object a() {
    ReactionsHost holder = this.holder;
    ViewFactory factory = (ViewFactory) holder.factory;
    LinearLayout layout = factory.verticalLayout(16);
    layout.setGravity(1);
    // The outgoing flag only chooses which drawable resource is used as the icon.
    int icon = this.outgoing ? 2131165415 : 2131165387;
    ViewFactory factory1 = (ViewFactory) holder.factory;
    // factory1 is the same holder.factory read a second time, so the icon, spacers and button all
    // come from one factory.
    layout.addView(PriorityFormatter.icon(factory1, icon, false));
    layout.addView(factory1.spacer(10));
    String titleText = this.title;
    TextView view = ViewFactory.label((ViewFactory) holder.factory, titleText, 17, false, true, 4);
    view.setGravity(17);
    layout.addView(view);
    String subtitleText = this.subtitle;
    // The subtitle must be non-null, because length() is called on it. An empty subtitle skips
    // both its spacer and its label.
    if (subtitleText.length() > 0) {
      layout.addView(factory1.spacer(4));
      TextView view1 = ViewFactory.label((ViewFactory) holder.factory, subtitleText, 14, true, false, 8);
      view1.setGravity(17);
      layout.addView(view1);
    }
    // The retry button appears only when retry is allowed and the state is not already loading. A
    // reload already in progress therefore shows no button.
    if (!this.noRetry) {
      boolean loading = ((AppState) holder.state).loading;
      if (!loading) {
        layout.addView(factory1.spacer(8));
        // The button runs a TaskDispatcher of kind 11 bound to the holder.
        layout.addView(AppViewUtils.createTextButton(factory1, "\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c", false,
            new TaskDispatcher(11, holder)));
      }
    }
    return factory.wrap(layout, null);
  }
}
