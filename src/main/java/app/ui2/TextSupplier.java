/*
 * Returns the Holder's current value when invoked. Every kind yields that same value, and it is
 * read at call time, not when the object is constructed.
 */
package app.ui2;

import app.ui.common.Action;
import app.util.Holder;

public final class TextSupplier implements Action {

    public final Holder source;

    public TextSupplier(Holder source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
				{
     return this.source.value;
    }
    default:
				{
				}
	}
     return this.source.value;
    }

    public final int kind;
}
