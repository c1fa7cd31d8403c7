/*
 * Returns the ObjectRef's current value when invoked. Every kind yields that same value, and it is
 * read at call time, not when the object is constructed.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class TextSupplier implements Function0 {

    public final ObjectRef source;

    public TextSupplier(ObjectRef source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
				{
     return this.source.element;
    }
    default:
				{
				}
	}
     return this.source.element;
    }

    public final int kind;
}
