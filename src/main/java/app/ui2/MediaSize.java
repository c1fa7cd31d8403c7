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

    /**
     * The size a width x height medium takes when scaled to the available maxWidth and capped at
     * maxHeight, keeping its proportions; an unknown size (0 or less) counts as 4:3. Never below
     * 1 x 1.
     */
    public static MediaSize fit(int width, int height, int maxWidth, int maxHeight) {
        float aspect = width > 0 && height > 0 ? (float) width / height : 4.0f / 3.0f;
        int fittedWidth = Math.max(1, maxWidth);
        int fittedHeight = Math.round(fittedWidth / aspect);
        if (maxHeight > 0 && fittedHeight > maxHeight) {
            fittedHeight = maxHeight;
            fittedWidth = Math.round(maxHeight * aspect);
        }
        return new MediaSize(Math.max(1, fittedWidth), Math.max(1, fittedHeight));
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
