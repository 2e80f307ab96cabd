/*
 * Requests a verification code for an email, passes type through unchanged, and reports the result
 * through an ApiCallback.
 */
package com.norlenex.ai.compose.register.data

import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.login.SendCodeRequest

// -- Auth flow: verify / reset ----------------------------------------------

internal suspend fun doSendVerifyCode(
    email: String,
    type: Int,
    callback: ApiCallback<Boolean>,
) {
    runCatching {
        val response = ApiService.getInstance().sendCode(SendCodeRequest(email, type))
        // Null response data is reported as onSuccess(false), while any exception thrown here goes
        // to onError.
        response.getDataAssertNoErrors() ?: false
    }.onSuccess { result ->
        callback.onSuccess(result)
    }.onFailure { callback.onError(it) }
}
