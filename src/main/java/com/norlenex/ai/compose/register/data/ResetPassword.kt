/*
 * Sends a password reset request with the email, code and hash, and reports the server's boolean
 * outcome or any error through an ApiCallback.
 */
package com.norlenex.ai.compose.register.data

import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.login.ResetPswdRequest

// -- Password reset ----------------------------------------------------------

internal suspend fun doResetPassword(
    md5String: String?,
    email: String,
    code: String,
    callback: ApiCallback<Boolean>,
) {
    // Exceptions thrown inside this block reach callback.onError instead of propagating, including
    // those from a null md5String or null response data hitting !!.
    runCatching {
        val response =
            ApiService.getInstance().resetPassword(
                ResetPswdRequest(
                    email,
                    md5String!!,
                    code,
                ),
            )
        response.getDataAssertNoErrors()!!
    }.onSuccess { success ->
        callback.onSuccess(success)
    }.onFailure { callback.onError(it) }
}
