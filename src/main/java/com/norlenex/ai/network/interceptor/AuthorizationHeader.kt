/*
 * Adds the Authtoken header when the factory returns a non-empty token, and otherwise removes any
 * existing Authtoken header.
 */
@file:JvmName("AuthorizationInterceptorKt")

package com.norlenex.ai.network.interceptor

import okhttp3.Request

fun Request.Builder.mergeAuthorizationHeader(
    tokenFactory: () -> String?,
): Request.Builder {
    val token = tokenFactory()
    if (!token.isNullOrEmpty()) {
        // addHeader appends, so an Authtoken already on the builder is kept alongside this one.
        addHeader("Authtoken", token)
    } else {
        removeHeader("Authtoken")
    }
    return this
}
