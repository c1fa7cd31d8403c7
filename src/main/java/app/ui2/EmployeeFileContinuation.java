/*
 * Continuation object for WallpaperRepository.downloadFile that holds a data source, client, file,
 * state, result and label between entries and points back to its repository.
 */
package app.ui2;

import java.io.File;

import app.helpdesk.ApiClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmployeeFileContinuation extends ContinuationImpl {
    public WallpaperRepository dataSource;
    public ApiClient employee;
    public File file;
    public int state;
    public Object result;
    public int label;
    public final WallpaperRepository owner;

    public EmployeeFileContinuation(WallpaperRepository wallpaperRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = wallpaperRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the resumed value, sets the top bit of label, and re-enters downloadFile with
        // placeholder arguments and this object last.
        this.label |= Integer.MIN_VALUE;
        return this.owner.downloadFile(null, 0, 0, this);
    }
}
