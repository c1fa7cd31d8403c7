/*
 * Starts a smooth scroll to a list position for ChatScreen. The two constructors differ only in
 * argument order: (host, position, manager) sets mode 0 and (host, manager, position) sets mode 1.
 * Both modes use a LinearSmoothScroller on the host's activity.
 */
package app.ui2;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;


public final class ScrollRunnable2 implements Runnable
{
    public final int mode;
    public final ChatScreen host;
    public final int position;
    public final LinearLayoutManager layoutManager;

    public ScrollRunnable2(ChatScreen host, int position, LinearLayoutManager layoutManager)
    {
        mode = 0;
        this.host = host;
        this.position = position;
        this.layoutManager = layoutManager;
    }

    public ScrollRunnable2(ChatScreen host, LinearLayoutManager layoutManager, int position)
    {
        mode = 1;
        this.host = host;
        this.layoutManager = layoutManager;
        this.position = position;
    }

    @Override
    public final void run()
    {
        switch(mode)
        {
            case 0:
            {
                // The check runs when the runnable runs, so if the screen has left the window by
                // then, nothing happens.
                if (host.root.isAttachedToWindow())
                {
                    RecyclerView.SmoothScroller top = new LinearSmoothScroller(host.activity);
                    top.setTargetPosition(position);
                    layoutManager.startSmoothScroll(top);
                }
                return;
            }
            default:
            {
                if (host.root.isAttachedToWindow())
                {
                    RecyclerView.SmoothScroller lazy = new LinearSmoothScroller(host.activity);
                    lazy.setTargetPosition(position);
                    layoutManager.startSmoothScroll(lazy);
                }
                return;
            }
        }
    }
}
