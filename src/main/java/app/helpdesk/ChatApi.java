/*
 * Holds the ApiClient given at construction in http, and throws at once if it is null.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

public final class ChatApi {
    public final ApiClient http;

    public ChatApi(ApiClient apiClient) {
        Intrinsics.checkNotNullParameter(apiClient, "http");
        this.http = apiClient;
    }
}
