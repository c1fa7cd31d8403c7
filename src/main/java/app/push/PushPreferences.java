/*
 * Opens one of three SharedPreferences files, chosen by kind, and reads stored push settings from
 * it: a JSON-encoded binding record and per-subscription boolean flags under encoded keys. The
 * default kind also clears its file when it looks restored from a backup.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import common.Keys;
import kotlin.Result.Failure;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import push.PushBinding;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public final class PushPreferences {
    public final SharedPreferences preferences;

    /**
     * Kinds 1 and 2 open fixed files; any other value opens the app-id file and runs the restore
     * check.
     */
    public PushPreferences(Context context, int kind) {
        switch (kind) {
            case 1:
                Intrinsics.checkNotNullParameter(context, "context");
                this.preferences = context.getSharedPreferences("device_call_preferences", 0);
                return;
            case 2:
                Intrinsics.checkNotNullParameter(context, "context");
                this.preferences = context.getSharedPreferences("native_push", 0);
                break;
            default:
                File noBackupFilesDir;
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", 0);
                this.preferences = sharedPreferences;
                noBackupFilesDir = context.getNoBackupFilesDir();
                // The marker lives in the no-backup directory, which Android leaves out of
                // backups; if the marker is missing but the prefs file has data, that data did not
                // come from this install, so it is cleared with a synchronous commit.
                File file = new File(noBackupFilesDir, "com.google.android.gms.appid-no-backup");
                if (!file.exists()) {
                    try {
                        // createNewFile returns false when the file already exists, so only the
                        // caller that creates it runs the clear.
                        if (file.createNewFile()) {
                            synchronized (this) {
                                if (!sharedPreferences.getAll().isEmpty()) {
                                    Log.i("FirebaseMessaging", "App restored, clearing state");
                                    synchronized (this) {
                                        sharedPreferences.edit().clear().commit();
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        // A failure to create the marker is only logged at debug level; the prefs
                        // stay untouched and the check runs again on the next construction.
                        if (Log.isLoggable("FirebaseMessaging", 3)) {
                            Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Both parts are URI-encoded, which escapes '|', so the separator is never ambiguous; the
     * first part is first passed through trimEnd with '/'. Example: ("a b", "c") gives "a%20b|c".
     */
    public static String encodePreferenceKey(String str, String str2) {
        return Uri.encode(StringsKt.trimEnd(str, new char[]{'/'})) + "|" + Uri.encode(str2);
    }

    /**
     * Same encoding as encodePreferenceKey; the flag lookups below build their keys with this one.
     */
    public static String encodeSubscriptionKey(String str, String str2) {
        return Uri.encode(StringsKt.trimEnd(str, new char[]{'/'})) + "|" + Uri.encode(str2);
    }

    public final PushBinding getBinding() {
        Object failure;
        SharedPreferences sharedPreferences = this.preferences;
        // No stored string means no binding, so null is returned.
        String string = sharedPreferences.getString("binding", null);
        if (string == null) {
            return null;
        }
        try {
            // All four keys are required; a missing key or malformed JSON throws, the throwable
            // becomes a Failure value, and the method returns null.
            JSONObject jSONObject = new JSONObject(string);
            String string2 = jSONObject.getString("owner");
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            String string3 = jSONObject.getString("username");
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            String string4 = jSONObject.getString("server");
            Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
            String string5 = jSONObject.getString("binding");
            Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
            failure = new PushBinding(string2, string3, string4, string5);
        } catch (Throwable th) {
            failure = ResultKt.createFailure(th);
        }
        if (failure instanceof Failure) {
            failure = null;
        }
        return (PushBinding) failure;
    }

    public final boolean isCustomEnabled(String token, String sound) {
        // Flags default to true, so a subscription with no stored entry counts as enabled; the key
        // is the prefix joined with the encoded pair.
        return preferences.getBoolean(Keys.joinText("custom:", encodeSubscriptionKey(token, sound)), true);
    }

    public final boolean isEnabled(String token, String sound) {
        return preferences.getBoolean(Keys.joinText("enabled:", encodeSubscriptionKey(token, sound)), true);
    }
}
