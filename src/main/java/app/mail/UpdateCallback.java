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

import ru.rustore.sdk.appupdate.model.AppUpdateInfo;

public final class UpdateCallback implements v5.d_2, v5.c_2, P1.e_2 {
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
    public void b(Object obj) {
        switch (this.classId) {
            case 0: {
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
                o4.h_2.e(appUpdateInfo, "info");
                UpdateChecker updateChecker = (UpdateChecker) this.target;
                // The info is handled through runOnUiThread rather than on the callback's own
                // thread.
                updateChecker.activity.runOnUiThread(new BackgroundTask(updateChecker, appUpdateInfo, this.flag));
                return;
            }
            default: {
                SharedPreferences.Editor edit = r5.q_2.A((Context) this.target).edit();
                edit.putBoolean("proxy_retention", this.flag);
                edit.apply();
                return;
            }
        }
    }

    @Override
    public void c(Throwable th) {
        o4.h_2.e(th, "it");
        ((UpdateChecker) this.target).onUpdateError(th, this.flag);
    }
}
