/*
 * Verifies an emailed code with the server, stores any returned token in the user gateway, then
 * notifies the caller.
 */
package com.norlenex.ai.compose.register.data

import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.login.ValidEmailResult
import com.norlenex.ai.network.model.login.VerifyCodeRequest

/**
 * 校验验证码，成功时保存非空 token。
 */
internal suspend fun doVerifyResetCode(
    vm: RegisterVM,
    email: String,
    code: String,
    callback: ApiCallback<ValidEmailResult>,
) {
    runCatching {
        val response =
            ApiService.getInstance().verifyCode(
                VerifyCodeRequest(email, code),
            )
        // Missing response data throws here and goes to callback.onError, so onSuccess always
        // receives a non-null result.
        response.getDataAssertNoErrors()!!
    }.onSuccess { result ->
        val token = result.token?.takeIf { it.isNotEmpty() }
        if (token != null) {
            // The token is stored before callback.onSuccess runs, so the caller already sees it
            // saved; an empty token is skipped like null.
            vm.userGateway.updateToken(token)
        }
        callback.onSuccess(result)
    }.onFailure { callback.onError(it) }
}
