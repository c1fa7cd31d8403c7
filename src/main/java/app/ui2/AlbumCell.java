/*
 * Value object for one cell of an album layout: the item index plus a left/top position and a
 * width/height size. Instances are compared field by field, so two cells are equal only when all
 * five integers match. hashCode uses the same five fields, so it agrees with equals.
 */
package app.ui2;

import common.Keys;

public final class AlbumCell {
    public final int height;
    public final int index;
    public final int left;
    public final int top;
    public final int width;

    /**
     * No range checks are made here; negative or zero sizes are stored as given.
     */
    public AlbumCell(int index, int left, int top, int width, int height) {
        this.index = index;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AlbumCell)) {
            return false;
        }
        AlbumCell albumCell = (AlbumCell) obj;
        if (this.index != albumCell.index || this.left != albumCell.left || this.top != albumCell.top || this.width != albumCell.width || this.height != albumCell.height) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds index, left, top, width and height in that order, then adds height's own hash.
        return Integer.hashCode(this.height) + Keys.hashInt(this.width, Keys.hashInt(this.top, Keys.hashInt(this.left, Integer.hashCode(this.index) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("AlbumCell(index=");
        builder.append(this.index);
        builder.append(", left=");
        builder.append(this.left);
        builder.append(", top=");
        builder.append(this.top);
        builder.append(", width=");
        builder.append(this.width);
        builder.append(", height=");
        return Keys.finishInt(builder, this.height, ")");
    }
}
