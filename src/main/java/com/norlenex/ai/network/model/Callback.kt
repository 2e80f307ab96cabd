/*
 * Creates an ApiCallback by applying the configuration block to a fresh ApiCallbackBuilder.
 */
package com.norlenex.ai.network.model

fun <T : Any> apiCallback(block: ApiCallbackBuilder<T>.() -> Unit): ApiCallback<T> {
    return ApiCallbackBuilder<T>().apply(block).build()
}
