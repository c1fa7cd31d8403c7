/*
 * A coroutine body that, when run, starts two sibling coroutines in the scope it was created with
 * and returns unit without waiting for either. The first gets the repository and the status view.
 * The second gets the repository, the cache helper, the item list, the file, the RecyclerView and
 * the adapter. b makes a fresh copy bound to a continuation and records the scope; h calls b and
 * then runs o on that copy.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.push.ResourceHelper;

public final class LoadChatsCoroutine2 extends g4.i_2 implements n4.p_2 {
    /**
     * Set only by b on the fresh copy, and read by o as the scope both children start in.
     */
    public Object scope;
    public final WallpaperRepository repository;
    public final q.Z_2 statusView;
    public final ResourceHelper cacheDir;
    public final ArrayList items;
    public final File file;
    public final RecyclerView list;
    public final WallpaperAdapter listener;

    public LoadChatsCoroutine2(WallpaperRepository repository, q.Z_2 statusView, ResourceHelper cacheDir, ArrayList items, File file, RecyclerView list, WallpaperAdapter listener, e4.d_2 continuation) {
        this.repository = repository;
        this.statusView = statusView;
        this.cacheDir = cacheDir;
        this.items = items;
        this.file = file;
        this.list = list;
        this.listener = listener;
        super(2, continuation);
    }

    @Override
    public final e4.d_2 b(e4.d_2 continuation, Object scope) {
        // Each run gets a new instance that carries the same captured views and data, so the scope
        // of one run never leaks into another.
        LoadChatsCoroutine2 coroutine = new LoadChatsCoroutine2(this.repository, this.statusView, this.cacheDir, this.items, this.file, this.list, this.listener, continuation);
        coroutine.scope = scope;
        return coroutine;
    }

    @Override
    public final Object h(Object scope, Object continuation) {
        y4.w_2 coroutineScope = (y4.w_2) scope;
        LoadChatsCoroutine2 coroutine = (LoadChatsCoroutine2) b((e4.d_2) continuation, coroutineScope);
        a4.y_2 unit = a4.y_2.a;
        coroutine.o(unit);
        return unit;
    }

    @Override
    public final Object o(Object result) {
        f4.a_2 suspended = f4.a_2.COROUTINE_SUSPENDED;
        H5.a_2.A(result);
        y4.w_2 coroutineScope = (y4.w_2) this.scope;
        // status updates and the file list load run side by side in the same scope
        y4.y_2.y(coroutineScope, null, null, new FlowCollectorCoroutine(this.repository, this.statusView, null), 3);
        y4.y_2.y(coroutineScope, null, null, new FileListLoadSuspend(this.repository, this.cacheDir, this.items, this.file, this.list, this.listener, null), 3);
        return a4.y_2.a;
    }
}
