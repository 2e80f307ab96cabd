package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.comp.component.pag.PAGCompat
import com.norlenex.ai.compose.chats.data.proxy.ChatListProxy
import com.norlenex.ai.compose.config.model.IntimacyActionType
import com.norlenex.ai.compose.config.model.IntimacyGiftItem
import com.norlenex.ai.compose.intimacy.component.IntimacyEvent
import com.norlenex.ai.compose.intimacy.data.IntimacyProxy
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.network.model.intimacy.IntimacyUpgradeConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

@Suppress("LongParameterList")
class ChatDetailVM(
    application: Application,
) : AndroidViewModel(application) {
    companion object {
        private const val TAG = "ChatDetailVM"
    }

    /**
     * These must be assigned before any method that uses them runs. Otherwise access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var proxy: ChatListProxy
    private lateinit var intimacyProxy: IntimacyProxy

    internal lateinit var appGateway: AppGateway

    private var pendingCoinShortageIaaAction: ChatCoinShortageIaaAction? = null
    private var pendingIntimacyEvent: IntimacyEvent? = null
    private var pendingVipAction: VipPendingAction? = null

    private val _intimacyEvent = MutableStateFlow(EmitTriggerWithParam<IntimacyEvent?>(null))
    private val _intimacyGiftItems = MutableStateFlow<List<IntimacyGiftItem>>(emptyList())
    private val _intimacyUpgradeConfig = MutableStateFlow<IntimacyUpgradeConfig?>(null)
    private val _pendingTaskAction = MutableStateFlow(EmitTriggerWithParam<IntimacyActionType?>(null))
    private val _hasShownIntimacyHelpPopup = MutableStateFlow(false)

    val pendingTaskAction: StateFlow<EmitTriggerWithParam<IntimacyActionType?>> = _pendingTaskAction

    fun loadIntimacyGifts() {
        viewModelScope.launch {
            // An empty dialogue id ends the coroutine without any request.
            val charId = dialogueId.value.takeIf { it.isNotEmpty() } ?: return@launch
            intimacyProxy.loadIntimacyGifts(charId, apiCallback {
                setOnSuccess { gifts ->
                    _intimacyGiftItems.value = gifts
                    cacheGiftAnimations(gifts)
                }
                setOnError { AppLogger.e(TAG, it) { "Load intimacy gifts failed" } }
            })
        }
    }

    fun markIntimacyGiftsAsSeen() {
        viewModelScope.launch {
            // The gift list is turned into a set of ids, so duplicates collapse. An empty list
            // stores an empty set.
            val giftIds = _intimacyGiftItems.value.map { it.id }.toSet()
            appGateway.setSeenIntimacyGiftIds(giftIds)
        }
    }

    private fun cacheGiftAnimations(gifts: List<IntimacyGiftItem>) {
        // When PAG is unavailable, gift animations are never cached.
        if (!PAGCompat.isAvailable()) return
        viewModelScope.launch { cacheGiftAnimationFiles(gifts) }
    }

    fun restorePendingIntimacyEvent() {
        val pending = pendingIntimacyEvent
        if (pending != null) {
            // The event is wrapped in a new trigger. Clearing the field afterwards means a stored
            // event is restored at most once.
            _intimacyEvent.value = EmitTriggerWithParam(pending)
            pendingIntimacyEvent = null
        }
    }

    fun dispatchTaskAction(actionType: IntimacyActionType) {
        _pendingTaskAction.value = EmitTriggerWithParam(actionType)
    }

    fun markIntimacyHelpPopupShown() {
        viewModelScope.launch {
            appGateway.setHasShownIntimacyHelpPopup(true)
            // The in-memory flag flips only after the stored flag has been written.
            _hasShownIntimacyHelpPopup.value = true
        }
    }

    fun markIntimacySwipeGuideShown() {
        viewModelScope.launch {
            appGateway.setHasShownIntimacySwipeGuide(true)
        }
    }

    fun buyGift(
        giftId: String,
        onBuySuccess: () -> Unit,
        onBuyError: (Throwable) -> Unit,
    ) {
        viewModelScope.launch {
            intimacyProxy.buyGift(dialogueId.value, giftId, apiCallback {
                setOnSuccess { response ->
                    loadIntimacyData(upgradeIntimacyEvent = false)
                    updateCoin()
                    onBuySuccess()
                    response.intimacy?.let { handleIntimacy(it) }
                }
                setOnError {
                    AppLogger.e(TAG, it) { "Buy gift failed" }
                    onBuyError(it)
                }
            })
        }
    }

    internal suspend fun loadIntimacyUpgradeConfig(grade: Int) {
        intimacyProxy.loadIntimacyUpgradeConfig(grade, apiCallback {
            // On error the previous config value is kept.
            setOnSuccess { _intimacyUpgradeConfig.value = it }
            setOnError { AppLogger.e(TAG, it) { "Load intimacy upgrade config failed" } }
        })
    }

    private inline fun <reified T : VipPendingAction> clearPendingVipActionIfMatches() {
        // Clears the pending action only when it is of type T. Other kinds stay pending.
        if (pendingVipAction is T) pendingVipAction = null
    }

    fun onChatScreenResume() {
        viewModelScope.launch {
            joinAll(
                pendingRefreshHistoryList(),
                queryAndSaveUserInfoIfVipNotMatch(),
                refreshBotUnlockStatus(),
            )
            // Runs only after history, user info and unlock status have all refreshed, so pending
            // VIP, coin-shortage and chat-limit actions are decided on current data.
            consumePendingVipActionIfVip()
            emitCoinShortageIaaPromptIfWaiting()
            consumePendingChatLimitSkip()
        }
    }

    /**
     * Prepare to open an IAA dialog right after coin shortage purchase completes.
     */
    fun prepareSingleImageCoinShortageIaaAfterPurchase(
        messageId: String,
        isMomentImage: Boolean,
        copyVariantId: String,
        isGreeting: Boolean = false,
    ) {
        // Only one coin-shortage action is pending at a time. Each prepare call replaces any
        // earlier one.
        pendingCoinShortageIaaAction =
            ChatCoinShortageIaaAction.SingleImage(messageId, isMomentImage, copyVariantId, isGreeting)
        markWaitingForCoinShortagePurchaseReturn()
    }

    /**
     * Prepare to open an IAA dialog right after coin shortage purchase completes to generate photo gallery.
     */
    fun preparePhotoGalleryCoinShortageIaaAfterPurchase() {
        pendingCoinShortageIaaAction = ChatCoinShortageIaaAction.PhotoGallery
        markWaitingForCoinShortagePurchaseReturn()
    }

    /**
     * Prepare to open an IAA dialog right after returning from coin shortage purchase
     * so the user can generate a moment image from [refMessageId].
     */
    private fun prepareGenerateMomentImageCoinShortageIaaAfterPurchase(refMessageId: String) {
        pendingCoinShortageIaaAction =
            ChatCoinShortageIaaAction.GenerateMomentImage(refMessageId)
        markWaitingForCoinShortagePurchaseReturn()
    }

}
