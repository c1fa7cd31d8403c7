/*
 * Immutable value holding a label, a count, an icon and a colour, with equality, hash and string
 * form built from all four fields.
 */
package app.ui2;

import common.Keys;

public final class TaskMetric {
    public final int color;
    public final int icon;
    public final String label;
    public final int total;

    public TaskMetric(String label, int total, int icon, int color) {
        this.label = label;
        this.total = total;
        this.icon = icon;
        this.color = color;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TaskMetric)) {
            return false;
        }
        TaskMetric taskMetric = (TaskMetric) obj;
        return this.label.equals(taskMetric.label) && this.total == taskMetric.total && this.icon == taskMetric.icon && this.color == taskMetric.color;
    }

    @Override
    public final int hashCode() {
        // The hash chains label, total and icon through Keys.mixHash and adds the colour's hash,
        // so objects that are equal always hash alike.
        return Integer.hashCode(this.color) + Keys.mixHash(this.icon, Keys.mixHash(this.total, this.label.hashCode() * 31, 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sbM = new StringBuilder("TaskMetric(label=");
        sbM.append(this.label);
        sbM.append(", total=");
        sbM.append(this.total);
        sbM.append(", icon=");
        sbM.append(this.icon);
        sbM.append(", color=");
        return Keys.appendAndClose(sbM, this.color, ")");
    }
}
