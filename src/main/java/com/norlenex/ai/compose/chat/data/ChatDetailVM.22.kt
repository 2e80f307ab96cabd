package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.norlenex.ai.compose.chat.data.model.DressUpItem
import com.norlenex.ai.compose.chat.data.model.StoryItem
import com.norlenex.ai.compose.chat.data.source.DressUpSource
import com.norlenex.ai.compose.config.model.IntimacyTaskConfig
import com.norlenex.ai.compose.i18n.getTextValue
import com.norlenex.ai.compose.intimacy.component.IntimacyEvent
import com.norlenex.ai.export.EmitTrigger
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.network.model.chat.DressUpRefundRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class ChatDetailVM(
    application: Application
) : AndroidViewModel(
    application
) {
    companion object {}

    private val dressUpSource: DressUpSource

    private val featuredStories: Flow<PagingData<StoryItem>>

    private val customStories: Flow<PagingData<StoryItem>>

    fun refundCheck(
        apiCallback: ApiCallback<Unit>
    ) {
        viewModelScope.launch {
            runCatching {
                val request = DressUpRefundRequest(
                    botId = botId,
                    dialogueId = dialogueId.value
                )
                // Error responses are thrown here, so they reach onFailure together with network
                // exceptions.
                ApiService.getInstance()
                    .claimDressUpRefund(request).getDataAssertNoErrors()
            }.onSuccess {
                // The caller is notified before the refund info is cleared and the coin balance
                // reloaded.
                apiCallback.onSuccess(Unit)
                _dressUpRefundInfo.value = null
                updateCoin()
            }.onFailure { exception ->
                AppLogger.e("ChatDetailVM", exception) { "Load dress up refund info failed" }
                apiCallback.onError(exception)
            }
        }
    }

    /**
     * Select clothes
     * @param clothesId Clothes ID
     */
    fun selectClothes(clothesId: String) {
        dressUpSource.selectClothes(clothesId)
    }


    /**
     * Purchase and bind dress-up item
     */
    fun purchaseAndBindDressUpItem(
        item: DressUpItem,
        callback: ApiCallback<Unit>
    ) {
        viewModelScope.launch {
            dressUpSource.purchaseAndBindDressUpItem(
                item = item,
                botId = botId,
                dialogueId = dialogueId.value,
                callback = { updateCoin() }
            ).onFailure {
                callback.onError(it)
            }.onSuccess { updateCoin ->
                handleIntimacy(updateCoin)
                callback.onSuccess(Unit)
            }
        }
    }

    fun saveDressUpSelection(
        callback: ApiCallback<Unit>
    ) {
        viewModelScope.launch {
            dressUpSource.saveDressUpSelection(dialogueId.value)
                .onFailure {
                    callback.onError(it)
                }.onSuccess {
                    callback.onSuccess(Unit)
                }
        }
    }

    fun getFeaturedStories(): Flow<PagingData<StoryItem>> {
        return featuredStories
    }

    fun getCustomStories(): Flow<PagingData<StoryItem>> {
        return customStories
    }

    fun initRolePlayStories() {
        // Refreshes both story lists. refreshCustomRolePlay refreshes only the custom list.
        _refreshFeaturedStory.value = EmitTrigger()
        _refreshCustomStory.value = EmitTrigger()
    }

    fun refreshCustomRolePlay() {
        _refreshCustomStory.value = EmitTrigger()
    }

    fun deleteStory(
        storyId: String,
        callback: ApiCallback<Boolean>
    ) {
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().deleteStory(storyId).getDataAssertNoErrors()
            }.onSuccess {
                callback.onSuccess(it)
            }.onFailure {
                callback.onError(it)
            }
        }
    }

    fun loadIntimacyData(upgradeIntimacyEvent: Boolean = true) {
        viewModelScope.launch {
            loadIntimacyDataSuspend(upgradeIntimacyEvent)
        }
    }

    /**
     * Reads the dialogue id once so the request and its result refer to the same dialogue even if
     * dialogueId changes while the call is in flight.
     */
    private suspend fun loadIntimacyDataSuspend(upgradeIntimacyEvent: Boolean = true) {
        val currentDialogueId = dialogueId.value
        // With no dialogue yet there is nothing to load: no request is made, no score is stored
        // and no event fires.
        if (currentDialogueId.isEmpty()) return
        
        intimacyProxy.loadIntimacyData(
            dialogueId = currentDialogueId,
            callback = apiCallback {
                setOnSuccess { netIntimacyDataModel ->
                    val totalIntimacy = netIntimacyDataModel.intimacyScore
                    _currentIntimacyScore.value = totalIntimacy
                    val config = intimacyConfig.value
                    // Null when the config has not loaded yet or the score matches no grade. The
                    // score is still stored, but no display event fires.
                    val grade = config?.getGradeByScore(totalIntimacy)

                    if (upgradeIntimacyEvent && grade != null) {
                        val progress = calculateIntimacyProgress(grade, totalIntimacy)
                        _intimacyEvent.value = EmitTriggerWithParam(IntimacyEvent.InitialDisplay(
                            grade = grade.grade,
                            levelText = i18nGateway.getTextValue(grade.nameI18nKey, grade.nameI18nKey),
                            progress = progress
                        ))
                    }

                    // The success callback is not a suspend context, so the response update runs
                    // in its own coroutine.
                    viewModelScope.launch {
                        intimacyResponseUpdate(netIntimacyDataModel)
                    }
                }
                // Errors are only logged; the stored score and any earlier event are left
                // unchanged.
                setOnError { cause ->
                    AppLogger.e("ChatDetailVM", cause) {
                        "Load intimacy data failed"
                    }
                }
            }
        )
    }

    fun loadIntimacyTasks() {
        viewModelScope.launch {
            val currentDialogueId = dialogueId.value
            // Skips the request while no dialogue is set, keeping any previously loaded task
            // config.
            if (currentDialogueId.isEmpty()) return@launch
            intimacyProxy.loadIntimacyTasks(
                dialogueId = currentDialogueId,
                callback = apiCallback {
                    setOnSuccess { netIntimacyTaskModels ->
                        _intimacyTaskConfig.value = IntimacyTaskConfig(netIntimacyTaskModels)
                    }
                    // On failure the previous task config stays in place.
                    setOnError { e ->
                        AppLogger.e("ChatDetailVM", e) { "Load intimacy tasks failed" }
                    }
                }
            )
        }
    }

}
