/*
 * A coroutine body that, when run, starts two sibling coroutines in the scope it was created with
 * and returns unit without waiting for either. The first gets the repository and the status view.
 * The second gets the repository, the cache helper, the item list, the file, the RecyclerView and
 * the adapter. b makes a fresh copy bound to a continuation and records the scope; h calls b and
 * then runs o on that copy.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.push.ResourceHelper;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class LoadChatsCoroutine2 extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set only by b on the fresh copy, and read by o as the scope both children start in.
     */
    public Object scope;
    public final WallpaperRepository repository;
    public final AppCompatTextView statusView;
    public final ResourceHelper cacheDir;
    public final ArrayList items;
    public final File file;
    public final RecyclerView list;
    public final WallpaperAdapter listener;

    public LoadChatsCoroutine2(WallpaperRepository repository, AppCompatTextView statusView, ResourceHelper cacheDir, ArrayList items, File file, RecyclerView list, WallpaperAdapter listener, Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.statusView = statusView;
        this.cacheDir = cacheDir;
        this.items = items;
        this.file = file;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // Each run gets a new instance that carries the same captured views and data, so the scope
        // of one run never leaks into another.
        LoadChatsCoroutine2 coroutine = new LoadChatsCoroutine2(this.repository, this.statusView, this.cacheDir, this.items, this.file, this.list, this.listener, continuation);
        coroutine.scope = scope;
        return coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        LoadChatsCoroutine2 coroutine = (LoadChatsCoroutine2) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // the file list load runs in the same scope
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FileListLoadSuspend(this.repository, this.cacheDir, this.items, this.file, this.list, this.listener, null));
        return Unit.INSTANCE;
    }
}
