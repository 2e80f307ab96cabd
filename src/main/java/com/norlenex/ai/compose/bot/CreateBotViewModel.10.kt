package com.norlenex.ai.compose.bot

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.coin.model.CoinChannel
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.report.ContentType
import com.norlenex.ai.user.export.model.UserModel
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Members used here but declared in other parts:
//   private val userGateway: UserGateway
//   val coinGateway: CoinGateway
//   private val reportProxy: ReportProxy
//   private var pollingJob: Job?
//   private var onRouteToCoin: (String) -> Unit
//   val _errorMessage: MutableStateFlow<EmitTriggerWithParam<Throwable>?>
//   private val currentGender: MutableStateFlow<BotGender>
//   private val lastGenerateGender: MutableStateFlow<BotGender>
//   private val currentParamsFlow: StateFlow<GenerationParams>
//   private val _isGeneratingImages: MutableStateFlow<Boolean>
//   private val _creatingBotId: MutableStateFlow<String?>
//   private val generationParamsManager: StatefulSnapshotManager<GenerationParams, GenerationParams>
//   private val _isCanGenAvatarForFree: MutableStateFlow<Boolean>
//   val reportReasonsState: StateFlow<UiState<List<ReportReason>>>
//   val isVip: StateFlow<Boolean>
//   private fun updateCoin()
//   fun showGenerateLimitDialog()
//   fun hideGenerateLimitDialog()
//   fun showProStyleDialog()
//   private fun generateAvatarImages(context: Context)
//   fun clearGeneratedBatches()
//   fun setGenerateBottomSheetShow()
//   fun likeContent(contentUrl: String, bno: String?, action: Boolean, changeStatus: Boolean = true)
//   private fun setMessageReportStatus(messageId: String, isLiked: Boolean, isDisliked: Boolean)
class CreateBotViewModel : ViewModel(), GenerationStateMachine.GenerationStateProvider {

    /**
     * Generation starts only when the price is known and the balance covers it. Otherwise an error
     * shows, the balance is refreshed and the user is sent to the coin page.
     */
    private suspend fun checkCoinsAndGenerate(context: Context, clearPrevious: Boolean): Boolean {
        val coin = userGateway.getCoin()
        val requiredCoins = getCurrentRequiredCoins()
        // A null price counts as unaffordable and takes the not-enough-coins path. In free mode
        // the price is 0, so any balance of zero or more passes.
        if (requiredCoins != null && coin >= requiredCoins) {
            if (clearPrevious) {
                clearGeneratedBatches()
            }
            hideGenerateLimitDialog()
            // Record the gender and params used for this run before generating, so later edits to
            // the form are not taken as this run's settings.
            lastGenerateGender.value = currentGender.value
            generationParamsManager.saveValue(currentParamsFlow.value)
            // Stop any earlier polling before a new generation starts, so two polls never run at
            // once.
            pollingJob?.cancel()
            generateAvatarImages(context)
            return true
        }
        _errorMessage.value = EmitTriggerWithParam(Throwable("Oops! Not enough coins."))
        updateCoin()
        // Let the error show before sending the user to the coin page
        delay(3.seconds)
        onRouteToCoin("create_avatar_generatepic")
        return false
    }

    /**
     * Returns 0 in free mode, otherwise the channel price for VIP or ordinary users, which may be
     * null. Missing user info counts as non-VIP.
     */
    private suspend fun getCurrentRequiredCoins(): Int? {
        if (_isCanGenAvatarForFree.value) {
            return 0
        }
        val model: UserModel? = userGateway.getUserInfo()
        val isVip = model?.isVip == true
        val channel = if (isVip) CoinChannel.GEN_AVATAR else CoinChannel.GEN_AVATAR_FOR_ORDINARY
        return coinGateway.getCoinsRequiredForChannel(channel)
    }

    /**
     * Returns true only when a generation was started or a coin check was launched. With a null
     * context, both of those results do nothing and return false.
     */
    private fun executeGenerationResult(
        result: GenerationStateMachine.GenerationResult,
        context: Context?
    ): Boolean {
        return when (result) {
            is GenerationStateMachine.GenerationResult.StartGeneration -> {
                if (context != null) {
                    if (result.clearPrevious) {
                        clearGeneratedBatches()
                    }
                    hideGenerateLimitDialog()
                    lastGenerateGender.value = currentGender.value
                    generationParamsManager.saveValue(currentParamsFlow.value)
                    pollingJob?.cancel()
                    generateAvatarImages(context)
                    true
                } else {
                    false
                }
            }

            is GenerationStateMachine.GenerationResult.ShowDialog -> {
                when (result.reason) {
                    GenerationStateMachine.DialogReason.InitialGeneration,
                    GenerationStateMachine.DialogReason.Regeneration -> showGenerateLimitDialog()

                    GenerationStateMachine.DialogReason.ProStyle -> showProStyleDialog()
                }
                false
            }

            is GenerationStateMachine.GenerationResult.ShowResults -> {
                hideGenerateLimitDialog()
                setGenerateBottomSheetShow()
                false
            }

            is GenerationStateMachine.GenerationResult.HideDialog -> {
                hideGenerateLimitDialog()
                false
            }

            is GenerationStateMachine.GenerationResult.ShowError -> {
                _errorMessage.value = EmitTriggerWithParam(result.error)
                false
            }

            is GenerationStateMachine.GenerationResult.NoAction -> false

            is GenerationStateMachine.GenerationResult.CheckCoinsAndGenerate -> {
                if (context != null) {
                    // The coin check runs asynchronously, so true means it was launched, not that
                    // generation began.
                    viewModelScope.launch {
                        checkCoinsAndGenerate(context, result.clearPrevious)
                    }
                    true
                } else {
                    false
                }
            }
        }
    }

    fun clearError() {
        _errorMessage.value = null
    }

    fun reportContent(
        reportUrl: String,
        reportReason: String,
        reportTagIdList: List<String>,
        otherReason: String,
        bno: String? = null,
        check: Boolean = true,
        changeStatus: Boolean = true,
        onSuccess: () -> Unit = {},
        onError: (Throwable) -> Unit = {}
    ) {
        // Reporting is refused while images are generating, and onError receives an
        // IllegalStateException.
        if (_isGeneratingImages.value) {
            onError(IllegalStateException("Cannot report while generating"))
            return
        }
        viewModelScope.launch {
            // With no bot being created, the report is sent with an empty bot id.
            reportProxy.reportContent(
                reportUrl,
                reportReason,
                ContentType.Image,
                _creatingBotId.value ?: "",
                ReportType.CreateBotImage.scene,
                reportTagIdList,
                otherReason,
                check,
                bno = bno,
                callback = object : ApiCallback<Boolean> {
                    override fun onSuccess(data: Boolean) {
                        onSuccess.invoke()
                    }

                    override fun onError(error: Throwable) {
                        onError.invoke(error)
                    }
                }
            )
        }
        // These local updates run at once, without waiting for the report result, and stay even if
        // it fails. With check set, the content is also disliked. The status update always clears
        // the like and marks a dislike only when check is set.
        if (check) {
            likeContent(reportUrl, bno, false, false)
        }
        if (changeStatus) {
            setMessageReportStatus(reportUrl, false, check)
        }
    }
}
