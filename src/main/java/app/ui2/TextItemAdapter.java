/*
 * Shows list items as compact single-line text rows. The base ArrayAdapter inflates or reuses the
 * row for a fixed layout resource, and getView then restyles that row.
 */
package app.ui2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ru.elmelia.nativeapp.MainActivity;

public final class TextItemAdapter extends ArrayAdapter {

  public final AnnouncementsPanel screen;

  public TextItemAdapter(List items, AnnouncementsPanel screen, MainActivity context) {
    super(context, 2131427357, items);
    this.screen = screen;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    TextView textView = view instanceof TextView ? (TextView) view : null;
    if (textView != null) {
      // The float overload of setTextSize uses scaled-pixel units. With one max line and END
      // ellipsizing, long items are cut with a trailing ellipsis.
      textView.setTextSize(13.0f);
      textView.setMaxLines(1);
      textView.setEllipsize(TextUtils.TruncateAt.END);
      AnnouncementsPanel screen = this.screen;
      int leftPadding = screen.getUi().dp(3);
      int rightPadding = screen.getUi().dp(2);
      textView.setPadding(leftPadding, 0, rightPadding, 0);
    }
    return view;
  }
}
