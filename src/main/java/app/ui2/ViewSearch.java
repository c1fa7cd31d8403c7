/*
 * Finds a shown PhotoMessageView for a file URL by walking the view tree depth first.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class ViewSearch {
    /**
     * Starts empty; a weak reference does not keep its view from being collected.
     */
    public static WeakReference lastView = new WeakReference(null);

    public static PhotoMessageView findViewByFileUrl(View view, String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // A hidden view ends the search for its whole subtree, since isShown is also false for its
        // children.
        if (view == null || !view.isShown()) {
            return null;
        }
        if ((view instanceof PhotoMessageView) && Intrinsics.areEqual(((PhotoMessageView) view).getFileUrl(), url) && ((PhotoMessageView) view).getVisibleImageBounds() != null) {
            return (PhotoMessageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            // Children are tried in index order, and the first hit wins.
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                PhotoMessageView found = findViewByFileUrl(childAt, url);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        return null;
    }
}
