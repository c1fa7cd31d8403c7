/*
 * Reports a failed API call as an IOException that carries the HTTP-style status code and a server
 * error code.
 */
package app.helpdesk;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class ApiException extends IOException {
    public final int statusCode;
    public final String errorCode;

    /**
     * The argument order differs from the full constructor: status comes first, and errorCode is
     * set to "".
     */
    public ApiException(int i2, String str) {
        this(str, i2, "");
    }

    public ApiException(String str, int i2, String str2) {
        super(str);
        Intrinsics.checkNotNullParameter(str, "message");
        Intrinsics.checkNotNullParameter(str2, "errorCode");
        this.statusCode = i2;
        this.errorCode = str2;
    }
}
