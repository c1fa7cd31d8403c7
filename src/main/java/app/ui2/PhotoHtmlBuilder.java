/*
 * Produces the final HTML body of an article as the result of a suspend lambda. invoke creates a
 * fresh copy bound to the continuation and runs invokeSuspend, which does all the work without
 * ever suspending. The build starts from the stored article body when the editor text and HTML are
 * unchanged. Otherwise it starts from the new HTML plus the media tags matched in the stored body.
 * It then reads, downsizes, orients and re-encodes each picked photo and appends it inline. Errors
 * surface as exceptions with user-facing messages, and the body is rejected once its UTF-8 size
 * reaches the limit.
 */
package app.ui2;

import java.util.Iterator;
import kotlin.sequences.Sequence;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;

import kotlin.ResultKt;
import app.ui.util.AppViewUtils;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

// Builds the article HTML: keeps media tags of the stored body when it was edited and appends the picked photos as base64 JPEG images
public final class PhotoHtmlBuilder extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super String>, Object> {
    /**
     * Shared editor whose article, bodyText, bodyHtml and activity are read during the build;
     * article is null when there is no stored article.
     */
    public final KnowledgeEditor editor;
    /**
     * Current editor text, compared with the editor's bodyText to detect an edit.
     */
    public final String text;
    /**
     * Current HTML; it becomes the starting body whenever there is no stored article or the
     * content changed.
     */
    public final String html;
    /**
     * Content URIs of the chosen photos, appended in list order; an empty list adds no images.
     */
    public final List photoUris;

    public PhotoHtmlBuilder(KnowledgeEditor editor, String text, String html, List photoUris, Continuation completion) {
        // Arity 2 matches the Function2 shape of scope plus continuation.
        super(2, completion);
        this.editor = editor;
        this.text = text;
        this.html = html;
        this.photoUris = photoUris;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The captured fields are copied so each invocation runs on its own instance with the
        // given continuation; the scope value is not used.
        return new PhotoHtmlBuilder(this.editor, this.text, this.html, this.photoUris, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super String> continuation) {
        // Runs the body at once; since invokeSuspend never returns the suspended marker, the
        // result is the finished HTML string.
        return ((PhotoHtmlBuilder) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            KnowledgeEditor knowledgeEditor = this.editor;
            KnowledgeDetail knowledgeDetail = knowledgeEditor.article;
            String str;
            // A stored article with unchanged text and HTML reuses the stored body as it is, so
            // its existing media stays once and is not appended again below.
            if (knowledgeDetail != null && Intrinsics.areEqual(this.text, knowledgeEditor.bodyText) && this.html.equals(knowledgeEditor.bodyHtml)) {
                KnowledgeDetail storedArticle = knowledgeEditor.article;
                Intrinsics.checkNotNull(storedArticle);
                str = storedArticle.body;
            } else {
                // For a new article or edited content, the build starts from the editor's HTML.
                str = this.html;
            }
            // This is the edited case with a stored article: the new HTML may have lost the stored
            // media, so every match found in the stored body is appended after it.
            if (knowledgeEditor.article != null && (!Intrinsics.areEqual(this.text, knowledgeEditor.bodyText) || !this.html.equals(knowledgeEditor.bodyHtml))) {
                Regex mediaPattern = new Regex("<(img|video)\\b[^>]*>", RegexOption.IGNORE_CASE);
                KnowledgeDetail storedArticle = knowledgeEditor.article;
                Intrinsics.checkNotNull(storedArticle);
                Sequence matches = mediaPattern.findAll(storedArticle.body, 0);
                Iterator matchIterator = matches.iterator();
                // re-append the media tags of the stored body, closing video tags
                while (matchIterator.hasNext()) {
                    MatchResult match = (MatchResult) matchIterator.next();
                    String tag = match.getValue();
                    Intrinsics.checkNotNullExpressionValue(tag, "group(...)");
                    // The whole matched text is appended; a closing video tag follows only when W
                    // holds for the first group and "video", so an opened video element is ended.
                    String closingTag = StringsKt.equals(match.getGroupValues().get(1), "video", true) ? "</video>" : "";
                    str = str + tag + closingTag;
                }
            }
            for (Uri uri : (List<Uri>) this.photoUris) {
                // openInputStream can throw a checked exception for an unreadable URI; that
                // exception reaches the caller through the catch-all at the end.
                InputStream stream = knowledgeEditor.activity.getContentResolver().openInputStream(uri);
                if (stream != null) {
                    byte[] photoData;
                    try {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        // Copies the stream in 8 KiB chunks, keeping a running byte count.
                        byte[] chunk = new byte[8192];
                        int total = 0;
                        while (true) {
                            int read = stream.read(chunk);
                            if (read >= 0) {
                                total += read;
                                // 12582912 is 12 × 1024 × 1024; the check runs after every chunk,
                                // so reading stops as soon as the total passes it instead of
                                // loading the whole file first.
                                if (total > 12582912) {
                                    throw new IllegalArgumentException("Фото должно быть меньше 12 МБ");
                                }
                                buffer.write(chunk, 0, read);
                                continue;
                            }
                            // A negative read count marks end of stream.
                            photoData = buffer.toByteArray();
                            break;
                        }
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            AppViewUtils.closeFinally(stream, e);
                        }
                    }
                    // On the normal path the stream is closed once all bytes are in memory.
                    AppViewUtils.closeFinally(stream, null);
                    if (photoData != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first decode reads only the dimensions, without allocating pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(photoData, 0, photoData.length, options);
                        // A width that is not positive means the bytes are not a decodable image,
                        // so the photo is rejected with an argument error.
                        if (options.outWidth <= 0) {
                            throw new IllegalArgumentException("Выберите изображение");
                        }
                        BitmapFactory.Options options2 = new BitmapFactory.Options();
                        options2.inSampleSize = 1;
                        // downsample until the longer side is at most 1000 px
                        while (Math.max(options.outWidth, options.outHeight) / options2.inSampleSize > 1000) {
                            options2.inSampleSize *= 2;
                        }
                        // The second decode produces the reduced bitmap; null means the full
                        // decode failed even though reading the bounds succeeded.
                        Bitmap decoded = BitmapFactory.decodeByteArray(photoData, 0, photoData.length, options2);
                        if (decoded == null) {
                            throw new IllegalStateException("Не удалось открыть фото");
                        }
                        Object exifOrientation;
                        try {
                            ByteArrayInputStream exifStream = new ByteArrayInputStream(photoData);
                            // EXIF is read from the original bytes because the decoded bitmap
                            // carries no metadata; a missing tag defaults to 1, upright.
                            exifOrientation = new ExifInterface(exifStream).getAttributeInt("Orientation", 1);
                        } catch (Throwable e) {
                            exifOrientation = ResultKt.createFailure(e);
                        }
                        // Any failure while reading EXIF is treated as orientation 1, leaving the
                        // image as decoded.
                        if (exifOrientation instanceof Result.Failure) {
                            exifOrientation = 1;
                        }
                        int orientation = ((Number) exifOrientation).intValue();
                        Matrix matrix = new Matrix();
                        // Values 1–8 follow the EXIF orientation codes. 2 and 4 mirror, 3 turns
                        // 180°, 6 and 8 turn 90° and 270°, and 5 and 7 turn and then mirror
                        // horizontally. Any other value leaves the matrix as identity.
                        switch (orientation) {
                            case 1:
                                break;
                            case 2:
                                matrix.setScale(-1.0f, 1.0f);
                                break;
                            case 3:
                                matrix.setRotate(180.0f);
                                break;
                            case 4:
                                matrix.setScale(1.0f, -1.0f);
                                break;
                            case 5:
                                matrix.setRotate(90.0f);
                                matrix.postScale(-1.0f, 1.0f);
                                break;
                            case 6:
                                matrix.setRotate(90.0f);
                                break;
                            case 7:
                                matrix.setRotate(270.0f);
                                matrix.postScale(-1.0f, 1.0f);
                                break;
                            case 8:
                                matrix.setRotate(270.0f);
                                break;
                        }
                        Bitmap oriented;
                        // An identity matrix skips the copy; otherwise a filtered, transformed
                        // copy is made, which also swaps width and height for 90° and 270° turns.
                        if (matrix.isIdentity()) {
                            oriented = decoded;
                        } else {
                            oriented = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                            Intrinsics.checkNotNullExpressionValue(oriented, "createBitmap(...)");
                        }
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Re-encoding as JPEG at quality 75 writes no EXIF block, so the rotation
                        // applied above is not applied again from a tag.
                        oriented.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
                        // Both bitmaps are released after compression; the check keeps the same
                        // object from being recycled twice when no transform was needed.
                        if (oriented != decoded) {
                            oriented.recycle();
                        }
                        decoded.recycle();
                        // Flag 2 is Base64.NO_WRAP, which keeps the data URI free of line breaks
                        // inside the src attribute.
                        str = str + "<img src=\"data:image/jpeg;base64," + Base64.encodeToString(byteArrayOutputStream.toByteArray(), 2) + "\">";
                        continue;
                    }
                }
                // Reached when the resolver returns no stream for the URI.
                throw new IllegalStateException("Не удалось открыть фото");
            }
            byte[] bytes = str.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            // The limit counts UTF-8 bytes, not characters, so non-ASCII text weighs more than one
            // unit per character; bodies of 900000 bytes or more fail.
            if (bytes.length < 900000) {
                return str;
            }
            throw new IllegalArgumentException("Статья слишком большая. Добавьте меньше фотографий");
        } catch (Throwable thrown) {
            // Every throwable, checked ones from the content resolver included, leaves unwrapped
            // through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
