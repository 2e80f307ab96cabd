package com.norlenex.ai.compose.bot

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.middleware.common.snapshot.StatefulSnapshotManager
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.isCoinUsedUp
import com.norlenex.ai.network.model.bot.GenerateStatus
import com.norlenex.ai.network.model.bot.GeneratedImageBatch
import com.norlenex.ai.network.model.bot.GetGenerateDetailsRequest
import com.norlenex.ai.network.model.bot.isCompleted
import com.norlenex.ai.network.model.bot.toImageBatch
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * 虚拟人创建页面的复杂ViewModel，管理状态
 */
class CreateBotViewModel(
    private val memberStateManager: CreateBotMemberStateManagerUseCase,
    private val loadRegionOptionsBody: LoadRegionOptionsUseCase,
    private val loadSelectionOptionsBody: LoadSelectionOptionsUseCase,
    private val loadPromptTemplatesBody: LoadPromptTemplatesUseCase,
    private val generateAvatarBody: GenerateAvatarUseCase,
    private val createBotFromDraftBody: CreateBotFromDraftUseCase,
    private val toggleLikeBody: ToggleLikeUseCase,
    private val unlockRareImageBody: UnlockRareImageUseCase,
    private val startImageProgressAnimationBody: StartImageProgressAnimationUseCase,
    private val statefulSnapshotManagerFactory: StatefulSnapshotManagerFactory,
    private val chatWordRepository: ChatWordRepository,
) : ViewModel(), GenerationStateMachine.GenerationStateProvider {

    // 核心组件
    private val generationStateMachine: GenerationStateMachine
    private val imageManager: StatefulSnapshotManager<BasicBotInfo, ImageInfoModel>

    // 事件回调
    private var onRouteToMember: (String, MemberEntryType) -> Unit
    private var pollingJob: Job? = null
    private var onRouteToCoin: (String) -> Unit

    private val _generatedImageBatches = MutableStateFlow<List<GeneratedImageBatch>>(emptyList())
    private val _isGeneratingImages = MutableStateFlow(false)
    private val _showGenerateBottomSheet = MutableStateFlow(false)
    private val _avatarRecordId = MutableStateFlow("")

    private fun startPollingForCompletion(
        batchNo: String,
        batchIndex: Int
    ) {
        viewModelScope.launch {
            var pollAttempts = 0
            val maxAttempts = 60 // 最多轮询2分钟 (60 * 2秒)

            // The loop exits early once _isGeneratingImages turns false, whether set here on
            // completion or elsewhere. At most 60 polls two seconds apart, about 120 seconds in
            // total.
            while (pollAttempts < maxAttempts && _isGeneratingImages.value) {
                delay(2000) // 每2秒轮询一次
                pollAttempts++

                runCatching {
                    val detailsRequest = GetGenerateDetailsRequest(batchNo)
                    val response = ApiService.getInstance().getGenerateDetails(detailsRequest)

                    response.getDataAssertNoErrors()?.let { detailsResponse ->
                        // 更新图片状态
                        val currentBatches = _generatedImageBatches.value.toMutableList()
                        val currentBatch = currentBatches[batchIndex]
                        val updatedBatchModel = detailsResponse.toImageBatch(batchNo)

                        val updatedImages = currentBatch.images.mapIndexed { index, image ->
                            val newState = updatedBatchModel.images.getOrNull(index)
                            // Only images still loading take the server state, matched by
                            // position. Settled images keep their local state, so a selection or
                            // report is not overwritten. A shorter server list yields null and
                            // keeps the old image.
                            if (image.isLoading && newState != null && !newState.isLoading) {
                                newState
                            } else {
                                image
                            }
                        }

                        val updatedBatch = currentBatch.copy(updatedImages, batchNo)

                        // 检查边界条件
                        if (batchIndex < currentBatches.size) {
                            currentBatches[batchIndex] = updatedBatch
                            _generatedImageBatches.value = currentBatches
                        }

                        // 检查是否全部完成
                        if (detailsResponse.finish || updatedBatch.isCompleted()) {
                            // 一次性更新所有需要的状态变量
                            _isGeneratingImages.value = false
                            generationStateMachine.updateState()
                            generationStateMachine.handleEvent(GenerationStateMachine.GenerationEvent.GenerationCompleted)
                            updateCoin()
                        }
                    }
                }.onFailure { error ->
                    AppLogger.e("CreateBotVM", error) { "Polling failed" }

                    // 如果达到最大轮询次数，标记为失败
                    if (pollAttempts >= maxAttempts) {
                        val errorMessage = error.message ?: "Unknown error"
                        val currentBatches = _generatedImageBatches.value.mapIndexed { i, batch ->
                            if (i == batchIndex) {
                                val updatedImages = batch.images.map { image ->
                                    image.copy(
                                        isLoading = false,
                                        status = GenerateStatus.Failed,
                                        message = errorMessage
                                    )
                                }
                                batch.copy(images = updatedImages)
                            } else batch
                        }
                        _generatedImageBatches.value = currentBatches

                        // 设置生成状态为false
                        _isGeneratingImages.value = false
                    }
                }
            }

            // 如果达到最大轮询次数，标记为超时
            if (pollAttempts >= maxAttempts) {
                AppLogger.w("CreateBotVM") { "Polling timeout" }
                val timeoutSeconds = maxAttempts * 2
                val currentBatches = _generatedImageBatches.value.mapIndexed { i, batch ->
                    if (i == batchIndex) {
                        val updatedImages = batch.images.map { image ->
                            if (image.isLoading) {
                                image.copy(
                                    isLoading = false,
                                    status = GenerateStatus.Failed,
                                    message = "Timeout after $timeoutSeconds seconds"
                                )
                            } else image
                        }
                        batch.copy(images = updatedImages)
                    } else batch
                }
                _generatedImageBatches.value = currentBatches

                // 设置生成状态为false
                _isGeneratingImages.value = false
            }
        }
    }

    /**
     * 重新生成头像
     */
    fun regenerateImages(context: Context) {
        // A regenerate tap during generation is ignored. Otherwise any job held in pollingJob is
        // cancelled before a new generation starts.
        if (!_isGeneratingImages.value) {
            // 记录追踪事件
            trackRegenClick()
            pollingJob?.cancel()
            generateAvatarImages(context)
        }
    }

    /**
     * 选择生成的图片
     */
    fun selectGeneratedImage(imageId: String) {
        // 更新所有 batches 中的 isSelected 状态
        var finalImageUrl: String? = null
        val finalBatches = _generatedImageBatches.value.map { batch ->
            val updatedImages = batch.images.map { image ->
                // 特殊处理：如果要选择的是已选中的图片，则取消选择
                val shouldSelect = image.id == imageId && !image.isSelected
                val newImage = image.copy(isSelected = shouldSelect)

                // 记录最终选中的图片URL
                if (shouldSelect) {
                    finalImageUrl = newImage.url
                }
                newImage
            }
            batch.copy(images = updatedImages)
        }

        // 在状态更新后调用 updateImage（只调用一次）
        finalImageUrl?.let { imageUrl ->
            updateImage(imageUrl, imageId)
        }

        // 更新头像记录ID
        _avatarRecordId.value = imageId

        // 更新最终状态
        _generatedImageBatches.value = finalBatches
    }

    /**
     * 举报生成的图片
     * @param imageId 要举报的图片ID
     * @return 是否允许举报（正在生成时返回false）
     */
    fun reportGeneratedImage(imageId: String): Boolean {
        // 检查是否正在生图
        if (_isGeneratingImages.value) {
            return false
        }
        val updatedBatches = _generatedImageBatches.value.map { batch ->
            val updatedImages = batch.images.map { image ->
                if (image.id == imageId) image.copy(isReported = true) else image
            }
            batch.copy(images = updatedImages)
        }
        _generatedImageBatches.value = updatedBatches
        return true
    }

    /**
     * 解锁稀有图片
     */
    fun unlockRareImage(imageId: String) {
        viewModelScope.launch {
            unlockRareImageBody(imageId, this@CreateBotViewModel)
        }
    }

    /**
     * 启动进度更新
     */
    private fun startProgressUpdates(batchIndex: Int) {
        val targetBatchIndex = batchIndex
        val isGenerating = _isGeneratingImages.value

        // An index outside the list matches no batch and leaves the list unchanged.
        val updatedBatches = _generatedImageBatches.value.mapIndexed { i, batch ->
            if (i == targetBatchIndex) {
                val updatedImages = batch.images.map { image ->
                    when {
                        // 如果是处理中状态且正在生成，启动单个图片的进度动画
                        isGenerating && image.status == GenerateStatus.Processing -> {
                            startImageProgressAnimation(image.id, targetBatchIndex)
                            image.copy(progress = 0f) // 初始化进度为0
                        }
                        // 如果是已完成状态，也触发进度动画（无论是否在生成中）
                        image.status == GenerateStatus.Completed -> {
                            startImageProgressAnimation(
                                image.id,
                                targetBatchIndex,
                                isCompleted = true
                            )
                            image.copy(progress = 0f) // 初始化进度为0
                        }
                        else -> image
                    }
                }
                batch.copy(images = updatedImages)
            } else {
                batch
            }
        }
        _generatedImageBatches.value = updatedBatches
    }

    /**
     * 启动单个图片的进度动画
     */
    private fun startImageProgressAnimation(
        imageId: String,
        batchIndex: Int,
        isCompleted: Boolean = false
    ) {
        viewModelScope.launch {
            startImageProgressAnimationBody(isCompleted, this@CreateBotViewModel, batchIndex, imageId)
        }
    }

    /**
     * 清除生成的批次数据
     */
    fun clearGeneratedBatches() {
        _generatedImageBatches.value = emptyList()
        // The image manager is reset along with the batches so no earlier generation result
        // remains.
        imageManager.setValue(null)
    }

    /**
     * 显示生成底部弹框
     */
    fun setGenerateBottomSheetShow() {
        AppLogger.d("CreateBotVM") { "Showing generate bottom sheet" }
        _showGenerateBottomSheet.value = true
    }

    /**
     * 隐藏生成底部弹框
     */
    fun setGenerateBottomSheetHide() {
        _showGenerateBottomSheet.value = false
    }

    /**
     * 处理生成错误
     */
    private fun handleGenerationError(error: Throwable, entry: String) {
        // Only a coins-used-up error is handled here. VIP users are sent to coin purchase and
        // others to the membership page with the coins-shortage entry type. Other errors fall
        // through silently.
        if (error.isCoinUsedUp()) {
            updateCoin()
            // 金币用完，根据会员状态跳转
            if (isVip.value) {
                onRouteToCoin(entry)
            } else {
                onRouteToMember(entry, MemberEntryType.COINS_SHORTAGE)
            }
        }
    }

    /**
     * 处理生成按钮点击事件
     */
    fun onGenerateClick(context: Context): Boolean {
        // 记录追踪事件（在状态机处理之前触发）
        trackAppearanceClick()
        // Refreshes the state machine first so the click event is judged against the current
        // state. The tracking call runs before both.
        generationStateMachine.updateState()
        val clickEvent = GenerationStateMachine.GenerationEvent.GenerateClicked(context)
        val result = generationStateMachine.handleEvent(clickEvent)
        return executeGenerationResult(result, context)
    }

}
