/*
 * Unlocks one chat image through the API, then updates the view model's local unlock record, coins
 * and intimacy before reporting to the callback.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.gallery.UnlockSingleImgRequest

suspend fun unlockSingleImgAndNotify(
    vm: ChatDetailVM,
    isMomentImage: Boolean,
    trackMomentEvent: Boolean,
    copyVariantId: String,
    messageId: String,
    callback: ApiCallback<Unit>,
) {
    // Tracking happens before the request, so it fires even when the unlock fails.
    if (isMomentImage && trackMomentEvent) {
        vm.trackMomentUnlockImageEvent(copyVariantId)
    }
    runCatching {
        val request = UnlockSingleImgRequest(vm.dialogueId.value, messageId)
        // A null data payload throws here and is routed to onFailure like a network error.
        ApiService.getInstance().unlockSingleImg(request).getDataAssertNoErrors()!!
    }.onSuccess { unlockResponse ->
        vm.dialogHistorySource.addLocalUnlockedImage(messageId)
        vm.updateCoin()
        unlockResponse.addIntimacyScoreDTO?.let { vm.handleIntimacy(it) }
        callback.onSuccess(Unit)
    }.onFailure {
        AppLogger.e("ChatDetailVM", it) { "Unlock single image failed" }
        callback.onError(it)
    }
}
