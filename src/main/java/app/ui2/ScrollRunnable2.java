/*
 * Starts a smooth scroll to a list position for ChatScreen. The two constructors differ only in
 * argument order: (host, position, manager) sets mode 0 and (host, manager, position) sets mode 1.
 * Mode 0 uses a com.google.android.material.datepicker.t_2 scroller, and mode 1 uses a
 * ChatSmoothScroller bound to the host.
 */
package app.ui2;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.scroll.ChatSmoothScroller;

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
                    o0.B_2 top = new com.google.android.material.datepicker.t_2(host.activity, 1);
                    top.a = position;
                    layoutManager.D0(top);
                }
                return;
            }
            default:
            {
                if (host.root.isAttachedToWindow())
                {
                    o0.B_2 lazy = new ChatSmoothScroller(host, host.activity, 1);
                    lazy.a = position;
                    layoutManager.D0(lazy);
                }
                return;
            }
        }
    }
}
