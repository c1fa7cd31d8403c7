/*
 * Turns a JSON object into an Attachment, reading each field by key and relying on the JSON
 * library's defaults when a key is absent.
 */
package app.helpdesk;

import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class AttachmentParser {
    public static Attachment fromJson(JSONObject json, boolean legacy) {
        // A null json is rejected, reported under the name j, before any field is read.
        Intrinsics.checkNotNullParameter(json, "j");
        int id = json.optInt("id");
        // Each requireField call yields the optString of the key passed to it.
        String name;
        String mime = FormatUtils.requireField(name = json.optString("name"), "optString(...)", json, "mimeType", "optString(...)");
        String url;
        String author = FormatUtils.requireField(url = json.optString("url"), "optString(...)", json, "createdBy", "optString(...)");
        String createdAt;
        String previewUrl = FormatUtils.requireField(createdAt = json.optString("createdAt"), "optString(...)", json, "previewUrl", "optString(...)");
        // Missing width, height, durationMs and size come back from optInt and optLong as 0.
        int width = json.optInt("width");
        int height = json.optInt("height");
        long durationMs = json.optLong("durationMs");
        long size = json.optLong("size");
        // Mask 4096 sets only bit 12, so isPublic is always false while every value read above
        // passes through unchanged.
        return new Attachment(id, name, mime, url, author, createdAt, legacy, previewUrl, width, height, durationMs, size, false, 4096);
    }
}
