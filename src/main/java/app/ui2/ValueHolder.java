/*
 * Wraps the value of an OptionEntry so that two entries can be compared by what they show: two
 * holders are equal when their values are equal (both null counts as equal).
 */
package app.ui2;

import java.util.Objects;

public final class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ValueHolder && Objects.equals(this.value, ((ValueHolder) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.value);
    }

    @Override
    public String toString() {
        return "ValueHolder(value=" + this.value + ")";
    }
}
