/*
 * Wraps an InputConnection so that content committed by an input method, such as an image URI,
 * goes to the app's edit text first. commitContent can request read permission, then copies the
 * content info into the extras. It builds a clip with the platform builder on API 31 and later, or
 * a compatibility builder below that. The resulting payload goes to
 * ViewTagStore.performReceiveContent. If permission fails, or the view leaves any payload
 * unconsumed, the untouched original arguments go to the wrapped connection instead.
 */
package ime.content;

import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import androidx.core.view.inputmethod.InputContentInfoCompat;

import androidx.appcompat.widget.AppCompatEditText;

import android.content.ClipData;
import android.content.ClipDescription;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final View callback;

    public ContentCommitConnection(InputConnection inputConnection, View callback) {
        super(inputConnection, false);
        this.callback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // The content info is nested two WakeLockHolder levels deep, with outer tag 4 and inner
        // tag 3, which is why every later read unwraps value.value.
        InputContentInfoCompat contentInfoWrapper = InputContentInfoCompat.wrap(inputContentInfo);
        Bundle extras;
        // Flag bit 1 asks for a read grant on the content URI before the URI is used.
        if ((flags & 1) != 0) {
            try {
                ((InputContentInfo) contentInfoWrapper.unwrap()).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return super.commitContent(inputContentInfo, flags, opts);
            }
            InputContentInfo inputContentInfo2 = (InputContentInfo) contentInfoWrapper.unwrap();
            // The extras are copied rather than changed in place, so the caller's bundle stays as
            // it was. The content info is stored under the androidx extra key so the receiver can
            // reach it.
            extras = opts == null ? new Bundle() : new Bundle(opts);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo2);
        } else {
            // Without that flag the caller's bundle, which may be null, is passed through
            // unchanged.
            extras = opts;
        }
        ClipDescription description = ((InputContentInfo) contentInfoWrapper.unwrap()).getDescription();
        InputContentInfoCompat wrapper = contentInfoWrapper;
        ClipData clip = new ClipData(description, new ClipData.Item(((InputContentInfo) wrapper.unwrap()).getContentUri()));
        ContentInfoCompat.Builder it;
        if (Build.VERSION.SDK_INT >= 31) {
            // Both builders get the same clip and source value 2, so the payload is built the same
            // way on every API level.
            it = new ContentInfoCompat.Builder(clip, 2);
        } else {
            ContentInfoCompat.Builder compatBuilder = new ContentInfoCompat.Builder(clip, 2);
            it = compatBuilder;
            compatBuilder.setClip(clip);
            compatBuilder.setSource(2);
        }
        it.setLinkUri(((InputContentInfo) wrapper.unwrap()).getLinkUri());
        it.setExtras(extras);
        ContentInfoCompat contentPayloadBuild = it.build();
        // A non-null result means the view did not consume the content.
        ContentInfoCompat payloadKeyboard = ViewCompat.performReceiveContent((AppCompatEditText) this.callback, contentPayloadBuild);
        if (payloadKeyboard != null) {
            return super.commitContent(inputContentInfo, flags, opts);
        }
        return true;
    }
}
