package com.norlenex.ai.compose.chat.data

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.data.model.DialogDetailModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chat.popup.ProBotPopup
import com.norlenex.ai.compose.chat.popup.TopicModelSelectPopup
import com.norlenex.ai.compose.chat.popup.VipModelTopicPopup
import com.norlenex.ai.compose.chats.data.proxy.ChatListProxy
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.onboarding.data.OnboardingChatProxy
import com.norlenex.ai.compose.onboarding.data.OnboardingChatScript
import com.norlenex.ai.compose.onboarding.data.OnboardingRound
import com.norlenex.ai.middleware.common.popup.PopupQueueManager
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.chat.BotLevel
import com.norlenex.ai.network.model.chat.SpeakerType
import com.norlenex.ai.network.model.guide.ChatGuideCompleteReq
import com.norlenex.ai.network.model.guide.ChatGuideCompleteResponse
import com.norlenex.ai.network.model.guide.ChatGuideMessageReq
import com.norlenex.ai.network.model.login.ChatGuideMessage
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ChatDetailVM(application: Application) : AndroidViewModel(application) {

    companion object

    private lateinit var userGateway: UserGateway
    private lateinit var proxy: ChatListProxy
    private lateinit var _isOnboardingRefreshing: MutableStateFlow<Boolean>

    fun onOnboardingImageClick(messageId: String) {
        // The first image tap shows the unlock dialog and defers the unlock until it is dismissed.
        // Later taps unlock at once.
        if (!onboardingProxy.hasShownFirstImageGuide.value) {
            _showOnboardingImageUnlockDialog.value = true
            // Remembered so that dismissOnboardingImageUnlockDialog can apply the deferred unlock
            // to this message.
            pendingOnboardingImageUnlockId = messageId
            
            viewModelScope.launch {
                onboardingProxy.markFirstImageGuideShown()
            }
        } else {
            dialogHistorySource.addLocalUnlockedImage(messageId)
            onboardingProxy.consumeImageIntimacy(messageId)
        }
    }
    
    fun dismissOnboardingImageUnlockDialog() {
        _showOnboardingImageUnlockDialog.value = false
        // The unlock and intimacy cost that the first tap deferred are applied here, when the
        // dialog closes.
        pendingOnboardingImageUnlockId?.let {
            dialogHistorySource.addLocalUnlockedImage(it)
            onboardingProxy.consumeImageIntimacy(it)
        }
    }

    fun onDismissOnboardingLevelUp() {

        // Outside onboarding the level-up event is ignored, so the last-round callback runs only
        // during onboarding.
        if (isOnboardingMode) {
            _onboardingLevelUpEvent.value = false
            onboardingProxy.onLastRoundCompleted()

        }
    }

    private suspend fun onOnboardingFinished(context: Context) {
        // Cleared first so that checkAndAddPopups stops returning early once the normal dialogue
        // is entered.
        isOnboardingMode = false
        _isOnboardingRefreshing.value = true

        // Upload the local guide chat; a missing or empty dialogue id means a new dialogue is entered
        val newDialogueId = runCatching {
            val messages = dialogHistorySource.localChatHistory.value
            val req = buildChatGuideCompleteReq(botId, messages)
            val response: ChatGuideCompleteResponse? =
                ApiService.instance.chatGuideComplete(req).getDataAssertNoErrors()
            response?.dialogueId?.takeIf { it.isNotEmpty() }
        }.getOrNull()

        trackGuideComplete(botId)
        // Runs after the request is built from the local history, so clearing it cannot empty the
        // upload.
        dialogHistorySource.clearLocalChatHistory()
        setEnterDialogue(
            botId = botId,
            dialogueId = newDialogueId,
            isNew = newDialogueId == null,
            context = context
        )
        _isOnboardingRefreshing.value = false
    }

    private fun buildChatGuideCompleteReq(
        botId: String,
        messages: List<ItemChatHistoryModel>
    ): ChatGuideCompleteReq {
        // Text items with empty content, images without a URL, and other item types are dropped.
        // An empty history still sends an empty list.
        val list = messages.mapNotNull { model ->
            val speaker = if (model.speakerType == SpeakerType.BOT) 1 else 0
            when (model) {
                is ItemChatHistoryModel.Text -> model.content.takeIf { it.isNotEmpty() }?.let { content ->
                    ChatGuideMessageReq(
                        content,
                        null,
                        onboardingProxy.getIntimacyScoreForMessage(model.id),
                        1,
                        speaker
                    )
                }
                is ItemChatHistoryModel.Image -> {
                    // An image needs a non-empty URL to be sent. An empty caption is sent as null.
                    val url = model.imgContent?.url?.takeIf { it.isNotEmpty() }
                    if (url != null) {
                        ChatGuideMessageReq(
                            model.content.takeIf { it.isNotEmpty() },
                            url,
                            onboardingProxy.getIntimacyScoreForMessage(model.id),
                            if (model.isMomentImage) 10 else 2,
                            speaker
                        )
                    } else {
                        null
                    }
                }
                else -> null
            }
        }
        return ChatGuideCompleteReq(botId, list)
    }

    private fun buildScriptFromServerMessages(
        botId: String,
        messages: List<ChatGuideMessage>
    ): OnboardingChatScript {
        // Builds one round per server message, in server order. An empty image URL becomes null.
        val rounds = messages.map { message ->
            OnboardingRound(
                message.content,
                message.replies,
                message.imgUrl.takeIf { it.isNotEmpty() },
                message.intimacyRatio
            )
        }
        return OnboardingChatScript(botId, rounds)
    }

    private lateinit var popupQueueManager: PopupQueueManager

    private var isOnboardingMode = false
    private lateinit var onboardingProxy: OnboardingChatProxy
    private lateinit var _showOnboardingImageUnlockDialog: MutableStateFlow<Boolean>
    private var pendingOnboardingImageUnlockId: String? = null
    private lateinit var _onboardingLevelUpEvent: MutableStateFlow<Boolean>

    private lateinit var botId: String
    private lateinit var onUnlockVip: (MemberEntryType, Boolean, String) -> Unit
    private lateinit var onCoinClick: (Boolean, String) -> Unit
    lateinit var dialogHistorySource: DialogHistorySource private set
    private lateinit var dialogue: StateFlow<DialogDetailModel?>
    lateinit var dialogueId: StateFlow<String> private set
    private lateinit var isVipState: StateFlow<Boolean>
    private lateinit var _momentCheckDialogVisible: MutableStateFlow<Boolean>
    fun dismissCurrentPopup() = popupQueueManager.dismissCurrentPopup()

    fun checkAndAddPopups(
        currentDialogueId: String,
        onUnlockVip: (MemberEntryType, Boolean, String) -> Unit,
        onCoinClick: (Boolean, String) -> Unit
    ) {

        if (isOnboardingMode) {
            return
        }

        // Without a dialogue id no popup is queued.
        if (currentDialogueId.isEmpty()) return


        // The VIP popup is queued before the topic selection popup.
        addPopup(
            VipModelTopicPopup(
                onShow = {
                    trackChatModePopupView("prouser_renew_popup") },
                onClick = {
                    onUnlockVip.invoke(MemberEntryType.DEFAULT, false, "model_popup") },
                onDismiss = { getTopicList_2() }))

        addPopup(
            TopicModelSelectPopup(
                viewModel = this,
                dialogueId = currentDialogueId,
                continueChat = userGateway,
                fromChatModeId = "chat_proactive_popup",
                onUnlockVip = onUnlockVip,
                onCoinClick = onCoinClick
            )
        )
    }



    private var pendingVipAction: VipPendingAction? = null

    fun addTopicSelectPopup(skipCheck: Boolean,
                            fromChatModeId: String,
                            onCoinClick: (Boolean, String) -> Unit) {
        val currentDialogueId = dialogueId.value
        if (currentDialogueId.isEmpty()) {
            return
        }
        
        
        // Non-VIP users: remember the mode switch as the pending VIP action
        if (!isVipState.value) {
            pendingVipAction = VipPendingAction.ModeSwitchDelivery(dialogueId = currentDialogueId)
        }

        addPopup(TopicModelSelectPopup(
            viewModel = this,
            dialogueId = currentDialogueId,
            continueChat = userGateway,
            skipCheck = skipCheck,
            fromChatModeId = fromChatModeId,
            onUnlockVip = onUnlockVip,
            onCoinClick = onCoinClick
        ) {
            // onDismiss
            if (pendingVipAction is VipPendingAction.ModeSwitchDelivery) {
                pendingVipAction = null
            }
        })
    }

    private suspend fun checkProBotAccess(): Boolean {
        // Returns false, meaning no block, while the dialogue is not loaded.
        val d = dialogue.value ?: return false
        // Missing user info counts as non-VIP.
        val isVip = userGateway.getUserInfo()?.isVip ?: false

        if (d.botLevel == BotLevel.PRO && !isVip) {
            addPopup(
                ProBotPopup(
                    botName = d.charName,
                    botAvatar = d.avatar,
                    isMale = d.botGender == BotGender.MALE,
                    botLevel = d.botLevel,
                    false,
                    onUnlockVip = onUnlockVip
                )
            )
            // Returns true when access is blocked and the ProBotPopup was queued.
            return true
        }
        return false
    }

    fun dismissMomentCheckDialog() {
        _momentCheckDialogVisible.value = false
    }
}
