/*
 * Wraps the intimacy endpoints of ApiService in suspend functions that report results through an
 * ApiCallback instead of returning them. Every method follows the same path. It calls the service
 * inside runCatching and unwraps the response data. Some methods then map network models to config
 * models. Finally it either calls onSuccess with the result, or logs the throwable and calls
 * onError. The class keeps no state and looks up ApiService.getInstance() on every call, so its
 * methods can be called in any order.
 */
package com.norlenex.ai.compose.intimacy.data

import com.norlenex.ai.compose.config.model.IntimacyGiftItem
import com.norlenex.ai.compose.config.model.toIntimacyGiftItem
import com.norlenex.ai.compose.config.model.IntimacyGrade
import com.norlenex.ai.compose.config.model.IntimacyTask
import com.norlenex.ai.compose.config.model.toIntimacyTask
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.intimacy.DialogueIntimacyResponse
import com.norlenex.ai.network.model.intimacy.IntimacyUpgradeConfig
import com.norlenex.ai.network.model.intimacy.IntimacyUpgradeRequest
import com.norlenex.ai.network.model.intimacy.NetworkBuyGiftResponse

/**
 * No dispatcher switch is made here, so each callback runs in the context of the coroutine that
 * called the method.
 */
class IntimacyProxy {

    suspend fun loadIntimacyData(
        dialogueId: String,
        callback: ApiCallback<DialogueIntimacyResponse>
    ) {
        // Any throwable from the request, the unwrap step or the mapping ends up in onFailure, so
        // each call reaches exactly one of onSuccess or onError.
        runCatching {
            val response = ApiService.getInstance().getDialogueIntimacy(dialogueId)
            response.getDataAssertNoErrorsNotNull()
        }.onSuccess {
            callback.onSuccess(it)
        }.onFailure {
            AppLogger.e(TAG, it) { "Load intimacy data failed" }
            callback.onError(it)
        }
    }

    suspend fun loadIntimacyUpgradeConfig(
        intimacyGrade: Int,
        callback: ApiCallback<IntimacyUpgradeConfig>
    ) {
        runCatching {
            val response = ApiService.getInstance().getIntimacyUpgradeConfig(intimacyGrade)
            // If getDataAssertNoErrors yields null, the !! throws a NullPointerException, and
            // runCatching sends it to onError just like a server error.
            response.getDataAssertNoErrors()!!
        }.onSuccess {
            callback.onSuccess(it)
        }.onFailure {
            AppLogger.e(TAG, it) { "Load intimacy upgrade config failed" }
            callback.onError(it)
        }
    }

    suspend fun loadIntimacyTasks(
        dialogueId: String,
        callback: ApiCallback<List<IntimacyTask>>
    ) {
        runCatching {
            val response = ApiService.getInstance().getIntimacyTasks(dialogueId)
            val list = response.getDataAssertNoErrorsNotNull()
            // Each network task is converted one to one and in the same order, so an empty list
            // from the server reaches the callback as an empty list.
            list.map { networkTask ->
                networkTask.toIntimacyTask()
            }
        }.onSuccess {
            callback.onSuccess(it)
        }.onFailure {
            AppLogger.e(TAG, it) { "Load intimacy tasks failed" }
            callback.onError(it)
        }
    }

    suspend fun loadIntimacyGifts(
        dialogueId: String,
        callback: ApiCallback<List<IntimacyGiftItem>>
    ) {
        runCatching {
            val response = ApiService.getInstance().getIntimacyGifts(dialogueId)
            val list = response.getDataAssertNoErrorsNotNull()
            list.map { it.toIntimacyGiftItem() }
        }.onSuccess {
            callback.onSuccess(it)
        }.onFailure {
            AppLogger.e(TAG, it) { "Load intimacy gifts failed" }
            callback.onError(it)
        }
    }

    suspend fun buyGift(
        dialogueId: String,
        giftId: String,
        callback: ApiCallback<NetworkBuyGiftResponse>
    ) {
        runCatching {
            val response = ApiService.getInstance().buyGift(dialogueId, giftId)
            response.getDataAssertNoErrorsNotNull()
        }.onSuccess {
            callback.onSuccess(it)
        }.onFailure {
            AppLogger.e(TAG, it) { "Buy gift failed" }
            callback.onError(it)
        }
    }

    suspend fun lockIntimacy(
        dialogueId: String,
        grade: IntimacyGrade,
        callback: ApiCallback<Unit>
    ) {
        runCatching {
            // Only grade.grade is sent; no other part of the IntimacyGrade is used.
            val response = ApiService.getInstance().lockDialogueIntimacy(dialogueId, grade.grade)
            // The data is checked for null and then thrown away; the callback gets Unit, but a
            // null body still counts as a failure.
            response.getDataAssertNoErrors()!!
        }.onSuccess {
            callback.onSuccess(Unit)
        }.onFailure {
            AppLogger.e(TAG, it) { "Lock intimacy failed" }
            callback.onError(it)
        }
    }

    suspend fun unlockIntimacy(
        dialogueId: String,
        callback: ApiCallback<Unit>
    ) {
        runCatching {
            val response = ApiService.getInstance().unlockDialogueIntimacy(dialogueId)
            response.getDataAssertNoErrors()!!
        }.onSuccess {
            callback.onSuccess(Unit)
        }.onFailure {
            AppLogger.e(TAG, it) { "Unlock intimacy failed" }
            callback.onError(it)
        }
    }

    suspend fun upgradeIntimacy(
        dialogueId: String,
        currentGrade: Int,
        targetGrade: Int,
        callback: ApiCallback<Boolean>
    ) {
        runCatching {
            // Arguments are positional: current grade, dialogue id, then target grade. Swapping
            // the two Int values would still compile and would send the grades reversed.
            val request = IntimacyUpgradeRequest(
                currentGrade,
                dialogueId,
                targetGrade
            )
            val response = ApiService.getInstance().upgradeIntimacy(request)
            val data = response.getDataAssertNoErrors()!!
            // Only the result flag reaches the callback, so a completed call whose result is false
            // still goes through onSuccess, not onError.
            data.result
        }.onSuccess {
            callback.onSuccess(it)
        }.onFailure {
            AppLogger.e(TAG, it) { "Upgrade intimacy failed" }
            callback.onError(it)
        }
    }

}

/**
 * A file-private tag shared by every log call in IntimacyProxy.
 */
private const val TAG = "IntimacyProxy"
