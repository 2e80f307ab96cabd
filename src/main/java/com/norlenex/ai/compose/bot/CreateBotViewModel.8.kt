package com.norlenex.ai.compose.bot

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.bot.model.SelectDescriptionModel
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.middleware.common.snapshot.StatefulSnapshotManager
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.bot.AvatarGenerateRequest
import com.norlenex.ai.network.model.bot.GenerateStatus
import com.norlenex.ai.network.model.bot.GeneratedImage
import com.norlenex.ai.network.model.bot.GeneratedImageBatch
import com.norlenex.ai.network.model.shumei.ShuMeiCheckRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The lateinit state flows and managers must be initialised before generateAvatarImages runs.
 * Otherwise the first access throws.
 */
class CreateBotViewModel :
    ViewModel(),
    GenerationStateMachine.GenerationStateProvider {
    companion object {
        private const val TAG = "CreateBotVM"
    }

    private var pollingJob: Job? = null
    private lateinit var generationStateMachine: GenerationStateMachine
    private lateinit var _uiState: MutableStateFlow<CreateBotUiState>
    private lateinit var _errorMessage: MutableStateFlow<EmitTriggerWithParam<Throwable>>
    private lateinit var selectDescriptionManager: StatefulSnapshotManager<BasicBotInfo, List<SelectDescriptionModel>>
    private lateinit var customAvatarDescriptionManager: StatefulSnapshotManager<BasicBotInfo, List<SelectDescriptionModel>>
    private lateinit var facialReferenceManager: StatefulSnapshotManager<BasicBotInfo, UploadImage?>
    private lateinit var imageStyleManager: StatefulSnapshotManager<BasicBotInfo, String>
    private lateinit var imageOthersManager: StatefulSnapshotManager<BasicBotInfo, String>

    private lateinit var _isLoading: MutableStateFlow<Boolean>
    private lateinit var _generatedImageBatches: MutableStateFlow<List<GeneratedImageBatch>>
    private lateinit var _isGeneratingImages: MutableStateFlow<Boolean>
    private lateinit var _creatingBotId: MutableStateFlow<String>

    /**
     * 生成头像图片
     */
    private fun generateAvatarImages(context: Context) {
        imageStyleManager.save()
        selectDescriptionManager.save()
        customAvatarDescriptionManager.save()
        imageOthersManager.save()
        facialReferenceManager.save()

        // Style, others and facial reference are read before launch, so edits made during the
        // upload do not change this request.
        val facialReferenceImage = facialReferenceManager.value
        val imageStyle = imageStyleManager.value
        val imageOthers = imageOthersManager.value

        // The job covers the upload, the moderation check and the generate request.
        pollingJob =
            viewModelScope.launch {
                _isGeneratingImages.value = true
                _isLoading.value = true
                // Age, gender and imageOthersId come from the UI state as it was when the
                // coroutine started, not after the upload finishes.
                val toClear = _uiState.value
                val imgUrl =
                    when (facialReferenceImage) {
                        is UploadImage.Local -> {
                            val localImageUri = facialReferenceImage.uri

                            // 先上传图片获取URL
                            val uploadedUrl = uploadImageFile(context, localImageUri)

                            // 检查上传是否成功
                            if (uploadedUrl != null) {
                                val isAllowed =
                                    runCatching {
                                        ApiService.getInstance().checkHeadImage(
                                            ShuMeiCheckRequest(uploadedUrl)
                                        ).getDataAssertNoErrorsNotNull()
                                    }.getOrNull()

                                if (isAllowed != true) {
                                    _errorMessage.value =
                                        EmitTriggerWithParam(IllegalStateException("Upload failed, please try again"))
                                    // The rejected image is dropped so the next attempt cannot
                                    // send it again.
                                    facialReferenceManager.value = null
                                    _isGeneratingImages.value = false
                                    _isLoading.value = false
                                    return@launch
                                }
                                // A retry takes the Remote branch and reuses this URL instead of
                                // uploading the same file again.
                                facialReferenceManager.value =
                                    UploadImage.Remote("", uploadedUrl, localImageUri)
                                uploadedUrl
                            } else {
                                // 上传失败，返回null（不中断流程）
                                null
                            }
                        }

                        is UploadImage.Remote -> {
                            // URL 直接使用，不再二次上传
                            facialReferenceImage.url
                        }

                        null -> null
                    }
                // The state machine is refreshed once the facial reference is resolved, and before
                // the generate request is sent.
                withContext(Dispatchers.Main) {
                    generationStateMachine.updateState()
                }
                // 开始生成流程
                try {
                    // The bot id is read when the request is built, not when generation was
                    // started.
                    val bno = _creatingBotId.value

                    val request =
                        AvatarGenerateRequest(
                            age = toClear.selectedAge?.toString(),
                            imgs = imgUrl,
                            bno = bno,
                            gender = toClear.selectedGender?.value,
                            imageOthers = imageOthers,
                            imageStyle = imageStyle,
                            imageOthersId = toClear.imageOthersId,
                            descriptions = selectDescriptionManager.value.map { it.toAvatarPromptDescription() }
                        )

                    val response =
                        ApiService.getInstance().generateAvatar(request)
                    val avatarResponse = response.getDataAssertNoErrors()

                    // 创建假的批次用于展示进度条
                    val fakeBatchIndex = createFakeImageBatch()

                    // 启动轮询检查图片准备状态
                    if (avatarResponse != null) {
                        startPollingForCompletion(avatarResponse.bno, fakeBatchIndex)
                    } else {
                        _errorMessage.value =
                            EmitTriggerWithParam(
                                IllegalStateException("Generate avatar response is null")
                            )
                    }
                    setGenerateBottomSheetShow()
                    // 更新免费额度状态和金币数量
                    checkCanGenAvatarForFree()
                    updateCoin()
                } catch (e: Throwable) {
                    AppLogger.e(TAG, e) { "Generate avatar failed" }
                    _errorMessage.value = EmitTriggerWithParam(e)
                    handleGenerationError(e, "create_avatar_generatepic")
                    hideGenerateLimitDialog()
                    _isGeneratingImages.value = false
                    generationStateMachine.updateState()

                    // 失败也通知状态机
                    generationStateMachine.handleEvent(
                        GenerationStateMachine.GenerationEvent.GenerationFailed(
                            e
                        )
                    )
                    // 即使失败也要更新状态
                    checkCanGenAvatarForFree()
                    updateCoin()
                }
                // This runs after success or a caught failure, but not after the early return on a
                // rejected image.
                _isLoading.value = false
            }
    }

    /**
     * 创建一个假的批次用于进度条展示（返回pageIndex）
     */
    private fun createFakeImageBatch(): Int {
        AppLogger.d(TAG) { "Creating fake image batch for progress display" }
        val timestamp =
            kotlin.time.Clock.System
                .now()
                .toEpochMilliseconds()
        // The id is "fake_" followed by epoch milliseconds. The six images get the same prefix
        // with suffixes _1 to _6.
        val fakeBno = "fake_$timestamp"

        // 创建6个假图片，都标记为处理中，并且 isFaked = true
        val fakeImages =
            (1..6).map { index ->
                GeneratedImage(
                    pno = "fake_$timestamp"
                    + "_$index",
                    img = null, // 空路径
                    isError = false,
                    liked = false,
                    isFaked = true, // 标记为假图片
                    progress = 0f, // 从0%开始
                    status = GenerateStatus.Processing // 所有图片都标记为处理中
                )
            }

        val fakeBatch =
            GeneratedImageBatch(
                images = fakeImages,
                bno = fakeBno
            )

        // 添加到批次列表，使用新的索引
        _generatedImageBatches.value = _generatedImageBatches.value + fakeBatch
        // This is the index of the batch just appended. For example, with two existing batches it
        // is 2.
        val pageIndex = _generatedImageBatches.value.size - 1

        // 开始进度更新任务
        startProgressUpdates(pageIndex)

        return pageIndex
    }
}
