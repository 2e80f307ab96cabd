package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.comp.component.audio.AudioDurationUtil
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.ApiException
import com.norlenex.ai.network.model.chat.NetworkUnlockVideoModel
import com.norlenex.ai.network.model.chat.Text2AudioRequest
import com.norlenex.ai.network.model.chat.Text2ImageRequest
import com.norlenex.ai.network.model.report.ContentType
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ChatDetailVM(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "ChatDetailVM"
    }

    /**
     * Every lateinit field must be assigned before any method runs, or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialogueId: StateFlow<String>

    /**
     * 用户数据Gateway
     */
    private lateinit var userGateway: UserGateway
    private lateinit var dialogHistorySource: DialogHistorySource
    private lateinit var onCoinUsedUp: (String?, String?) -> Unit
    private lateinit var _selectedVoiceId: MutableStateFlow<String>

    private suspend fun text2Image(messageId: String, triggerMessageId: String, isFifthRoundBotAutoSendPhoto: Boolean, withContext: Boolean = false) {
        // This snapshots the dialogue id at call time, so a change to the flow during the request
        // does not affect this request.
        val dialogueId = dialogueId.value
        // 设置具体的消息ID为生成图片状态
        uploadImageIsGenerating(triggerMessageId, false, false, withContext)
        
        runCatching {
            ApiService.getInstance().text2Image(
                Text2ImageRequest(dialogueId, messageId, isFifthRoundBotAutoSendPhoto, withContext)
            ).getDataAssertNoErrorsNotNull()
        }.onSuccess { resModel ->
                updateMediaById(
                    triggerMessageId,
                    resModel.messageId,
                    resModel.text,
                    resModel.imageUrl,
                    resModel.isImgUnlock,
                    resModel.status,
                    ContentType.Image
                )
                // This arms the image reveal animation, and markImageAnimationAsPlayed turns it
                // off again. It is only set after the media update succeeds.
                dialogHistorySource.updateImagePlayAnimation(triggerMessageId, true)
                
                // 只有在时刻生图逻辑才更新状态
                if (withContext) {
                    // Only moment generation records the last generated message and clears the
                    // generating flag. On failure, the flag is cleared whatever withContext is.
                    dialogHistorySource.setLastGenMomentMessageId(messageId)
                    dialogHistorySource.setIsGeneratingMomentImage(false)
                }
                
                // Handle intimacy score from addIntimacyScore field
                resModel.addIntimacyScore?.let { handleIntimacy(it) }
            }.onFailure { throwable ->
                dialogHistorySource.removeChatById(triggerMessageId)
                // Check if it's a 1107 error and handle coin usage
                dialogHistorySource.setIsGeneratingMomentImage(false)
                // Code 1107 goes to the coin-used-up handler with the photo button tags. By this
                // point the placeholder is already removed and the moment flag cleared. Only
                // moment generation (withContext) also prepares the post-purchase retry for
                // messageId.
                if (throwable is ApiException && throwable.code == "1107") {
                    if (withContext) {
                        prepareGenerateMomentImageCoinShortageIaaAfterPurchase(refMessageId = messageId)
                    }
                    onCoinUsedUp.invoke("photo_btn", "photo")
                }
            }
    }

    suspend fun image2Video(
        messageId: String, mediaId: String?, callback: ApiCallback<NetworkUnlockVideoModel?>
    ) {

        // 设置消息为加载中状态
        dialogHistorySource.updateMediaLoadingById(messageId, true)

        runCatching {
            // If the response data is null, the !! throws inside runCatching. That takes the
            // onFailure path, which clears loading and reports the error through the callback.
            ApiService.getInstance().unlockVideo(messageId).getDataAssertNoErrors()!!
        }.onSuccess {
                // 更新消息状态和视频URL
                updateMediaById(
                    messageId,
                    message = "",
                    mediaUrl = it.videoUrl,
                    isImgUnlock = null,
                    mediaType = ContentType.Video
                )

                // 记录本地解锁的视频
                if (mediaId != null) dialogHistorySource.addLocalUnlockedImage(mediaId)

                // The callback runs before the coin refresh and the intimacy handling, so the
                // caller sees the video first.
                callback.onSuccess(it)
                // 刷新用户金币数据
                userGateway.queryAndSaveCoin()
                
                // Handle intimacy score from addIntimacyScore field
                it.addIntimacyScore?.let { handleIntimacy(it) }
            }.onFailure { error ->
                // 取消加载状态
                dialogHistorySource.updateMediaLoadingById(messageId, false)
                callback.onError(error)
            }

    }

    private suspend fun text2Audio(messageId: String, text: String) {
        // 使用外部传入的voiceId，如果为空则不发送请求
        val voiceId = _selectedVoiceId.value
        // voiceId is a non-null String, so this only rejects an empty id. No request is sent in
        // that case.
        if (voiceId.isNullOrEmpty()) {
            AppLogger.e(TAG) { "text2Audio failed: voiceId is null or empty" }
            return
        }
        runCatching {
            // If the response data is null, the !! throws and the placeholder message is removed
            // in onFailure.
            ApiService.getInstance().text2Audio(Text2AudioRequest(voiceId, text)).getDataAssertNoErrors()!!
        }.onSuccess { url ->
                // 更新现有的语音消息（Loading状态）为实际的语音URL
                updateAudioById(messageId, url)
            }.onFailure { throwable ->
                // Handle failure case - log and remove the message
                AppLogger.e(TAG, throwable) { "text2Audio failed for messageId: $messageId" }
                dialogHistorySource.removeChatById(messageId)
                if (throwable is ApiException && throwable.code == "1107") {
                    // Code 1107 here reports coin exhaustion with no source tags, unlike image
                    // generation.
                    onCoinUsedUp.invoke(null, null)
                }
            }
    }

    /**
     * 根据消息ID更新音频URL
     * 
     * 功能说明：
     * 1. 查找包含指定消息ID的消息聊天项
     * 2. 更新语音消息的音频URL
     * 3. 如果找不到目标消息，则刷新历史对话
     * 
     * @param chatId 消息聊天ID
     * @param url 音频URL
     */
    private fun updateAudioById(chatId: String, url: String) {
        // 先尝试在会话中更新
        if (!dialogHistorySource.updateAudioById(chatId, url)) {
            // 更新失败时，刷新历史对话
            pendingRefreshHistoryList()
        }
    }

    /**
     * Update audio duration for a chat history item
     * 更新聊天历史消息的音频时长
     */
    private suspend fun updateAudioDurationById(messageId: String, audioUrl: String) {
        // Only update audio duration for received messages and valid audio URLs
        // Local messages already have duration set from recording
        if (!AudioDurationUtil.isValidAudioUrl(audioUrl) || dialogHistorySource.messageInLocalAudio(messageId)) return
        
        val duration = AudioDurationUtil.getAudioDuration(getApplication(), audioUrl)
        // Only a positive duration is stored, and toInt drops any fraction, so 3.9 is stored as 3.
        if (duration > 0) {
            dialogHistorySource.updateAudioDuration(messageId, duration.toInt())
        }
    }

    /**
     * 标记图片动画已播放，设置正向动画状态为false
     */
    fun markImageAnimationAsPlayed(messageId: String) {
        dialogHistorySource.updateImagePlayAnimation(messageId, false)
    }
    
    /**
     * 标记图片hint动画已播放，设置hint动画状态为false
     */
    fun markImageHintAnimationAsPlayed(messageId: String) {
        viewModelScope.launch {
            dialogHistorySource.updateImageHintPlayAnimation(messageId)
        }
    }
    
    /**
     * 判断消息是否应该生成图片
     * @param chatHistory 聊天历史消息项
     * @return 是否应该生成图片
     */
    private fun shouldGenerateImage(chatHistory: ItemChatHistoryModel): Boolean {
        // 时刻图片，或非本地发送的普通图片
        return chatHistory is ItemChatHistoryModel.Image && 
               chatHistory.isGenImg && 
               chatHistory.imgContent?.url.isNullOrEmpty() &&
               (!chatHistory.isLocalMessage && !chatHistory.isMomentImage || chatHistory.isMomentImage)
    }
    
    /**
     * 处理图片生成逻辑
     * @param chatHistory 聊天历史消息项
     */
    private fun handleImageGenerationForChatHistory(chatHistory: ItemChatHistoryModel) {
        // Generation needs a gen-flagged image with no url yet. Moment images always qualify, and
        // other images qualify only when they were not sent locally.
        if (shouldGenerateImage(chatHistory)) {
            // Launched in viewModelScope, so it is cancelled when this view model is cleared.
            viewModelScope.launch {
                generateImageForChatHistory(chatHistory, this@ChatDetailVM)
            }
        }
    }

}
