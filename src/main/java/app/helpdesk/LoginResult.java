/*
 * Holds an optional account and an optional LoginChallenge; either or both may be null, and
 * equality and hashing treat null as an ordinary value.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

public final class LoginResult {
    public final Account account;

    public LoginResult(Account account, LoginChallenge challenge, int mask) {
        // mask clears arguments by bit: bit 1 nulls account and bit 2 nulls challenge, so mask 0
        // keeps both, mask 2 keeps only account, and mask 3 stores two nulls.
        account = (mask & 1) != 0 ? null : account;
        challenge = (mask & 2) != 0 ? null : challenge;
        this.account = account;
        this.challenge = challenge;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof LoginResult)) {
            return false;
        }
        LoginResult that = (LoginResult) object;
        if (!Intrinsics.areEqual(this.account, that.account)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.challenge, that.challenge)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Account account = this.account;
        // A null part hashes as 0, so a result holding neither part hashes to 0*31 + 0 = 0.
        int result = (account == null ? 0 : account.hashCode()) * 31;
        LoginChallenge challenge = this.challenge;
        return result + (challenge != null ? challenge.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "LoginResult(account=" + this.account + ", challenge=" + this.challenge + ")";
    }

    public final LoginChallenge challenge;
}
