package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.compose.chat.data.model.DressUpItem
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chat.data.source.DressUpSource
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiException
import com.norlenex.ai.network.model.chat.NetworkDressUpRefundModel
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

/**
 * The lateinit sources, flows and botId must be assigned before any method runs, or access throws
 * UninitializedPropertyAccessException.
 */
class ChatDetailVM(application: Application) : AndroidViewModel(application) {

    private lateinit var dialogHistorySource: DialogHistorySource
    private lateinit var dressUpSource: DressUpSource
    internal lateinit var userGateway: UserGateway
    private lateinit var _shownClothIds: MutableStateFlow<Set<String>>
    lateinit var clothes: Flow<List<DressUpItem>>
        private set
    private lateinit var _isReachFreeLimit: MutableStateFlow<Boolean>
    private lateinit var _needShowFreeLimitCountDown: MutableStateFlow<Boolean>
    private lateinit var _toastMessage: MutableStateFlow<EmitTriggerWithParam<StringResourceParam?>>
    private lateinit var _generatedMessages: MutableStateFlow<List<GeneratedMessageModel>>
    private lateinit var _vipTopicCoinShortageVisible: MutableStateFlow<Boolean>
    lateinit var selectedClothesId: StateFlow<String>
        private set
    private val _dressUpRefundInfo = MutableStateFlow<NetworkDressUpRefundModel?>(null)
    val dressUpRefundInfo: StateFlow<NetworkDressUpRefundModel?> = _dressUpRefundInfo.asStateFlow()

    companion object

    lateinit var botId: String
        private set

    private fun handleSSEMessageFailure(
        wantImageIntention: Boolean,
        exception: Throwable,
        message: String,
        existModel: NetworkItemChatHistoryModel,
        isRegenerate: Boolean,
        sentMessageText: String?,
        isChatAdRound: Boolean,
        adController: ChatLimitAdController?,
        requestToken: String,
        requestDialogueId: String,
    ) {
        AppLogger.i("ChatDetailVM") { "SSE message convert failed: $exception" }
        dialogHistorySource.removeLastChat()

        reportException(
            message,
            if (isRegenerate) "Regenerate" else "Send message",
            existModel,
            exception,
        )

        // Clears the loading flag on every generated message, not just the failed one.
        _generatedMessages.update {
            it.map { s ->
                s.copy(isLoading = false)
            }
        }

        (exception as? ApiException)?.let {
            // Codes other than "1001" and "1107", and non-ApiException failures, get only the
            // loading reset and the report.
            when (it.code) {
                "1001" -> {
                    // A null exception message yields a trigger with a null parameter.
                    _toastMessage.value = EmitTriggerWithParam(it.message?.let { text -> StringResourceParam.ValueString(text) })
                    // The free-limit state and countdown apply only outside an ad round and when
                    // no ad controller is blocking; otherwise the request is retried after the ad
                    // round.
                    if (!isChatAdRound && (adController == null || !adController.isBlocking)) {
                        dialogHistorySource.removeLastChat()
                        _isReachFreeLimit.value = true
                        viewModelScope.launch {
                            _needShowFreeLimitCountDown.value = true
                            loadSendMessageCountDown()
                        }
                    } else {
                        viewModelScope.launch {
                            retryAfterAdRound(
                                isChatAdRound = isChatAdRound,
                                requestToken = requestToken,
                                requestDialogueId = requestDialogueId,
                                sentMessageText = sentMessageText,
                                adController = adController
                            )
                        }
                    }
                }

                "1107" -> {
                    // 移除记录
                    dialogHistorySource.removeLastChat()

                    viewModelScope.launch {
                        // The coin-shortage dialog replaces the toast only when no image was
                        // wanted; image requests always fall through to the toast path.
                        val shouldShowCoinShortageDialog = shouldShowCoinShortageDialog.value
                        if (shouldShowCoinShortageDialog && !wantImageIntention) {
                            _vipTopicCoinShortageVisible.value = true
                        } else {
                            if (wantImageIntention) {
                                // Blank or null sent text skips the post-purchase picture
                                // preparation.
                                sentMessageText?.takeIf { text -> text.isNotBlank() }
                                    ?.let { text ->
                                        prepareSendPictureCoinShortageIaaAfterPurchase(text)
                                    }
                            }
                            _toastMessage.value = EmitTriggerWithParam(it.message?.let { text -> StringResourceParam.ValueString(text) })
                            // The toast is emitted 2 seconds before the coin-used-up callback
                            // runs.
                            delay(2.seconds)
                            onCoinUsedUp.invoke("photo_btn", "photo")
                        }
                    }
                }
            }
        }
    }

    private fun reportException(
        description: String,
        titleName: String?,
        model: NetworkItemChatHistoryModel,
        throwable: Throwable
    ) {
        // Reporting runs in its own coroutine, so failure handling does not wait for it.
        viewModelScope.launch {
            reportExceptionRequest(
                description = description,
                titleName = titleName,
                vm = this@ChatDetailVM,
                model = model,
                throwable = throwable,
            )
        }
    }

    /**
     * 加载换装数据
     */
    fun loadDressUpData() {
        viewModelScope.launch {
            // Read once so both dress-up loads use the same dialogue id.
            val dialogueId = dialogueId.value
            _shownClothIds.value = userGateway.getShownClothIds()
            dressUpSource.loadDressUpItems(
                botId = botId,
                dialogueId = dialogueId
            )
            // Starts only after the item load has returned, since both run in one coroutine.
            dressUpSource.loadDressUpDetail(dialogueId = dialogueId)
        }
        // Runs concurrently with the dress-up loads, outside their coroutine.
        loadDressUpRefundInfo()
    }

    /**
     * 加载换装退款信息。
     */
    fun loadDressUpRefundInfo() {
        viewModelScope.launch {
            runCatching {
                ApiService.instance.getDressUpRefundInfo(botId).getDataAssertNoErrors()
            }.onSuccess {
                _dressUpRefundInfo.value = it
            }.onFailure {
                AppLogger.e("ChatDetailVM", t = it) { "Load dress up refund info failed" }
            }
        }
    }

    fun setHasShownDressUp() {
        viewModelScope.launch {
            // Takes the current clothes list once; every item in it is marked as shown.
            val clothesCache = clothes.first()
            val shownIds = clothesCache.map { it.id }.toSet()
            userGateway.addShownClothIds(shownIds)
            // Re-reads the stored set so the state matches what the gateway kept.
            _shownClothIds.value = userGateway.getShownClothIds()
        }
    }
}
