/*
 * URL span whose click opens the span's URL through the MainActivity held by the owning adapter,
 * overriding URLSpan's default click handling. Kind 0 expects the owner to be a MessageAdapter and
 * any other kind a MessageListAdapter; an owner of the wrong type throws ClassCastException on
 * click.
 */
package app.ui2;

import android.text.style.URLSpan;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import ru.elmelia.nativeapp.MainActivity;

public final class UrlClickSpan extends URLSpan {
    public final int kind;

    public final RecyclerView.Adapter owner;

    public UrlClickSpan(RecyclerView.Adapter adapter, String str, int i) {
        super(str);
        this.kind = i;
        this.owner = adapter;
    }

    @Override // android.text.style.URLSpan, android.text.style.ClickableSpan
    public final void onClick(View widget) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(widget, "widget");
                // The activity is read from the adapter at click time, not when the span is built.
                MainActivity mainActivity = ((MessageAdapter) this.owner).activity;
                String url = getURL();
                Intrinsics.checkNotNullExpressionValue(url, "getURL(...)");
                mainActivity.openLink(url);
                return;
            default:
                Intrinsics.checkNotNullParameter(widget, "widget");
                MainActivity mainActivity2 = ((MessageListAdapter) this.owner).activity;
                String url2 = getURL();
                Intrinsics.checkNotNullExpressionValue(url2, "getURL(...)");
                mainActivity2.openLink(url2);
                return;
        }
    }
}
