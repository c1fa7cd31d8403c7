/*
 * Immutable value tying a document title and category to its attached file, compared and hashed by
 * all three fields.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

public final class KnowledgeDocument {
    public final String title;

    public KnowledgeDocument(String title, String category, Attachment file) {
        this.title = title;
        this.category = category;
        this.file = file;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof KnowledgeDocument)) {
            return false;
        }
        KnowledgeDocument that = (KnowledgeDocument) object;
        if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.category, that.category)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.file, that.file)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // title and file are dereferenced directly, so either being null makes hashCode throw
        // NullPointerException; category goes through format.FormatUtils.combineString instead.
        int result = this.title.hashCode();
        // The title hash times 31 seeds the category step, and the file hash is added last,
        // unmultiplied.
        return this.file.hashCode() + format.FormatUtils.combineString(result * 31, 31, this.category);
    }

    @Override
    public final String toString() {
        return "KnowledgeDocument(title=" + this.title + ", category=" + this.category + ", file=" + this.file + ")";
    }

    public final String category;
    public final Attachment file;
}
