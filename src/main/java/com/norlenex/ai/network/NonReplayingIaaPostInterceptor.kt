/*
 * Wraps the body of every POST request in OneShotRequestBody before passing it down the chain;
 * other methods pass through unchanged.
 */
package com.norlenex.ai.network

import okhttp3.Interceptor
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class NonReplayingIaaPostInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.method != "POST") {
            return chain.proceed(request)
        }

        // A POST with no body gets an empty byte-array body, so the wrapper always receives a
        // non-null body.
        val body = request.body ?: ByteArray(0).toRequestBody()
        return chain.proceed(
            request.newBuilder()
                .method("POST", OneShotRequestBody(body))
                .build(),
        )
    }
}
