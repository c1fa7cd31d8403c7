/*
 * Carries the results of a RuStore update-info request back to UpdateChecker. Id 0 posts the
 * received AppUpdateInfo to the UI thread as a BackgroundTask, and c passes any failure to
 * onUpdateError; both carry the flag captured when the request was made. Other ids write flag to
 * the proxy_retention preference of a Context target.
 */
package app.mail;

import android.content.Context;
import android.content.SharedPreferences;

import app.push.BackgroundTask;

import kotlin.jvm.internal.Intrinsics;

import ru.rustore.sdk.core.tasks.OnFailureListener;
import ru.rustore.sdk.core.tasks.OnSuccessListener;

import ru.rustore.sdk.appupdate.model.AppUpdateInfo;

public final class UpdateCallback implements OnSuccessListener, OnFailureListener {
    public final int classId;
    public final Object target;
    public final boolean flag;

    /**
     * The argument order differs from the field order: target first, then flag, then the id.
     */
    public UpdateCallback(Object obj, boolean z, int i) {
        this.classId = i;
        this.target = obj;
        this.flag = z;
    }

    @Override
    public void onSuccess(Object obj) {
        switch (this.classId) {
            case 0: {
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
                Intrinsics.checkNotNullParameter(appUpdateInfo, "info");
                UpdateChecker updateChecker = (UpdateChecker) this.target;
                // The info is handled through runOnUiThread rather than on the callback's own
                // thread.
                updateChecker.activity.runOnUiThread(new BackgroundTask(updateChecker, appUpdateInfo, this.flag));
                return;
            }
            default: {
                SharedPreferences.Editor edit = ((Context) this.target).getSharedPreferences("rustore_services", 0).edit();
                edit.putBoolean("proxy_retention", this.flag);
                edit.apply();
                return;
            }
        }
    }

    @Override
    public void onFailure(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "it");
        ((UpdateChecker) this.target).onUpdateError(th, this.flag);
    }
}
