/*
 * Immutable token, device id and method triple, held by LoginResult as its challenge and compared
 * and hashed on all three strings.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

public final class LoginChallenge {
    public final String token;

    public LoginChallenge(String token, String deviceId, String method) {
        this.token = token;
        this.deviceId = deviceId;
        this.method = method;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof LoginChallenge)) {
            return false;
        }
        LoginChallenge that = (LoginChallenge) object;
        if (!Intrinsics.areEqual(this.token, that.token)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceId, that.deviceId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.method, that.method)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // token and method are dereferenced directly in hashCode, so either being null throws
        // NullPointerException; deviceId is folded in between them through
        // format.FormatUtils.combineString.
        int result = this.token.hashCode();
        return this.method.hashCode() + format.FormatUtils.combineString(result * 31, 31, this.deviceId);
    }

    @Override
    public final String toString() {
        // The builder ends at the method label; common.Keys.finishString receives method and the
        // closing parenthesis.
        return common.Keys.finishString(new StringBuilder("LoginChallenge(token=").append(this.token).append(", deviceId=").append(this.deviceId).append(", method="), this.method, ")");
    }

    public final String deviceId;
    public final String method;
}
