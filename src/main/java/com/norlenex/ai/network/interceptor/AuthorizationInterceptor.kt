/*
 * Rebuilds each outgoing request through mergeAuthorizationHeader, so the token factory is called
 * again for every request.
 */
package com.norlenex.ai.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class AuthorizationInterceptor(
    private val tokenFactory: () -> String?,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .mergeAuthorizationHeader(tokenFactory)
                .build(),
        )
}
