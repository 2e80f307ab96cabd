/*
 * Asks the server to unlock one rare generated image, then marks it unlocked in state; on failure
 * it logs, reports and publishes the error.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.bot.GeneratedImage
import com.norlenex.ai.network.model.bot.GeneratedImageBatch
import com.norlenex.ai.network.model.bot.UnlockRareRequest
import kotlinx.coroutines.flow.update

internal suspend fun CreateBotViewModel.unlockRareImage(imageId: String) {
    // Any exception from building the request, the call or the response check ends up in onFailure
    // below.
    val result = runCatching {
        val request = UnlockRareRequest(imageId)
        ApiService.getInstance().unlockRare(request).getDataAssertNoErrorsNotNull()
    }
    result.onSuccess { response ->
        // 更新本地 _generatedImageBatches 中对应图片的 isUnlocked = true
        _generatedImageBatches.update { batches ->
            batches.map { batch ->
                batch.copy(images = batch.images.map { img ->
                    if (img.id == imageId) img.copy(rareUnlocked = true) else img
                })
            }
        }
    }
    result.onFailure { e ->
        AppLogger.e("CreateBotVM", e) { "Failed to unlock rare image" }
        // The tag names the event reported by handleGenerationError for this failure.
        handleGenerationError(e, "create_avatar_rarepic")
        _errorMessage.value = EmitTriggerWithParam(e)
    }
}
