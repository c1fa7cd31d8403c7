/*
 * Receives a File for an attachment and, depending on the construction index, opens it, saves it
 * through the document launcher, or shares it through a chooser. The save and share branches do
 * nothing once the activity is finishing or destroyed. The save branch parks the file for
 * ActivityResultHandler, which copies it once the user has picked a destination.
 */
package app.mail;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.helpdesk.Attachment;
import app.toast.ErrorToast;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import ru.elmelia.nativeapp.MainActivity;

public final class FileResultCallback implements Function1 {
    public final int $r8$classId;
    public final MainActivity this$0;
    public final Attachment $attachment;

    public FileResultCallback(MainActivity mainActivity, Attachment attachment, int i) {
        this.$r8$classId = i;
        this.this$0 = mainActivity;
        this.$attachment = attachment;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.this$0;
        Attachment attachment = this.$attachment;
        File file = (File) obj;
        switch (this.$r8$classId) {
            case 0: {
                int i = MainActivity.DEFAULT_FLAGS;
                mainActivity.openDownloadedFile(attachment, file);
                return unit;
            }
            case 1: {
                int i2 = MainActivity.DEFAULT_FLAGS;
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    // The file waits in pendingPhotoFile until the document result arrives.
                    // ActivityResultHandler then clears it and passes it to SavePhotoJob.
                    mainActivity.pendingPhotoFile = file;
                    String name = attachment.name;
                    // When w4.i_2.n0 is true for the name, the fixed name "Nimbo_photo.jpg" is
                    // offered instead.
                    String str = StringsKt.isBlank(name) ? "Nimbo_photo.jpg" : name;
                    mainActivity.saveLauncher.launch(str);
                }
                return unit;
            }
            default: {
                int i3 = MainActivity.DEFAULT_FLAGS;
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    // The content uri uses the authority packageName + ".files", so it needs a
                    // FileProvider declared under that authority.
                    Uri uriD = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".files", file);
                    Object objCreateFailure;
                    // Any Throwable from building or starting the chooser is caught and wrapped
                    // through H5.a_2.i. A non-null a4.l.a result then shows the no-app message.
                    try {
                        String str2 = attachment.mime;
                        ClipData clipDataNewRawUri = ClipData.newRawUri("Фото", uriD);
                        Intent intentAddFlags = new Intent("android.intent.action.SEND").setType(StringsKt.isBlank(str2) ? "image/*" : str2).putExtra("android.intent.extra.STREAM", uriD);
                        intentAddFlags.setClipData(clipDataNewRawUri);
                        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, so the receiving app can read
                        // the stream. The ClipData carries the same uri.
                        mainActivity.startActivity(Intent.createChooser(intentAddFlags.addFlags(1), "Переслать фотографию"));
                        objCreateFailure = unit;
                    } catch (Throwable th) {
                        objCreateFailure = ResultKt.createFailure(th);
                    }
                    if (objCreateFailure instanceof Result.Failure) {
                        new ErrorToast(0, mainActivity, "Не найдено приложение для отправки").show();
                    }
                }
                return unit;
            }
        }
    }
}
