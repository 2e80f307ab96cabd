package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.norlenex.ai.compose.chat.data.mapper.toItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.chat.IntimacyUpgradeHintMessageRequest
import com.norlenex.ai.network.model.chat.ModeSwitchDeliveryMessageRequest
import com.norlenex.ai.user.export.UserGateway
import com.lorverel.ai.middleware.iaa.IaaScene
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.MutableStateFlow

@HiltViewModel
class ChatDetailVM @Inject constructor(
    application: Application,
    private val dialogHistorySource: DialogHistorySource,
    private val userGateway: UserGateway
) : AndroidViewModel(application) {
    /**
     * Starts with a null payload; each prompt is a new trigger wrapping the action.
     */
    private val _coinShortageIaaPrompt =
        MutableStateFlow(EmitTriggerWithParam<ChatCoinShortageIaaAction?>(null))

    companion object

    private var waitingForCoinShortagePurchaseReturn = false

    private var pendingCoinShortageIaaAction: ChatCoinShortageIaaAction? = null
    private var pendingVipAction: VipPendingAction? = null
    sealed class VipPendingAction {
        data class ModeSwitchDelivery(
            val dialogueId: String?,
        ) : VipPendingAction()
    }

    private fun markWaitingForCoinShortagePurchaseReturn() {
        waitingForCoinShortagePurchaseReturn = true
        // Clear any suppression left from an earlier round so only a coupon shown after this point
        // can cancel the prompt.
        MemoryCache.couponShownSuppressCoinShortageAd = false
    }

    private fun prepareSendPictureCoinShortageIaaAfterPurchase(inputText: String) {
        pendingCoinShortageIaaAction = ChatCoinShortageIaaAction.SendPictureMessage(inputText)
        markWaitingForCoinShortagePurchaseReturn()
    }

    fun prepareVideoGalleryCoinShortageIaaAfterPurchase(messageId: String, mediaId: String?) {
        pendingCoinShortageIaaAction = ChatCoinShortageIaaAction.VideoGallery(messageId, mediaId)
        markWaitingForCoinShortagePurchaseReturn()
    }

    fun clearPendingCoinShortageIaaAction() {
        pendingCoinShortageIaaAction = null
        waitingForCoinShortagePurchaseReturn = false
    }

    /**
     * 购买页回到聊天页时补触发：只有本轮明确因金币不足发起 IAA，且当前场景可展示时才弹窗。
     */
    private suspend fun emitCoinShortageIaaPromptIfWaiting() {
        // Reset the flag before any suspension so a second return to the screen cannot start
        // another refresh; the pending action is kept until the refresh answers.
        if (!waitingForCoinShortagePurchaseReturn) return
        waitingForCoinShortagePurchaseReturn = false
        val action = pendingCoinShortageIaaAction ?: return

        // A coupon shown during this round consumes the suppression flag and drops the prompt for
        // this round.
        if (MemoryCache.couponShownSuppressCoinShortageAd) {
            clearPendingCoinShortageIaaAction()
            MemoryCache.couponShownSuppressCoinShortageAd = false
            return
        }

        // A failed refresh, a scene that cannot show, or a missing reward amount all drop the
        // pending action without a prompt.
        runCatching {
            getIaaRepository().refreshSceneStatus(
                targetScenes = setOf(IaaScene.CoinShortage),
                extraParamsByScene = mapOf(IaaScene.CoinShortage to coinShortageIaaExtraParams()),
            ).scenes[IaaScene.CoinShortage]
        }.getOrNull()?.takeIf { it.canShow && it.rewardCoins != null } ?: run {
            clearPendingCoinShortageIaaAction()
            return
        }
        // The refresh suspends, so the action may have been cleared or replaced meanwhile; emit
        // only if it is still the one this call read.
        if (pendingCoinShortageIaaAction == action) {
            _coinShortageIaaPrompt.value = EmitTriggerWithParam(action)
        }
    }

    /**
     * Extra params follow the pending action, so it must be set before the scene refresh; other
     * action kinds send an empty map.
     */
    fun coinShortageIaaExtraParams(): Map<String, String> {
        return when (val action = pendingCoinShortageIaaAction) {
            is ChatCoinShortageIaaAction.SingleImage -> mapOf(
                "channel" to when {
                    action.isGreeting() -> "UNLOCK_GREETING_IMG"
                    action.isMomentImage() -> "UNLOCK_GEN_IMG_WITH_CONTEXT"
                    else -> "UNLOCK_SINGLE_IMG"
                },
                "mediaType" to "IMAGE",
            )
            is ChatCoinShortageIaaAction.GenerateMomentImage -> mapOf(
                "channel" to "UNLOCK_GEN_IMG_WITH_CONTEXT",
                "mediaType" to "IMAGE",
            )
            is ChatCoinShortageIaaAction.SendPictureMessage -> mapOf(
                "channel" to "UNLOCK_SINGLE_IMG",
                "mediaType" to "IMAGE",
            )
            ChatCoinShortageIaaAction.PhotoGallery -> mapOf(
                "channel" to "UNLOCK_SELFIE",
                "mediaType" to "IMAGE",
            )
            is ChatCoinShortageIaaAction.VideoGallery -> mapOf(
                "channel" to "UNLOCK_VIDEO_GALLERY",
                "mediaType" to "VIDEO",
                "messageId" to action.messageId,
            )
            else -> emptyMap()
        }
    }

    /**
     * 若存在待投递的切换模式引导意图，且用户已是 VIP，则清除该意图并补发切换模式投递消息。
     */
    private suspend fun consumePendingVipActionIfVip() {
        val action = pendingVipAction ?: return

        val userInfo = userGateway.getUserInfo()
        // When the user is not VIP, the intent stays pending for a later call.
        if (userInfo == null || !userInfo.isVip()) return

        // Cleared before sending, so a failed delivery is logged and not retried.
        pendingVipAction = null
        when (action) {
            is VipPendingAction.ModeSwitchDelivery -> sendModeSwitchDeliveryMessage(action.dialogueId)
        }
    }

    private suspend fun sendModeSwitchDeliveryMessage(dialogueId: String?) {
        runCatching {
            ApiService.getInstance().modeSwitchDeliveryMessage(
                ModeSwitchDeliveryMessageRequest(dialogueId = dialogueId)
            ).getDataAssertNoErrorsNotNull()
        }.onSuccess { remoteChatHistoryModels ->
            dialogHistorySource.appendLocalChatHistoryList(
                remoteChatHistoryModels.map { it.toItemChatHistoryModel() }
            )
            // Scroll only after the returned messages have been appended, using a 300 ms duration.
            scrollToBottom(300.toDuration(DurationUnit.MILLISECONDS))
        }.onFailure { throwable ->
            AppLogger.e("ChatDetailVM", throwable) { "Send mode switch delivery message failed" }
        }
    }

    private suspend fun sendIntimacyUpgradeHintMessage() {
        runCatching {
            val request = IntimacyUpgradeHintMessageRequest(
                botId = botId,
                dialogueId = dialogueId.value
            )
            ApiService.getInstance().intimacyUpgradeHintMessage(
                request
            ).getDataAssertNoErrorsNotNull()
        }.onSuccess { remoteChatHistoryModels ->
            dialogHistorySource.appendLocalChatHistoryList(
                remoteChatHistoryModels.map { it.toItemChatHistoryModel() }
            )
            scrollToBottom(300.toDuration(DurationUnit.MILLISECONDS))
        }.onFailure { throwable ->
            AppLogger.e("ChatDetailVM", throwable) { "Send intimacy upgrade hint message failed" }
        }
    }

}
