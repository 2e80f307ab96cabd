/*
 * Deletes a user story through ApiService and reports the outcome to the callback; any exception
 * thrown while calling or unwrapping the response goes to onError instead of propagating.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.common.CommonBooleanResult

/**
 * 删除用户 Story；成功时 [ApiCallback.onSuccess] 回调接口返回的结果，失败时 [ApiCallback.onError]。
 */
internal suspend fun deleteStoryRequest(
    storyId: String,
    callback: ApiCallback<Boolean>,
) {
    runCatching {
        val response = ApiService.getInstance().deleteUserStory(storyId)
        val result: CommonBooleanResult = response.getDataAssertNoErrorsNotNull()
        // The boolean inside the result is what onSuccess receives, so a false result still counts
        // as success.
        result.result
    }.onSuccess { result ->
        callback.onSuccess(result)
    }.onFailure { error ->
        callback.onError(error)
    }
}
