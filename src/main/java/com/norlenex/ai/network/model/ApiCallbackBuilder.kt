/*
 * Builds an ApiCallback from two optional lambdas, so callers set only the handlers they need.
 */
package com.norlenex.ai.network.model

class ApiCallbackBuilder<T : Any> {
    var onSuccess: ((T) -> Unit)? = null
    var onError: ((Throwable) -> Unit)? = null

    internal fun build(): ApiCallback<T> {
        // Both lambdas are captured when build runs, so reassigning them afterwards leaves the
        // returned callback unchanged. An unset handler makes that event a no-op.
        val successBlock = onSuccess
        val errorBlock = onError

        return object : ApiCallback<T> {
            override fun onSuccess(data: T) {
                successBlock?.invoke(data)
            }

            override fun onError(error: Throwable) {
                errorBlock?.invoke(error)
            }
        }
    }
}
