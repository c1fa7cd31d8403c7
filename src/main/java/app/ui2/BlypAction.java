/*
 * Immutable value describing one action: a label, an icon resource, a danger flag and the
 * Function0 that runs it. The mask constructor always takes the danger flag from the label, may
 * take the icon from it too, and then passes everything to the full constructor. The full
 * constructor rejects a null label or run. withRun copies an action and swaps in a new callback,
 * and equals, hashCode and toString cover all four fields.
 */
package app.ui2;

import app.serial.AbstractParcelDecoder;
import common.Keys;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class BlypAction {
    public final Function0 run;
    public final boolean danger;
    public final int icon;
    public final String label;

    public BlypAction(String label, int icon, Function0 run, int mask) {
        // Bit 2 of mask swaps the passed icon for one looked up from the label: with mask 2 the
        // icon argument is ignored, with mask 0 it is kept. Danger is always taken from the label
        // here.
        this(label, (mask & 2) != 0 ? AbstractParcelDecoder.iconForAction(label) : icon, AbstractParcelDecoder.isDestructiveAction(label), run);
    }

    public BlypAction(String label, int icon, boolean danger, Function0 run) {
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(run, "run");
        this.label = label;
        this.icon = icon;
        this.danger = danger;
        this.run = run;
    }

    /** The label, under the name the chat screen's menus read it by. */
    public final String getTitle() {
        return this.label;
    }

    public static BlypAction withRun(BlypAction blypAction, Function0 run) {
        String label = blypAction.label;
        int icon = blypAction.icon;
        boolean danger = blypAction.danger;
        blypAction.getClass();
        Intrinsics.checkNotNullParameter(label, "label");
        // The new run is not checked here, but the four-argument constructor rejects null.
        return new BlypAction(label, icon, danger, run);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BlypAction)) {
            return false;
        }
        BlypAction blypAction = (BlypAction) obj;
        return Intrinsics.areEqual(this.label, blypAction.label) && this.icon == blypAction.icon && this.danger == blypAction.danger && Intrinsics.areEqual(this.run, blypAction.run);
    }

    @Override
    public final int hashCode() {
        // Mixes the same four fields that equals compares, so equal actions hash alike; callbacks
        // compare through run's own equals and hashCode.
        return this.run.hashCode() + Keys.mixBoolean(Keys.mixInt(this.icon, this.label.hashCode() * 31, 31), 31, this.danger);
    }

    @Override
    public final String toString() {
        return "BlypAction(label=" + this.label + ", icon=" + this.icon + ", danger=" + this.danger + ", run=" + this.run + ")";
    }
}
