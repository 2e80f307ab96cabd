/*
 * Builds the avatar step of a bot-creation flow. ImageStepModel holds the step state and the
 * caller's callbacks, and ShowStepScreen draws the editing screen plus either the generated-image
 * bottom sheet or the Pro style dialog. The screen stacks four blocks above a generate button that
 * is kept clear of the keyboard: the reference photo, the style row, the description tags and the
 * free-text instructions. No composable here edits step state; each change leaves through a
 * callback carrying a new value or a rebuilt list, and the caller must pass it back in. Only
 * view-local state lives here: the open tag tab, the tag awaiting a custom entry and the button
 * row's measured height.
 */
package com.norlenex.ai.compose.bot.step.model

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.component.dialog.BaseProDialog
import androidx.compose.ui.text.AnnotatedString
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
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.WindowInsets
import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.compose.bot.FreeGenerateLimitDialog
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.ui.draw.clip
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Add
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.hoverGreyMain
import com.norlenex.ai.comp.theme.mainText
import androidx.compose.ui.layout.ContentScale
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.ButtonDefaults
import com.norlenex.ai.comp.component.icons.iconpack.Inspire
import com.norlenex.ai.comp.theme.intimacyPrimary
import com.norlenex.ai.comp.theme.onIntimacyPrimary
import com.norlenex.ai.compose.chat.component.InputField
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.mutableIntStateOf
import com.norlenex.ai.comp.theme.brandColorSuperLite
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.titleText
import com.norlenex.ai.compose.bot.CustomTagInputDialog
import com.norlenex.ai.network.model.bot.DescriptionTagInfoVO
import com.norlenex.ai.network.model.bot.OptionType
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.border
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import com.norlenex.ai.comp.component.member.MemberMark
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.markBackGroundBrush
import com.norlenex.ai.comp.theme.markPrimaryBackgroundBrush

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
    private val onFacialReferenceSelected: (Uri?) -> Unit,
    private val onOthersChanged: (String) -> Unit,
    private val onStyleSelected: (String, Boolean) -> Unit,
    private val onDescriptionSelected: (List<SelectDescriptionModel>) -> Unit,
    private val onUpdateCustomDescription: (List<SelectDescriptionModel>) -> Unit,
    private val onGenerateClick: () -> Boolean,
    private val onRegenerateClick: () -> Unit,
    private val onGeneratedImageSelected: (String) -> Unit,
    private val onReportGeneratedImage: (String) -> Unit,
    private val onReportContent: (String, String, List<String>, String, String?, Boolean) -> Unit,
    private val onImageReported: (List<String>) -> Unit,
    private val onLikeContent: (String, String?, Boolean) -> Unit,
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

    // Constant values required by CreateBotStepModel. Every ImageStepModel instance reports the
    // same id and priority, whatever its state.
    override val id: String = "image_step"
    override val priority: Int = 2

    // Draws the step from the current property values. All properties are vals, so user actions
    // never change this object; they go out through the callback properties, and the caller must
    // supply a new model for the screen to change.
    @Composable
    override fun ShowStepScreen() {
        // Only styles that offer an avatar for the selected gender
        val availableStyles = avatarStyles.filter { style ->
            style.avatar.any { (gender) -> gender == selectedGender }
        }
        // Picks a default style only while none is selected. The effect is keyed on both values,
        // so it re-runs when the filtered list or the selection changes, and it does nothing once
        // a non-empty selectedStyle comes back. Example: with styles A (isDefault false) and B
        // (isDefault true), it selects B with B's isPro flag. If neither is default, it selects A,
        // the first one. An empty list selects nothing, which leaves the generate button disabled
        // through validateStep.
        LaunchedEffect(availableStyles, selectedStyle) {
            if (selectedStyle.isEmpty() && availableStyles.isNotEmpty()) {
                val defaultStyle = availableStyles.firstOrNull { it.isDefault }
                    ?: availableStyles.first()
                onStyleSelected(defaultStyle.style, defaultStyle.isPro)
            }
        }

        // Only the gender-filtered styles are passed in. canProceed comes from validateStep, so
        // the generate button stays disabled until a style is chosen. The onGenerateClick wrapper
        // calls the Boolean-returning callback and drops its result, because the screen takes a
        // Unit lambda.
        ImageSelectionScreen(
            others = others,
            selectedStyle = selectedStyle,
            selectedGender = selectedGender,
            avatarStyles = availableStyles,
            avatarDescriptions = avatarDescriptions,
            selectedDescriptions = selectedDescriptions,
            customDescriptions = customDescriptions,
            isLoadingAvatarStyles = isLoadingAvatarStyles,
            isGeneratingOthers = isGeneratingOthers,
            facialReferenceImage = facialReferenceImage,
            requiredCoins = requiredCoins,
            isCanGenAvatarForFree = isCanGenAvatarForFree,
            isGenerating = isGenerating,
            generateParamsChanged = generateParamsChanged,
            showFreeGenerateLimitDialog = showGenerateLimitDialog,
            freeGenerationConfig = freeGenerationConfig,
            onFacialReferenceSelected = onFacialReferenceSelected,
            onOthersChanged = onOthersChanged,
            onStyleSelected = onStyleSelected,
            onDescriptionSelected = onDescriptionSelected,
            onUpdateCustomDescription = onUpdateCustomDescription,
            onOtherInspireClick = onOtherInspireClick,
            onGenerateClick = {
                onGenerateClick()
            },
            onHideFreeGenerateLimitDialog = onHideGenerateLimitDialog,
            onRouteToMember = onRouteToMember,
            canProceed = validateStep(),
        )
        // The bottom sheet takes precedence over the Pro dialog. When both flags are true only the
        // sheet is drawn, and the dialog appears once the sheet flag turns false while
        // showProStyleDialog is still true.
        if (showGenerateBottomSheet) {
            ImageGenerateBottomSheet(
                isProStyle = isProStyle,
                generatedImageBatches = generatedImageBatches,
                selectedGeneratedImage = selectedGeneratedImage,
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
            // Confirming first routes to membership with PRO_IMAGE_STYLE and the create_imagestyle
            // source, then asks the caller to hide the dialog. Dismissing, tapping outside or
            // pressing the dismiss button only hides it.
            BaseProDialog(
                onDismissRequest = onHideProStyleDialog,
                message = AnnotatedString(stringResource(R.string.create_bot_image_pro_guard)),
                confirmButtonText = stringResource(R.string.mine_get_pro),
                onConfirmClick = {
                    onRouteToMember(MemberEntryType.PRO_IMAGE_STYLE, "create_imagestyle")
                    onHideProStyleDialog()
                },
                onDismissClick = onHideProStyleDialog,
                dismissOnClickOutside = true,
            )
        }
    }

    // Only a chosen style is required to proceed; the reference photo, the description tags and
    // the free text are optional. Example: an empty selectedStyle gives false, and any non-empty
    // style name gives true.
    override fun validateStep(): Boolean {
        return selectedStyle.isNotEmpty()
    }

    // Adds nothing to the default navigation check of CreateBotStepModel.
    override suspend fun canNavigateTo(): Boolean {
        return super.canNavigateTo()
    }
}

/**
 * Holds no state of its own except the measured height of the button row; every input is passed in
 * and every action leaves through a callback. The LazyColumn takes the height left above the fixed
 * generate row, and its bottom padding grows with the soft keyboard.
 */
@Composable
private fun ImageSelectionScreen(
    others: String,
    selectedStyle: String,
    selectedGender: BotGender?,
    avatarStyles: List<NetworkAvatarStyleModel>,
    avatarDescriptions: List<DescriptionVO>,
    selectedDescriptions: List<SelectDescriptionModel>,
    customDescriptions: List<SelectDescriptionModel>,
    isLoadingAvatarStyles: Boolean,
    isGeneratingOthers: Boolean,
    // Currently selected facial reference image
    facialReferenceImage: UploadImage?,
    requiredCoins: Int?,
    isCanGenAvatarForFree: Boolean?,
    isGenerating: Boolean,
    // Whether generation params changed since last generate (to decide showing coins)
    generateParamsChanged: Boolean,
    // Controls free generate limit dialog visibility
    showFreeGenerateLimitDialog: Boolean,
    freeGenerationConfig: FreeGenerationConfig?,
    onFacialReferenceSelected: (Uri?) -> Unit,
    onOthersChanged: (String) -> Unit,
    onStyleSelected: (String, Boolean) -> Unit,
    onDescriptionSelected: (List<SelectDescriptionModel>) -> Unit,
    onUpdateCustomDescription: (List<SelectDescriptionModel>) -> Unit,
    onOtherInspireClick: () -> Unit,
    // Press to generate avatar
    onGenerateClick: () -> Unit,
    // Dismiss free generate limit dialog
    onHideFreeGenerateLimitDialog: () -> Unit,
    onRouteToMember: (MemberEntryType, String) -> Unit,
    canProceed: Boolean
) {
    // Image picker (system photo Picker)
    val pickImageLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) onFacialReferenceSelected(uri)
        }

    // The keyboard controller and focus manager serve the tap-outside handler on the Column. The
    // controller may be null, so it is called through a safe call.
    val controller = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Density converts the row's measured pixel height into dp inside onGloballyPositioned.
    val density = LocalDensity.current

    // Keyboard height above the navigation bar
    val imeBottom = WindowInsets.ime.asPaddingValues().calculateBottomPadding()
    // Both insets are bottom paddings in dp measured from the window's bottom edge, so the
    // navigation bar part is subtracted from the keyboard inset. Example: a 320dp keyboard inset,
    // a 48dp navigation bar and a 48dp button row give 224dp of extra list padding. With the
    // keyboard closed the inset is 0, and coerceAtLeast keeps the padding at 0 instead of a
    // negative value.
    val navBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Measured height of the bottom button row
    var imeClosed by remember { mutableStateOf(0.dp) }

    // Lift the list by the part of the keyboard that the button row doesn't already cover
    val imePadding = (imeBottom - navBottom - imeClosed).coerceAtLeast(0.dp)

    // Tapping any blank part of the screen hides the keyboard and clears focus. The remembered
    // lambda keeps the same instance across recompositions unless the controller or focus manager
    // changes. The outer padding applies to both the list and the button row.
    Column(
        modifier = Modifier
            .fillMaxSize()
            // Click blank area to hide the keyboard
            .noEffectClickable(onClick = remember(controller, focusManager) {
                { controller?.hide(); focusManager.clearFocus() }
            })
            .padding(dimensionResource(id = R.dimen.sw_16dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Content area - scrollable
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .padding(bottom = dimensionResource(id = R.dimen.sw_16dp))
                .padding(bottom = imePadding),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_24dp))
        ) {
            // Photo block. Tapping the empty slot or the thumbnail launches the system picker
            // limited to images, and clearing sends null to onFacialReferenceSelected. A cancelled
            // pick returns a null uri, which the launcher callback ignores, so cancelling never
            // clears an existing photo.
            item {
                // "Upload image" module
                HeaderImageSection(
                    image = facialReferenceImage,
                    onImagePicked = {
                        pickImageLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                    },
                    onClearImage = { onFacialReferenceSelected(null) }
                )
            }

            // The styles here are already filtered for selectedGender. The section shows a loading
            // label instead of the row while isLoadingAvatarStyles is true.
            item {
                // "Image style" module
                ImageStyleSection(isLoadingAvatarStyles, avatarStyles, selectedStyle, selectedGender, onStyleSelected)
            }

            // "Describe your image" module
            item {
                // animateContentSize smooths the height change when a tab switch changes the
                // number of tag rows.
                DescriptionSection(
                    modifier = Modifier
                        .fillMaxWidth()
                        .animateContentSize(),
                    avatarDescriptions = avatarDescriptions,
                    customDescriptions = customDescriptions,
                    selectedDescriptions =  selectedDescriptions,
                    selectedGender = selectedGender,
                    onDescriptionSelected = onDescriptionSelected,
                    onUpdateCustomDescription = onUpdateCustomDescription
                )
            }

            // "Other instructions" module
            item {
                // The free-text block's inspire button shows a spinner and is disabled while
                // isGeneratingOthers is true.
                OtherSection(
                    isGeneratingOthers,
                    others,
                    onOthersChanged,
                    onOtherInspireClick
                )
            }
        }
        // The button row sits outside the LazyColumn, so it never scrolls. Its height is written
        // to imeClosed on every layout pass and feeds the imePadding calculation above.
        Row(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .onGloballyPositioned { coords ->
                    // Record the row's height
                    imeClosed = with(density) { coords.size.height.toDp() }
                },
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_8dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The button is disabled while styles are loading or when validateStep finds no style.
            // It stays enabled during generation, so further taps still reach onGenerateClick.
            val buttonEnabled = canProceed && !isLoadingAvatarStyles

            // Generate button
            Button(
                onClick = onGenerateClick,
                modifier = Modifier.size(
                    dimensionResource(R.dimen.sw_230dp),
                    dimensionResource(R.dimen.sw_48dp)
                ),
                enabled = buttonEnabled,
                shape = CircleShape,
                colors = ButtonStyles.defaultButtonStyle()
            ) {
                AppThemeText(
                    text = if (!isGenerating) stringResource(R.string.create_bot_generate) else stringResource(
                        R.string.create_bot_generate
                    ),
                    fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.sw_8dp)))
                // While generating, a small spinner follows the label. Otherwise the coin cost
                // shows only when all three hold: free generation is not confirmed (false or
                // null), the cost is unknown or positive, and the params changed. Examples:
                // free=null, coins=20, changed=true shows 20. coins=0 hides the cost. coins=null
                // still shows CoinContainer with null. changed=false hides it.
                if (isGenerating) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(dimensionResource(id = R.dimen.sw_12dp)),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp
                    )
                } else if (isCanGenAvatarForFree != true && (requiredCoins == null || requiredCoins > 0) && generateParamsChanged) {
                    // Show the coin cost when generation isn't free and the params changed
                    CoinContainer(requiredCoins?.toLong())
                }
            }
        }

        // Free quota limit dialog
        if (showFreeGenerateLimitDialog) {
            // Remembered against onRouteToMember, so the dialog receives a stable lambda. It
            // routes to membership with AVATAR_LIMIT and the create_avatar source.
            val memberOnClick: () -> Unit = remember(onRouteToMember) {
                { onRouteToMember(MemberEntryType.AVATAR_LIMIT, "create_avatar") }
            }
            // Both dismiss paths call onHideFreeGenerateLimitDialog. The skip-spend-coins action
            // calls onGenerateClick again. Both counts are null when freeGenerationConfig is
            // absent.
            FreeGenerateLimitDialog(
                onDismissRequest = onHideFreeGenerateLimitDialog,
                onGenerateFreeClick = memberOnClick,
                onSkipSpendCoinsClick = onGenerateClick,
                onCloseClick = onHideFreeGenerateLimitDialog,
                freeUserCount = freeGenerationConfig?.freeUserCount,
                subscriberCount = freeGenerationConfig?.subscriberCount,
            )
        }
    }
}

// Dp state helpers used by the image selection screen.
private fun readDp(state: MutableState<Dp>): Dp = state.value

/**
 * Writing a new Dp into the state invalidates every composable that read it, which a plain local
 * assignment would not do.
 */
private fun writeDp(state: MutableState<Dp>, value: Dp) {
    state.value = value
}

// Lazy item content: header image with the photo picker and the removal action.
@Composable
private fun LazyItemScope.imageItemContent(
    image: UploadImage,
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    onDelete: (Any?) -> Unit
) {
    // Delegates to HeaderImageSection with a non-null image. The picker request is limited to
    // images, and removal calls onDelete with null.
    HeaderImageSection(
        image = image,
        onImagePicked = { launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
        onClearImage = { onDelete(null) }
    )
}

/**
 * Reference-photo block: a title with a smaller suffix, a one-line explanation, then a wide banner
 * whose content depends on whether an image is set.
 */
@Composable
private fun HeaderImageSection(
    image: UploadImage?,
    onImagePicked: () -> Unit,
    onClearImage: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = dimensionResource(R.dimen.sw_8dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // alignByBaseline on both texts lines up the larger title and the smaller suffix on a
            // shared baseline instead of on their tops.
            AppThemeText(
                text = stringResource(R.string.create_bot_facial_reference),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                modifier = Modifier.alignByBaseline(),
            )
            // The leading space separates the suffix from the title, because the Row sets no
            // spacing.
            AppThemeText(
                text = " " + stringResource(R.string.create_bot_recommend),
                color = MaterialTheme.colorScheme.mainText,
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                modifier = Modifier.alignByBaseline(),
            )
        }
        AppThemeText(
            text = stringResource(R.string.create_bot_facial_reference_desc),
            color = MaterialTheme.colorScheme.mainText,
            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
            lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.sw_8dp)),
        )
        // The banner's height follows from its full width through the fixed ratio; for example, a
        // 357dp-wide banner is about 100dp tall. Clipping rounds the corners in both the empty and
        // the filled state.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                .aspectRatio(3.5729167f),
            contentAlignment = Alignment.TopStart
        ) {
            // Either image variant shows a square thumbnail at the banner's start, while null
            // shows a full-banner tap target for adding a photo.
            when (image) {
                is UploadImage.Local, is UploadImage.Remote -> {
                    // aspectRatio with matchHeightConstraintsFirst sizes the square from the
                    // banner's height, so the thumbnail is as wide as the banner is tall. Tapping
                    // it reopens the picker to replace the photo.
                    Box(
                        modifier = Modifier
                            .aspectRatio(1f, true)
                            .clip(shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                            .clickable { onImagePicked() },
                        contentAlignment = Alignment.Center,
                    ) {
                        // Portrait + delete — pinned square top-left, not full banner.
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // Crop fills the square with whatever model getImageModel returns for
                            // the image, cutting off the overflow instead of letterboxing it.
                            AsyncImage(
                                model = image.getImageModel(),
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                            // Clear button in the thumbnail's top-end corner. It calls
                            // onClearImage, which the screen turns into a null selection.
                            IconButton(
                                onClick = onClearImage,
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .size(dimensionResource(R.dimen.sw_24dp))
                                    .padding(dimensionResource(R.dimen.sw_4dp)),
                                colors = IconButtonDefaults.iconButtonColors(
                                    containerColor = MaterialTheme.colorScheme.hoverGreyMain,
                                ),
                                content = {
                                }
                            )
                        }
                    }
                }

                null -> {
                    // Empty state: the whole banner is one surface-coloured button. Its click
                    // passes through debounceInteraction before launching the picker.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.surface)
                            .clickable(onClick = debounceInteraction(onClick = onImagePicked)),
                        contentAlignment = Alignment.Center
                    ) {
                        //添加
                        Icon(
                            imageVector = IconPack.Add,
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                        )
                    }
                }
            }
        }
    }
}

@ThemePreviews
@Composable
private fun ImageStepModelPreview() {
    // AppTheme wraps the preview so that MaterialTheme colours and app dimensions resolve.
    AppTheme {
        val state = UploadImage.Remote(
            "", "",
        )
        Box(Modifier.width(127.dp)) {
        }
    }
}

private val photoPickerTargetWidth = 1916
private val photoPickerTargetHeight = 536

// The "others" block: its title, the inspire button with its progress state,
// and the multi-line input.
@Composable
private fun OtherSection(
    isGeneratingOthers: Boolean,
    others: String,
    onOthersChanged: (String) -> Unit,
    onInspireClick: () -> Unit = {}
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            AppThemeText(
                text = stringResource(R.string.create_bot_image_others_title),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
            )
            // Disabled while isGeneratingOthers is true. The disabled colours keep the content
            // colour and only fade the container to 40% alpha. Clicks pass through
            // debounceInteraction before reaching onInspireClick.
            Button(
                onClick = debounceInteraction(onClick = onInspireClick),
                modifier = Modifier.sizeIn(
                    minWidth = dimensionResource(R.dimen.sw_84dp),
                    minHeight = dimensionResource(R.dimen.sw_28dp)
                ),
                enabled = !isGeneratingOthers,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.intimacyPrimary,
                    contentColor = MaterialTheme.colorScheme.onIntimacyPrimary,
                    disabledContainerColor = MaterialTheme.colorScheme.intimacyPrimary
                        .copy(alpha = 0.4f),
                    disabledContentColor = MaterialTheme.colorScheme.onIntimacyPrimary,
                ),
                contentPadding = PaddingValues(
                    horizontal = dimensionResource(R.dimen.sw_12dp),
                    vertical = dimensionResource(R.dimen.sw_6dp)
                )
            ) {
                // The spinner replaces the icon and label while generating. The minimum size from
                // sizeIn keeps the button from shrinking around the smaller spinner.
                if (isGeneratingOthers) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                        color = MaterialTheme.colorScheme.onIntimacyPrimary,
                        strokeWidth = dimensionResource(R.dimen.sw_2dp)
                    )
                } else {
                    Icon(
                        imageVector = IconPack.Inspire,
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp))
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_6dp)))
                    AppThemeText(
                        stringResource(R.string.create_bot_image_other_action_inspire),
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_10dp)))
        // The input is capped at 500 characters and is at least 8 lines tall. Every edit goes
        // straight to onOthersChanged, so the field shows whatever the caller passes back as
        // others.
        InputField(
            value = others,
            backgroundColor = MaterialTheme.colorScheme.surface,
            hint = stringResource(R.string.create_bot_image_others_placeholder),
            maxLength = 500,
            minLines = 8,
            textColor = MaterialTheme.colorScheme.descriptionText,
            backgroundShape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
            modifier = Modifier.fillMaxWidth(),
            onValueChange = onOthersChanged
        )
    }
}

// The DescriptionSection composable lays out the avatar description strip,
// the selectable tag grid and the custom tag dialog.
@Composable
private fun DescriptionSection(
    modifier: Modifier = Modifier,
    selectedGender: BotGender?,
    avatarDescriptions: List<DescriptionVO>,
    customDescriptions: List<SelectDescriptionModel>,
    selectedDescriptions: List<SelectDescriptionModel>,
    onDescriptionSelected: (List<SelectDescriptionModel>) -> Unit,
    onUpdateCustomDescription: (List<SelectDescriptionModel>) -> Unit,
) {
    // Holds the DescriptionVO whose custom-tag dialog is open; null means the dialog is closed.
    val showCustomDialog = remember { mutableStateOf<DescriptionVO?>(null) }
    // Index of the open tab in avatarDescriptions, held only in this composition. remember does
    // not keep it across configuration changes, so it then falls back to the first tab.
    val selectedTabIndex = remember { mutableIntStateOf(0) }

    Column(modifier = modifier) {
        AppThemeText(
            text = stringResource(R.string.create_bot_description_title),
            color = MaterialTheme.colorScheme.headlineText,
            fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(Modifier.height(dimensionResource(R.dimen.sw_12dp)))
        Column(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                .background(color = MaterialTheme.colorScheme.surface)
                .padding(horizontal = dimensionResource(R.dimen.sw_8dp), vertical = dimensionResource(R.dimen.sw_16dp))
        ) {
            // getOrNull gives null when the index is outside the list, for example when
            // avatarDescriptions is empty or shorter than before. The grid then shows no built-in
            // tags and no add cell.
            val currentDescriptionVO = avatarDescriptions.getOrNull(selectedTabIndex.intValue)
            val lazyListState = rememberLazyListState()
            // Every tab change scrolls the tab strip so the chosen tab is visible, including the
            // switch made after saving a custom tag.
            LaunchedEffect(selectedTabIndex.intValue) {
                lazyListState.animateScrollToItem(selectedTabIndex.intValue)
            }
            LazyRow(modifier = Modifier.fillMaxWidth(), state = lazyListState) {
                // Each tab label appends its selection count. Example: two selections with this
                // tab's tag show the localizedTag followed by (2); with none, only the name shows.
                // The open tab is drawn larger and in the headline colour.
                items(avatarDescriptions.size) { index ->
                    val localVO = avatarDescriptions[index]
                    var selectCount = 0
                    selectedDescriptions.forEach {
                        if (it.tag == localVO.tag) {
                            selectCount++
                        }
                    }
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                            .noEffectClickable(onClick = debounceInteraction {
                                // Tapping a tab changes only local state. The selections are
                                // untouched, and the grid below is rebuilt for the new tab.
                                selectedTabIndex.intValue = index
                            })
                            .padding(end = dimensionResource(R.dimen.sw_16dp)),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        AppThemeText(
                            text = localVO.localizedTag + if (selectCount > 0) "($selectCount)" else "",
                            color = if (selectedTabIndex.intValue == index) MaterialTheme.colorScheme.headlineText
                            else MaterialTheme.colorScheme.descriptionText,
                            fontSize = if (selectedTabIndex.intValue == index) dimensionResource(R.dimen.sw_16sp).value.sp
                            else dimensionResource(R.dimen.sw_14sp).value.sp
                        )
                    }
                }
            }
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_12dp)))

            // Whether the "add custom tag" cell is shown
            val enable = currentDescriptionVO?.let { descriptionVO ->
                when (descriptionVO.optionType) {
                    OptionType.Checkbox -> {
                        selectedDescriptions.count { it.tag == descriptionVO.tag } < 3
                    }

                    OptionType.Radio -> {
                        selectedDescriptions.none { it.tag == descriptionVO.tag }
                    }

                    else -> false
                }
            } ?: false
            // The open tab's custom entries become tag infos through fromCustom, which receives
            // the value as both arguments.
            val localCustomDescriptions =
                customDescriptions.filter { it.tag == currentDescriptionVO?.tag }.map { DescriptionTagInfoVO.fromCustom(it.value, it.value) }
            // Grid items, in order: the open tab's tags for the selected gender, then its custom
            // entries, then null as the add-cell marker when enable is true. With no selected
            // gender, the built-in tags are left out.
            val data: List<DescriptionTagInfoVO?> =
                (selectedGender?.let { currentDescriptionVO?.getDescriptionTags(it) } ?: emptyList()) + localCustomDescriptions + if (enable) {
                    listOf(null)
                } else {
                    emptyList()
                }
            // Decides whether unselected cards accept taps. A Checkbox tab locks them once three
            // values are chosen, and a Radio tab always allows switching. Other types lock all
            // unselected cards.
            val allowMore = currentDescriptionVO?.let { descriptionVO ->
                when (descriptionVO.optionType) {
                    OptionType.Checkbox -> {
                        selectedDescriptions.count { it.tag == descriptionVO.tag } < 3
                    }

                    OptionType.Radio -> {
                        true
                    }

                    else -> false
                }
            } ?: false
            // Radio tabs keep a single value: a new pick first removes every selection with this
            // tab's tag.
            val first = currentDescriptionVO?.optionType == OptionType.Radio
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)), // Vertical spacing between rows
                horizontalAlignment = Alignment.Start
            ) {
                // The grid is laid out in rows of three. Seven items, for example, give rows of 3,
                // 3 and 1, and the last row is padded with two spacers.
                data.chunked(3).forEach { rowItems -> // Chunk into lists of 3
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)), // Horizontal spacing between items
                        verticalAlignment = Alignment.Top
                    ) {
                        rowItems.forEach { item ->
                            if (item != null) {
                                // A card counts as selected when a selection has both this tab's
                                // tag and the item's value, so equal values under different tags
                                // stay independent.
                                val selected = selectedDescriptions.any {
                                    it.tag == currentDescriptionVO?.tag && it.value == item.value
                                }
                                // toDisplay, imageUrl and isLocalItem read localizedName, icon and
                                // isCustom from each tag info. isEnabled comes from allowMore.
                                SelectItem(
                                    modifier = Modifier.weight(1f),
                                    item,
                                    toDisplay = { it.localizedName },
                                    imageUrl = { it.icon },
                                    isLocalItem = { it.isCustom },
                                    isSelected = selected,
                                    isEnabled = allowMore,
                                    onSelected = {
                                        if (selected) {
                                            // Tapping a selected card removes every selection
                                            // matching this tab and value, then sends the whole
                                            // new list.
                                            val newSelectDescriptions = selectedDescriptions.toMutableList().apply {
                                                removeAll { it.value == item.value && it.tag == currentDescriptionVO?.tag }
                                            }
                                            onDescriptionSelected(newSelectDescriptions)
                                        } else {
                                            // Selecting builds a new list. A Radio tab first drops
                                            // its previous value, then the tapped value is
                                            // appended with the item's isCustom flag. Example: on
                                            // a Radio tab with one chosen value, tapping another
                                            // leaves only the new one, while a Checkbox tab
                                            // appends it. The non-null assertion relies on
                                            // currentDescriptionVO, which is set whenever the grid
                                            // holds built-in tags.
                                            val newSelected = selectedDescriptions.toMutableList().apply {
                                                if (first) {
                                                    removeAll { it.tag == currentDescriptionVO?.tag }
                                                }
                                                add(
                                                    SelectDescriptionModel(
                                                        currentDescriptionVO?.tag!!,
                                                            item.value,
                                                            item.isCustom
                                                    )
                                                )
                                            }
                                            onDescriptionSelected(newSelected)
                                        }
                                    },
                                    onRemoveLocalItem = {
                                        val newValue = customDescriptions.toMutableList().apply {
                                            // Deletion matches on tag and value, so only this
                                            // tag's entry is removed, here and in the
                                            // selections below.
                                            removeAll { it.value == item.value && it.tag == currentDescriptionVO?.tag }
                                        }
                                        onUpdateCustomDescription(newValue)
                                        val newSelectedDescriptions = selectedDescriptions.toMutableList().apply {
                                            // The custom list is sent first through
                                            // onUpdateCustomDescription, then the pruned
                                            // selections go to onDescriptionSelected.
                                            removeAll { it.value == item.value && it.tag == currentDescriptionVO?.tag }
                                        }
                                        onDescriptionSelected(newSelectedDescriptions)
                                    }
                                )
                            } else {
                                // The add cell opens the custom dialog for the open tab by storing
                                // that tab's DescriptionVO. Weight and aspectRatio make it the
                                // same square as the other cards.
                                Box(
                                    modifier = Modifier.weight(1f)
                                        .aspectRatio(1f)
                                        .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                                        .clickable {
                                            showCustomDialog.value = currentDescriptionVO
                                        }
                                        .background(color = MaterialTheme.colorScheme.brandColorSuperLite),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    Icon(
                                        imageVector = IconPack.Add,
                                        contentDescription = null,
                                        modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp))
                                            .align(Alignment.Center),
                                        tint = MaterialTheme.colorScheme.titleText
                                    )
                                }
                            }
                        }

                        // To ensure three columns even if rowItems has fewer than 3 elements,
                        // add Spacers to fill remaining space
                        val remainingItems = 3 - rowItems.size
                        if (remainingItems > 0) {
                            repeat(remainingItems) {
                                // Each spacer takes weight 1f, the same as a card, so cells in a
                                // short row keep the width they have in a full row.
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                    }
                }
            }
        }
    }
    // The dialog sits outside the layout Column and shows while showCustomDialog holds a
    // DescriptionVO, whose tag is passed as the third argument. Closing without saving resets the
    // state to null.
    showCustomDialog.value?.let { descriptionVO ->
        CustomTagInputDialog(
            { showCustomDialog.value = null }, { newTag ->
                val newSelected = customDescriptions.toMutableList().apply {
                    add(SelectDescriptionModel(descriptionVO.tag, newTag, true))
                }
                // Saving first appends the new value to the custom list under the dialog's tag, so
                // it shows up as a card in that tab.
                onUpdateCustomDescription(newSelected)
                val newSelectedDescriptions = selectedDescriptions.toMutableList().apply {
                    // A Radio tab replaces any earlier value for the tag with the new custom one.
                    // A Checkbox tab appends it without a count check; the add cell that opens the
                    // dialog is offered only below three selections. Other types leave the
                    // selections unchanged.
                    when (descriptionVO.optionType) {
                        OptionType.Radio -> {
                            removeAll { it.tag == descriptionVO.tag }
                            add(
                                SelectDescriptionModel(
                                    descriptionVO.tag,
                                    newTag, true
                                )
                            )
                        }

                        OptionType.Checkbox -> {
                            add(
                                SelectDescriptionModel(
                                    descriptionVO.tag,
                                    newTag, true
                                )
                            )
                        }

                        else -> {}
                    }
                }
                // indexOfFirst finds the dialog's tab and the view switches to it. A result of -1,
                // for a tag no longer listed, leaves the open tab unchanged. The dialog closes
                // last.
                val currentTab = avatarDescriptions.indexOfFirst { it.tag == descriptionVO.tag }
                onDescriptionSelected(newSelectedDescriptions)
                if (currentTab >= 0) {
                    selectedTabIndex.intValue = currentTab
                }
                showCustomDialog.value = null
            },
            descriptionVO.tag
        )
    }
}

// Handlers for description tag selection and the image style section.
private fun getSelectedDescriptionVo(state: MutableState<DescriptionVO?>): DescriptionVO? = state.value

/**
 * Together with setSelectedTagIndex, reads and writes the tab index through MutableIntState, so
 * the helpers below work on the state outside composition.
 */
private fun getSelectedTagIndex(state: MutableIntState): Int = state.intValue

private fun setSelectedTagIndex(state: MutableIntState, index: Int) {
    state.intValue = index
}

/**
 * Setting null clears the stored DescriptionVO, which is what closes a dialog driven by this
 * state.
 */
private fun setSelectedDescriptionVo(state: MutableState<DescriptionVO?>, vo: DescriptionVO?) {
    state.value = vo
}

/**
 * Forwards a tab index change to setSelectedTagIndex.
 */
private fun onTagIndexChange(i: Int, tagIndexState: MutableIntState) {
    setSelectedTagIndex(tagIndexState, i)
}

/**
 * Works out the new selection list for one tapped tag and reports it through onTagSelected. A
 * selected tag is removed by tag and value. An unselected Radio tag is appended, and the tab moves
 * forward when advancePage is set. Any other unselected tag replaces every entry of its tab. vo
 * must be non-null on the Radio path because of the assertion.
 */
private fun onTagToggled(
    selected: Boolean,
    tags: List<SelectDescriptionModel>,
    vo: DescriptionVO?,
    info: DescriptionTagInfoVO,
    isRadio: Boolean,
    advancePage: Boolean,
    descriptions: List<DescriptionVO>,
    tagIndexState: MutableIntState,
    onTagSelected: (List<SelectDescriptionModel>) -> Unit
) {
    if (selected) {
        onTagSelected(tags.filterNot { it.tag == vo?.tag && it.value == info.value })
    } else {
        if (isRadio) {
            onTagSelected(tags + SelectDescriptionModel(vo!!.tag, info.value, false))
            // Advance to the next tag page
            if (advancePage) {
                // The index moves one forward but never past the last tab. Example: with three
                // tabs, index 1 becomes 2, and index 2 stays at 2 because coerceAtMost caps it at
                // size minus 1.
                setSelectedTagIndex(
                    tagIndexState,
                    (getSelectedTagIndex(tagIndexState) + 1).coerceAtMost(descriptions.size - 1)
                )
            }
        } else {
            // Non-Radio picks drop all earlier entries with this tab's tag before appending the
            // new one, so each such tab holds at most one value after this path.
            onTagSelected(tags.filter { it.tag != vo?.tag } + SelectDescriptionModel(vo?.tag ?: "", info.value, false))
        }
    }
}

/**
 * Removes the tag by tag and value from both the selections and the generated tag list. Each list
 * is reported through its own callback, selections first.
 */
private fun onTagDeselected(
    tags: List<SelectDescriptionModel>,
    vo: DescriptionVO?,
    info: DescriptionTagInfoVO,
    onTagSelected: (List<SelectDescriptionModel>) -> Unit,
    allGeneratedTags: List<SelectDescriptionModel>,
    onGeneratedTagSelected: (List<SelectDescriptionModel>) -> Unit
) {
    onTagSelected(tags.filterNot { it.tag == vo?.tag && it.value == info.value })
    onGeneratedTagSelected(allGeneratedTags.filterNot { it.tag == vo?.tag && it.value == info.value })
}

private fun onDescriptionVoSelected(
    vo: DescriptionVO?,
    descriptionVoState: MutableState<DescriptionVO?>
) {
    setSelectedDescriptionVo(descriptionVoState, vo)
}

/**
 * Turns a submitted custom value into a user-defined tag for vo. Blank input, including whitespace
 * only, returns before any callback runs. Otherwise the tag is appended to both the selections and
 * the generated list, and the stored DescriptionVO is cleared. For a Radio tag, the tab index also
 * moves one forward.
 */
private fun onCustomValueSubmitted(
    value: String,
    vo: DescriptionVO,
    tags: List<SelectDescriptionModel>,
    onTagSelected: (List<SelectDescriptionModel>) -> Unit,
    allGeneratedTags: List<SelectDescriptionModel>,
    onGeneratedTagSelected: (List<SelectDescriptionModel>) -> Unit,
    descriptions: List<DescriptionVO>,
    descriptionVoState: MutableState<DescriptionVO?>,
    tagIndexState: MutableIntState
) {
    if (value.isBlank()) return

    val newTag = SelectDescriptionModel(
        tag = vo.tag,
        value = value,
        isUserDefined = true
    )

    // 更新已选择的标签
    onTagSelected(tags + newTag)

    // 更新已生成的标签列表
    onGeneratedTagSelected(allGeneratedTags + newTag)

    // 清除当前选中的描述标签
    setSelectedDescriptionVo(descriptionVoState, null)

    // If this is a Radio tag, advance to next tag page
    if (vo.optionType == OptionType.Radio) {
        // The move is capped at the last tab. Example: with four tabs, index 0 becomes 1, and
        // index 3 stays at 3.
        setSelectedTagIndex(
            tagIndexState,
            (getSelectedTagIndex(tagIndexState) + 1).coerceAtMost(descriptions.size - 1)
        )
    }
}



/**
 * Style picker block. While styles load it shows a loading label in a fixed-height box; otherwise
 * it shows a fixed-height horizontal row of style cards on the surface colour.
 */
@Composable
private fun ImageStyleSection(
    isLoadingAvatarStyles: Boolean = false,
    avatarStyles: List<NetworkAvatarStyleModel>,
    selectedStyle: String,
    selectedGender: BotGender?,
    onStyleSelected: (String, Boolean) -> Unit,
) {
    Column {
        AppThemeText(
            text = stringResource(R.string.create_bot_image_style_title),
            color = MaterialTheme.colorScheme.headlineText,
            fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
            fontWeight = FontWeight.Medium
        )
        if (isLoadingAvatarStyles) {
            Box(modifier = Modifier.fillMaxWidth().height(dimensionResource(R.dimen.sw_120dp)), contentAlignment = Alignment.Center) {
                AppThemeText(
                    text = stringResource(R.string.home_loading),
                    color = MaterialTheme.colorScheme.descriptionText
                )
            }
        } else {
            Spacer(
                Modifier.height(dimensionResource(R.dimen.sw_12dp))
            )
            LazyRow(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                    .height(dimensionResource(R.dimen.sw_128dp))
                    .background(MaterialTheme.colorScheme.surface),
                contentPadding = PaddingValues(vertical = dimensionResource(R.dimen.sw_16dp)),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))
            ) {
                // The edge spacers, together with the row's item spacing, give a leading and
                // trailing inset without horizontal contentPadding.
                item {
                    Spacer(Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                }
                items(
                    items = avatarStyles
                ) { avatarStyle ->
                    ImageStyleItem(
                        avatarStyle = avatarStyle,
                        selectedAvatarStyleTag = selectedStyle,
                        onAvatarStyleSelected = onStyleSelected,
                        gender = selectedGender,
                    )
                }
                item {
                    Spacer(Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                }
            }
        }
    }
}

// One card of the style row: the style's name, its picture for the chosen gender and its Pro
// mark, in a 102dp square (written from its call above and from ImageStyleItemContent).
@Composable
private fun ImageStyleItem(
    avatarStyle: NetworkAvatarStyleModel,
    selectedAvatarStyleTag: String,
    onAvatarStyleSelected: (String, Boolean) -> Unit,
    gender: BotGender?,
) {
    // The label, picture and Pro flag come from AvatarStyleNameLambda, AvatarStyleUrlLambda and
    // IsProStyleLambda, and the picture depends on gender. A card is selected when its style
    // string equals selectedAvatarStyleTag. The click handler is remembered per
    // onAvatarStyleSelected, so it changes only when that callback does.
    SelectItem(
        modifier = Modifier.height(dimensionResource(R.dimen.sw_102dp)),
        item = avatarStyle,
        toDisplay = { AvatarStyleNameLambda(it) },
        imageUrl = { AvatarStyleUrlLambda(gender, avatarStyle)(it) },
        isPro = remember { IsProStyleLambda },
        isSelected = selectedAvatarStyleTag == avatarStyle.style,
        onSelected = remember(onAvatarStyleSelected) { StyleSelectedLambda(onAvatarStyleSelected) }
    )
}

// Square selectable card for one item; the border fades in when selected and the card is
// dimmed while it is neither enabled nor selected.
@Composable
internal fun <T> SelectItem(
    modifier: Modifier = Modifier,
    item: T,
    toDisplay: @Composable (T) -> String,
    imageUrl: @Composable (T) -> String,
    isPro: (T) -> Boolean = { false },
    isLocalItem: (T) -> Boolean = { false },
    isSelected: Boolean,
    isEnabled: Boolean = true,
    onSelected: (T) -> Unit,
    onRemoveLocalItem: ((T) -> Unit)? = null,
) {

    // The border colour animates between primary and fully transparent primary, so selection fades
    // the outline in and out instead of switching it abruptly.
    val borderColor by
        animateColorAsState(
            if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary.copy(
                0f
            )
        )

    // Selected cards stay clickable even when disabled, so a Checkbox tab at its limit can still
    // deselect. Example: isEnabled false and isSelected true give a clickable card at full
    // opacity. Both false give a card dimmed to 0.6 alpha that ignores taps.
    val isClickable = isEnabled || isSelected
    val onClick = { onSelected.invoke(item) }

    // alpha comes before border in the chain, so the outline fades along with a dimmed card. The
    // border uses the same corner radius as the Card shape.
    Card(
        modifier = modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.sw_10dp)))
            .noEffectClickable(
                enabled = isClickable,
                onClick = onClick
            )
            .alpha(if (isEnabled || isSelected) 1f else 0.6f)
            .border(
                dimensionResource(id = R.dimen.sw_2dp),
                borderColor,
                RoundedCornerShape(dimensionResource(id = R.dimen.sw_10dp))
            ),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.sw_10dp)),
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent,
        )
    ) {
        // SelectItem passes isLocalItem as hasImage, imageUrl as imageModel, toDisplay as label,
        // onRemoveLocalItem as onRemove and isPro as showMark.
        SelectItemCardContent(
            item,
            isLocalItem,
            imageUrl,
            isSelected,
            toDisplay,
            onRemoveLocalItem,
            isPro
        )
    }
}

/**
 * Inner content of a card. When hasImage returns false, the picture fills the card under a label
 * strip. When it returns true, only centred text shows, plus a remove button if onRemove is given.
 */
@Composable
private fun <T> ColumnScope.SelectItemCardContent(
    item: T,
    hasImage: (T) -> Boolean,
    imageModel: @Composable (T) -> Any?,
    isSelected: Boolean,
    label: @Composable (T) -> String,
    onRemove: ((T) -> Unit)?,
    showMark: (T) -> Boolean,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensionResource(R.dimen.sw_3dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .background(MaterialTheme.colorScheme.brandColorSuperLite),
        contentAlignment = Alignment.TopStart
    ) {
        if (!hasImage(item)) {
            // Crop fills the padded, rounded box. The label strip is drawn after the picture, so
            // it overlays the picture's bottom edge.
            AsyncImage(
                model = imageModel(item),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // The strip's brush switches with isSelected between the two theme brushes, and
            // heightIn keeps a minimum strip height even for short labels.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = dimensionResource(R.dimen.sw_36dp))
                    .background(
                        brush = if (isSelected) {
                            MaterialTheme.colorScheme.markPrimaryBackgroundBrush
                        } else {
                            MaterialTheme.colorScheme.markBackGroundBrush
                        }
                    )
                    .padding(vertical = dimensionResource(R.dimen.sw_6dp))
                    .align(Alignment.BottomCenter)
            ) {
                AppThemeText(
                    text = label(item),
                    color = Color.White,
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                    textAlign = TextAlign.Center
                )
            }
        } else {

            // Text-only variant for items where hasImage is true. The label is centred and padded
            // horizontally.
            AppThemeText(
                text = label(item),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.sw_8dp))
                    .align(Alignment.Center)
            )
        }

        // The remove button and the Pro mark share the top-end corner, so at most one is drawn,
        // and remove wins when hasImage is true and onRemove exists. Tag cards pass no isPro, so
        // the default false applies. Style cards pass no onRemove, so only the mark can appear on
        // them. The remembered click lambda changes only with onRemove or item.
        if (hasImage(item) && onRemove != null) {
            IconButton(
                onClick = remember(onRemove, item) { { onRemove(item) } },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(dimensionResource(R.dimen.sw_24dp))
                   .padding(dimensionResource(R.dimen.sw_3dp))
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.cross_in_circle),
                    contentDescription = stringResource(R.string.remove_selected_photo),
                    tint = Color.White,
                )
            }
        } else if (showMark(item)) {
            // The font size converts a dimension through the current density, so the mark's text
            // keeps the same size whatever the user's font scale.
            MemberMark(
                modifier = Modifier.align(Alignment.TopEnd),
                // Corner sizes are percentages
                shape = RoundedCornerShape(topEndPercent = 50, bottomStartPercent = 50),
                size = DpSize(dimensionResource(R.dimen.sw_28dp), dimensionResource(R.dimen.sw_18dp)),
                fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() }
            )
        }
    }
}

@ThemePreviews
@Composable
private fun ImageSelectionScreenPreview() {
    AppTheme {

    }
}

@ThemePreviews
@Composable
private fun ImageSelectionScreenWithContentPreview() {
    AppTheme {

    }
}
