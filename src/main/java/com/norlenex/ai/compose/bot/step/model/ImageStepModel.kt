package com.norlenex.ai.compose.bot.step.model

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.component.dialog.ProDialog
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.compose.bot.ImageGenerateBottomSheet
import com.norlenex.ai.compose.bot.UploadImage
import com.norlenex.ai.compose.bot.model.SelectDescriptionModel
import com.norlenex.ai.compose.bot.step.CreateBotStepModel
import com.norlenex.ai.compose.config.model.FreeGenerationConfig
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.DescriptionVO
import com.norlenex.ai.network.model.bot.GeneratedImageBatch
import com.norlenex.ai.network.model.bot.NetworkAvatarStyleModel
import com.norlenex.ai.resources.R

/**
 * 图片选择步骤模型
 * 处理图片生成和选择逻辑
 */
data class ImageStepModel(
    private val isProStyle: Boolean,
    private val selectedImage: String,
    private val others: String,
    private val selectedStyle: String,
    private val selectedGender: BotGender?,
    private val avatarStyles: List<NetworkAvatarStyleModel>,
    private val avatarDescriptions: List<DescriptionVO>,
    private val customDescriptions: List<SelectDescriptionModel>,
    private val selectedDescriptions: List<SelectDescriptionModel>,
    private val isLoadingAvatarStyles: Boolean,
    private val isGeneratingOthers: Boolean,
    private val generatedImageBatches: List<GeneratedImageBatch>,
    private val isGenerating: Boolean,
    private val isUploading: Boolean,
    private val showGenerateBottomSheet: Boolean,
    private val showProStyleDialog: Boolean,
    private val facialReferenceImage: UploadImage?,
    private val selectedGeneratedImage: String? = null,
    private val currentCoins: Long?,
    private val requiredCoins: Int?,
    private val unlockRareCoins: Int?,
    private val isCanGenAvatarForFree: Boolean?,
    private val showGenerateLimitDialog: Boolean,
    private val freeGenerationConfig: FreeGenerationConfig?,
    private val generateParamsChanged: Boolean,
    private val reportReasonsState: UiState<List<ReportReason>>,
    private val onFacialReferenceSelected: (Uri) -> Unit,
    private val onOthersChanged: (String) -> Unit,
    private val onStyleSelected: (String, Boolean) -> Unit,
    private val onDescriptionSelected: (List<SelectDescriptionModel>) -> Unit,
    private val onUpdateCustomDescription: (List<SelectDescriptionModel>) -> Unit,
    private val onGenerateClick: () -> Boolean,
    private val onRegenerateClick: () -> Unit,
    private val onGeneratedImageSelected: (String) -> Unit,
    private val onReportGeneratedImage: (String) -> Unit,
    private val onReportContent: (String, String, List<String>, String, String, Boolean) -> Unit,
    private val onImageReported: (List<String>) -> Unit,
    private val onLikeContent: (String, String, Boolean) -> Unit,
    private val reportStatus: Map<String, Boolean>,
    private val onShowGenerateBottomSheet: () -> Unit,
    private val onHideGenerateBottomSheet: () -> Unit,
    private val onOtherInspireClick: () -> Unit,
    private val onNextClick: () -> Unit,
    private val onHideGenerateLimitDialog: () -> Unit,
    private val onHideProStyleDialog: () -> Unit,
    private val onUnlockRareImage: (String) -> Unit,
    private val onRouteToMember: (MemberEntryType, String) -> Unit,
) : CreateBotStepModel {

    override val id: String = "image_step"
    override val priority: Int = 2

    // Gender matching uses plain equality, so a null selectedGender keeps only styles that have an
    // avatar with a null gender.
    @Composable
    override fun ShowStepScreen() {
        // Only styles that offer an avatar for the selected gender
        val availableStyles = avatarStyles.filter { style ->
            style.avatar.any { (gender) -> gender == selectedGender }
        }
        // Runs again whenever the filtered list or the selection changes, and picks a style only
        // while none is selected. A style that is already chosen is never overridden, even when a
        // gender change drops it from the list. With an empty list nothing is picked, so
        // validateStep stays false.
        LaunchedEffect(availableStyles, selectedStyle) {
            if (selectedStyle.isEmpty() && availableStyles.isNotEmpty()) {
                // Prefers the style flagged isDefault, else the first available one. first()
                // cannot throw here because the list was checked to be non-empty.
                val defaultStyle = availableStyles.firstOrNull { it.isDefault }
                    ?: availableStyles.first()
                onStyleSelected(defaultStyle.style, defaultStyle.isPro)
            }
        }

        // Receives the filtered styles, not avatarStyles. isValidStep is recomputed on every
        // recomposition. The generate lambda discards the Boolean returned by onGenerateClick.
        ImageSelectionScreen(
            imageStyle = others,
            selectedStyle = selectedStyle,
            selectedGender = selectedGender,
            avatarStyles = availableStyles,
            avatarDescriptions = avatarDescriptions,
            selectedDescription = selectedDescriptions,
            customDescriptions = customDescriptions,
            isLoadingAvatarStyles = isLoadingAvatarStyles,
            isGeneratingOthers = isGeneratingOthers,
            facialReferenceImage = facialReferenceImage,
            requiredCoins = requiredCoins,
            isCanGenAvatarForFree = isCanGenAvatarForFree,
            isGenerating = isGenerating,
            generateParamsChanged = generateParamsChanged,
            showGenerateLimitDialog = showGenerateLimitDialog,
            freeGenerationConfig = freeGenerationConfig,
            onFacialReferenceSelected = onFacialReferenceSelected,
            onStyleImageChanged = onOthersChanged,
            onStyleSelected = onStyleSelected,
            onDescriptionSelected = onDescriptionSelected,
            onUpdateCustomDescription = onUpdateCustomDescription,
            onOtherInspireClick = onOtherInspireClick,
            onGenerateClick = {
                onGenerateClick()
            },
            onHideGenerateLimitDialog = onHideGenerateLimitDialog,
            onRouteToMember = onRouteToMember,
            isValidStep = validateStep(),
        )
        // The bottom sheet and the pro dialog are mutually exclusive. If both flags are true, the
        // sheet wins and the dialog shows only after the sheet is hidden.
        if (showGenerateBottomSheet) {
            ImageGenerateBottomSheet(
                isProStyle = isProStyle,
                generatedImages = generatedImageBatches,
                selectedImage = selectedGeneratedImage,
                isGenerating = isGenerating,
                onDismiss = onHideGenerateBottomSheet,
                onNextClick = onNextClick,
                onImageSelected = onGeneratedImageSelected,
                onRegenerateClick = onRegenerateClick,
                requiredCoins = requiredCoins,
                unlockRareCoins = unlockRareCoins,
                isCanGenAvatarForFree = isCanGenAvatarForFree,
                freeGenerationConfig = freeGenerationConfig,
                reportReasonsState = reportReasonsState,
                onReportContent = onReportContent,
                onImageReported = onImageReported,
                onLikeContent = onLikeContent,
                onUnlockRareImage = onUnlockRareImage,
                reportStatus = reportStatus,
            )
        } else if (showProStyleDialog) {
            // The primary action routes to the member page with the pro-image-style entry, then
            // hides the dialog. The secondary action and an outside click only hide it.
            ProDialog(
                onDismiss = onHideProStyleDialog,
                message = stringResource(R.string.create_bot_image_pro_guard),
                primaryText = stringResource(R.string.mine_get_pro),
                onPrimary = {
                    onRouteToMember(MemberEntryType.PRO_IMAGE_STYLE, "create_imagestyle")
                    onHideProStyleDialog()
                },
                onSecondary = onHideProStyleDialog,
                dismissOnClickOutside = true,
            )
        }
    }

    // The step counts as complete once any style is selected. Descriptions, the facial reference
    // and generated images are not checked.
    override fun validateStep(): Boolean {
        return selectedStyle.isNotEmpty()
    }

    // Adds no condition beyond the CreateBotStepModel default.
    override suspend fun canNavigateTo(): Boolean {
        return super.canNavigateTo()
    }
}
