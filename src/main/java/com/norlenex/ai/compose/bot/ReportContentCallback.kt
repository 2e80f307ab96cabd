/*
 * Adapts two lambdas to ApiCallback: success ignores the Boolean result and runs the first, and
 * error hands the throwable to the second.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.network.model.ApiCallback

class ReportContentCallback(
    private val onSuccessCallback: () -> Unit,
    private val onErrorCallback: (Throwable) -> Unit
) : ApiCallback<Boolean> {
    override fun onSuccess(data: Boolean) {
        onSuccessCallback()
    }

    override fun onError(error: Throwable) {
        onErrorCallback(error)
    }
}
