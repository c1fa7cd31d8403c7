/*
 * Immutable record for an attached file: id, name, MIME type, URLs, author, creation time, size
 * and media dimensions, compared by value over all thirteen fields. AttachmentParser.fromJson
 * builds one through the mask constructor, and isImage classifies the file by its MIME type.
 */
package app.helpdesk;

import format.FormatUtils;
import common.Keys;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class Attachment {
    public static final AttachmentParser Companion = new AttachmentParser();
    public final long durationMs;
    public final int height;
    public final int id;
    public final boolean legacy;
    public final long size;
    public final int width;

    /**
     * Throws on a null name, mime, url, createdAt or previewUrl; author alone is unchecked and may
     * be null.
     */
    public Attachment(int id, String name, String mime, String url, String author, String createdAt, boolean legacy, String previewUrl, int width, int height, long durationMs, long size, boolean isPublic) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(mime, "mime");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(createdAt, "createdAt");
        Intrinsics.checkNotNullParameter(previewUrl, "previewUrl");
        this.id = id;
        this.name = name;
        this.mime = mime;
        this.url = url;
        this.author = author;
        this.createdAt = createdAt;
        this.legacy = legacy;
        this.previewUrl = previewUrl;
        this.width = width;
        this.height = height;
        this.durationMs = durationMs;
        this.size = size;
        this.isPublic = isPublic;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Attachment) {
                Attachment attachment = (Attachment) obj;
                // All thirteen fields must match; author goes through areEqual, so two null
                // authors count as equal.
                if (this.id != attachment.id || !Intrinsics.areEqual(this.name, attachment.name) || !Intrinsics.areEqual(this.mime, attachment.mime) || !Intrinsics.areEqual(this.url, attachment.url) || !Intrinsics.areEqual(this.author, attachment.author) || !Intrinsics.areEqual(this.createdAt, attachment.createdAt) || this.legacy != attachment.legacy || !Intrinsics.areEqual(this.previewUrl, attachment.previewUrl) || this.width != attachment.width || this.height != attachment.height || this.durationMs != attachment.durationMs || this.size != attachment.size || this.isPublic != attachment.isPublic) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds id through previewUrl with 31 as multiplier; the next line then adds width,
        // height, durationMs, size and isPublic in that order.
        int hash = FormatUtils.mixHash(Keys.mixField(FormatUtils.mixHash(FormatUtils.mixHash(FormatUtils.mixHash(FormatUtils.mixHash(FormatUtils.mixHash(Integer.hashCode(this.id) * 31, 31, this.name), 31, this.mime), 31, this.url), 31, this.author), 31, this.createdAt), 31, this.legacy), 31, this.previewUrl);
        return Boolean.hashCode(this.isPublic) + ((Long.hashCode(this.size) + ((Long.hashCode(this.durationMs) + Keys.mixInt(this.height, Keys.mixInt(this.width, hash, 31), 31)) * 31)) * 31);
    }

    /**
     * The prefix test is case-sensitive: image/png counts as an image, while IMAGE/PNG or an empty
     * mime does not.
     */
    public final boolean isImage() {
        return StringsKt.startsWith(this.mime, "image/", false);
    }

    @Override
    public final String toString() {
        // The isPublic field is printed under the label public.
        return "Attachment(id=" + this.id + ", name=" + this.name + ", mime=" + this.mime + ", url=" + this.url + ", author=" + this.author + ", createdAt=" + this.createdAt + ", legacy=" + this.legacy + ", previewUrl=" + this.previewUrl + ", width=" + this.width + ", height=" + this.height + ", durationMs=" + this.durationMs + ", size=" + this.size + ", public=" + this.isPublic + ")";
    }

    // Uses defaults for the trailing fields whose bit is set in mask.
    public Attachment(int id, String name, String mime, String url, String author, String createdAt, boolean legacy, String previewUrl, int width, int height, long durationMs, long size, boolean isPublic, int mask) {
        // Bits 128 to 4096 map in turn to previewUrl, width, height, durationMs, size and
        // isPublic, and lower bits have no effect. For example, mask 384 gives an empty previewUrl
        // and width 0. With bit 128 set, a null previewUrl also gets through, because the checked
        // constructor then receives an empty string.
        this(id, name, mime, url, author, createdAt, legacy, (mask & 128) != 0 ? "" : previewUrl, (mask & 256) != 0 ? 0 : width, (mask & 512) != 0 ? 0 : height, (mask & 1024) != 0 ? 0L : durationMs, (mask & 2048) != 0 ? 0L : size, (mask & 4096) != 0 ? false : isPublic);
    }
    /**
     * The only String field with no null check, so it may be null.
     */
    public final String author;
    public final String createdAt;
    public final boolean isPublic;
    public final String mime;
    public final String name;
    public final String previewUrl;
    public final String url;
}
