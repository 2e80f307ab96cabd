/*
 * Adapts two lambdas to ApiCallback<Boolean>. onSuccess discards the Boolean, so a false result
 * also calls successCallback.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.network.model.ApiCallback

class ReportContentCallback (
    private val successCallback: () -> Unit,
    private val errorCallback: (Throwable) -> Unit,
) : ApiCallback<Boolean> {
    override fun onSuccess(data: Boolean) {
        successCallback()
    }

    override fun onError(error: Throwable) {
        errorCallback(error)
    }

}
