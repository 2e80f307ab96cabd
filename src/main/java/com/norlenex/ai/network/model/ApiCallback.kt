/*
 * Callback contract where onSuccess receives a typed result and onError receives a failure.
 */
package com.norlenex.ai.network.model

interface ApiCallback<T> {
    fun onSuccess(data: T)
    fun onError(error: Throwable)
}
