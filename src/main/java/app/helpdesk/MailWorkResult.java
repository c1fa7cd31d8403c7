/*
 * Immutable result holding an int id and created and canOpen flags, compared and hashed on all
 * three.
 */
package app.helpdesk;

public final class MailWorkResult {
    public final int id;

    public MailWorkResult(int id, boolean created, boolean canOpen) {
        this.id = id;
        this.created = created;
        this.canOpen = canOpen;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MailWorkResult)) {
            return false;
        }
        MailWorkResult that = (MailWorkResult) object;
        if (this.id != that.id) {
            return false;
        }
        if (this.created != that.created) {
            return false;
        }
        if (this.canOpen != that.canOpen) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode gives the id itself, so id 10 seeds the fold at 10, which is multiplied
        // by 31 before created is folded in through common.Keys.combineBoolean.
        int result = Integer.hashCode(this.id);
        // Boolean.hashCode adds 1231 for a true canOpen and 1237 for a false one, unmultiplied.
        return Boolean.hashCode(this.canOpen) + common.Keys.combineBoolean(result * 31, 31, this.created);
    }

    @Override
    public final String toString() {
        return "MailWorkResult(id=" + this.id + ", created=" + this.created + ", canOpen=" + this.canOpen + ")";
    }

    public final boolean canOpen;

    public final boolean created;
}
