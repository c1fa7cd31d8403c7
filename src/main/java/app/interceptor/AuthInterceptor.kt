/*
 * OkHttp interceptor installed on every ApiClient. It reads the client's access token when the
 * request goes out and, when the token is not blank, adds "Authorization: Bearer <token>".
 * Without a token (the login request before a session exists) the request passes unchanged.
 */
package app.interceptor

import app.helpdesk.ApiClient
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(private val client: ApiClient) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = client.token
        if (token.isBlank()) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}
