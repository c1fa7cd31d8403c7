/*
 * Immutable width and height pair compared by value, so two instances with equal sides are equal
 * and hash alike.
 */
package app.ui2;

public final class MediaSize {
    public final int width;
    public final int height;

    public MediaSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaSize)) {
            return false;
        }
        MediaSize mediaSize = (MediaSize) obj;
        return this.width == mediaSize.width && this.height == mediaSize.height;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so this is 31 × width + height; for 2×3 that
        // is 65.
        return Integer.hashCode(this.height) + (Integer.hashCode(this.width) * 31);
    }

    @Override
    public final String toString() {
        return "MediaSize(width=" + this.width + ", height=" + this.height + ")";
    }
}
