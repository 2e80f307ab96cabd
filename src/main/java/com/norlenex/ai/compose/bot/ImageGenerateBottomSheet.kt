/*
 * Shows a modal bottom sheet for picking one image out of batches of generated images, with
 * actions to report, open a help guide, regenerate and confirm. ImageGenerateBottomSheet keeps the
 * shared state and passes it down into sheetContent. sheetContent lays out the top actions, the
 * pager and the confirm button. The pager shows one grid of GeneratedImageItem cells per batch,
 * and each cell's taps write back into that shared state. Which states are non-null decides
 * whether the guide, the large preview or the rare-unlock dialog is drawn after the sheet. The
 * private submit helpers send reports and dislike withdrawals through the caller's onReportContent
 * callback, tagged with the current batch's id.
 */
package com.norlenex.ai.compose.bot

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.dialog.BaseDialog
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.theme.borderColor
import com.norlenex.ai.comp.theme.brand
import com.norlenex.ai.comp.theme.foreground
import com.norlenex.ai.comp.theme.goldBrush
import com.norlenex.ai.comp.theme.mutedForeground
import com.norlenex.ai.comp.theme.redBrush
import com.norlenex.ai.comp.theme.sheetCardContainer
import com.norlenex.ai.comp.theme.themeGoldenEnd
import com.norlenex.ai.comp.theme.themeGoldenStart
import com.norlenex.ai.compose.chat.LargeImagePreviewDialog
import com.norlenex.ai.compose.config.model.FreeGenerationConfig
import com.norlenex.ai.compose.report.reportComponent
import com.norlenex.ai.compose.report.ReportHelper
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.network.model.bot.GeneratedImage
import com.norlenex.ai.network.model.bot.GeneratedImageBatch
import com.norlenex.ai.resources.R
import kotlin.math.max
import androidx.compose.ui.graphics.vector.ImageVector
import com.norlenex.ai.comp.theme.icon
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import com.norlenex.ai.comp.component.indicator.PagerIndicator
import com.norlenex.ai.comp.theme.subTitleText
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.MutableState
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.dragHandler
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import com.norlenex.ai.comp.component.coin.CoinContainerLite
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.HelpStd
import com.norlenex.ai.comp.component.icons.iconpack.ReportStd
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.primarySuperLite
import androidx.compose.foundation.border
import androidx.compose.material3.CircularProgressIndicator
import coil3.compose.AsyncImage
import coil3.compose.SubcomposeAsyncImage
import coil3.request.ImageRequest
import coil3.request.transformations
import com.norlenex.ai.comp.component.BlurTransformation
import com.norlenex.ai.comp.component.icons.iconpack.Blocked
import com.norlenex.ai.comp.component.icons.iconpack.ImageError
import com.norlenex.ai.comp.component.icons.iconpack.TickBound
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.theme.backgroundImageSelection
import com.norlenex.ai.comp.theme.borderImageSelection
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.comp.theme.previewDialogMask
import com.norlenex.ai.comp.theme.primarySuperLiteAlpha
import com.norlenex.ai.comp.theme.themeGoldenText
import com.norlenex.ai.network.model.bot.GenerateStatus

/**
 * Sheet paging through the generated batches (one grid of images per page), with report, help and
 * regenerate actions above and the next button below. It owns the state of the guide, preview and
 * rare-unlock dialogs, and at most one preview URL or unlock image id is pending at a time.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImageGenerateBottomSheet(
    isProStyle: Boolean,
    generatedImageBatches: List<GeneratedImageBatch>,
    selectedGeneratedImage: String? = null,
    isGenerating: Boolean,
    onDismiss: () -> Unit,
    onNextClick: () -> Unit,
    onImageSelected: (String) -> Unit,
    onRegenerateClick: () -> Unit,
    requiredCoins: Int?,
    unlockRareCoins: Int?,
    isCanGenAvatarForFree: Boolean?,
    freeGenerationConfig: FreeGenerationConfig?,
    reportReasonsState: UiState<List<ReportReason>> = UiState.loading(),
    onReportContent: (reportUrl: String, reason: String, reasonKeys: List<String>, content: String, batchId: String?, check: Boolean) -> Unit,
    onImageReported: (List<String>) -> Unit,
    onLikeContent: (imageUrl: String, batchId: String?, isLiked: Boolean) -> Unit,
    onUnlockRareImage: (String) -> Unit,
    reportStatus: Map<String, Boolean>
) {
    // Set to true by the help action in the top row. All three buttons of the guide dialog set it
    // back to false.
    val guideVisible = remember { mutableStateOf(false) }
    // Written by the pager each time its current page changes. Read below to pick selectedBatch,
    // which decides which URLs are reported and which batch id goes with likes and reports.
    val selectedBatchIndex = remember { mutableIntStateOf(0) }
    // A non-null value opens LargeImagePreviewDialog. It is set when a completed, unlocked,
    // unreported image is tapped, and cleared when the preview is dismissed, a report succeeds or
    // a dislike is taken back.
    val largePreviewImageUrl = remember { mutableStateOf<String?>(null) }
    // A non-null value opens the rare-unlock dialog. It holds the id of a rare image that is still
    // locked and was tapped in the grid.
    val pendingRareImageId = remember { mutableStateOf<String?>(null) }

    // skipPartiallyExpanded makes the sheet open fully instead of stopping at a half-height state.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    // getOrNull gives null when the stored page index is past the end of the list, for example
    // after the batch list gets shorter. In that case the report list below falls through to
    // empty.
    val selectedBatch = generatedImageBatches.getOrNull(selectedBatchIndex.intValue)
    // The selected image is reported on its own; without a selection the whole batch is reported.
    val reportImageUrls = selectedBatch?.images?.firstOrNull { it.isSelected }?.let { listOfNotNull(it.url) }
        ?: selectedBatch?.images?.mapNotNull { it.url }
        ?: emptyList()

    // The URLs are sent as one report with the batch id, then marked reported.
    val reportHelper = reportComponent(
        reportType = ReportType.CreateBotImage,
        reportUrl = "",
        reportReasonsState = reportReasonsState,
        reportCallback = { reportUrl, reasons, content, onSuccess, onError ->
            submitReport(reportImageUrls, onReportContent, selectedBatch, onImageReported, reportUrl, reasons, content, onSuccess, onError)
        },
    )

    // The pro style paints the whole sheet in the golden theme colour. Otherwise the regular
    // surface colour is used.
    val sheetContainerColor = if (isProStyle) {
        MaterialTheme.colorScheme.themeGoldenEnd
    } else {
        MaterialTheme.colorScheme.surface
    }

    // Only the top corners are rounded, so the sheet sits flush with the bottom edge of the
    // screen.
    val sheetShape = RoundedCornerShape(
        topStart = dimensionResource(R.dimen.sw_16dp),
        topEnd = dimensionResource(R.dimen.sw_16dp),
        bottomStart = 0.dp,
        bottomEnd = 0.dp
    )

    // dragHandle is null because sheetContent draws its own handle bar at the top of the content.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = sheetShape,
        containerColor = sheetContainerColor,
        dragHandle = null
    ) {
        // The pager reports its page into selectedBatchIndex, a preview into largePreviewImageUrl
        // and a locked rare image's id into pendingRareImageId.
        sheetContent(
            isRtl = isProStyle,
            reportHelper = reportHelper,
            onDismiss = onRegenerateClick,
            canUsePurchase = isGenerating,
            remainingImages = requiredCoins,
            totalImageGeneration = isCanGenAvatarForFree,
            generatedImages = generatedImageBatches,
            onImagesChange = onImageSelected,
            reportPromptId = selectedGeneratedImage,
            onSave = onNextClick,
            sheetVisible = guideVisible,
            imageUrl = largePreviewImageUrl,
            selectedIndex = selectedBatchIndex,
            imageId = pendingRareImageId,
        )
    }

    // Fallback counts of 10 and 100 are filled into the guide message when no freeGenerationConfig
    // has been loaded.
    if (guideVisible.value) {
        BaseDialog(
            title = stringResource(R.string.image_generation_guide_title),
            text = stringResourceParams(
                R.string.image_generation_guide_message,
                StringResourceParamModel("freeGenerationCount", freeGenerationConfig?.freeUserCount ?: 10),
                StringResourceParamModel("proGenerationCount", freeGenerationConfig?.subscriberCount ?: 100),
            ),
            confirmButtonText = stringResource(R.string.image_generation_guide_understand),
            onDismissRequest = { guideVisible.value = false },
            onConfirmClick = { guideVisible.value = false },
            onDismissClick = { guideVisible.value = false },
        )
    }
    val reportUrl = largePreviewImageUrl.value
    if (reportUrl != null) {
        val httpUrl = reportUrl
        val targetKey = httpUrl
        // reportStatus is keyed by image URL. True means liked, false means disliked, and a
        // missing key means neither. For example, {"u" to false} gives liked = false and disliked
        // = true for URL "u".
        val liked = reportStatus[targetKey] == true
        val disliked = reportStatus[targetKey] == false
        // A report closes the preview, and so does taking back a dislike. Likes and reports carry
        // the current batch's id.
        LargeImagePreviewDialog(
            imageUrl = httpUrl,
            reportType = ReportType.CreateBotImage,
            reportReasonsState = reportReasonsState,
            onDismiss = { largePreviewImageUrl.value = null },
            reportCallback = { reportUrl, reasons, content, onSuccess, onError ->
                submitReportUrl(onReportContent, selectedBatch, onImageReported, largePreviewImageUrl, reportUrl, reasons, content, onSuccess, onError)
            },
            isLiked = liked,
            isDisliked = disliked,
            onLikeClick = { isLiked, imageUrl ->
                forwardWithBatchId(onLikeContent, selectedBatch, isLiked)(imageUrl)
            },
            onCancelDislikeClick = { imageUrl ->
                submitReportUrlAndClear(onReportContent, selectedBatch, largePreviewImageUrl, imageUrl)
            }
        )
    }

    // The id read here is captured by onUnlockClick. onUnlockClick then clears the pending
    // state, which closes the dialog.
    val pendingRareId = imageId(pendingRareImageId)
    // pendingRareId is a local copy of the state, so the unlock callback sends the id that was
    // pending when this dialog was composed.
    if (pendingRareId != null) {
        RareImageUnlockDialog(
            requiredCoins = unlockRareCoins,
            onDismissRequest = { pendingRareImageId.value = null },
            onUnlockClick = {
                onUnlockRareImage(pendingRareId)
                pendingRareImageId.value = null
            }
        )
    }
}

// A clickable icon button whose tint follows the enabled state.
@Composable
private fun ActionButton(
    vector: ImageVector,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    // The whole box is the tap target. When enabled is false, taps are ignored and the icon is
    // dimmed.
    Box(
        modifier = Modifier
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        val tint = if (enabled) {
            MaterialTheme.colorScheme.icon
        } else {
            // A disabled icon keeps the theme icon colour at 40% alpha.
            MaterialTheme.colorScheme.icon.copy(alpha = 0.4F)
        }
        Icon(
            imageVector = vector,
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(id = R.dimen.sw_16dp)),
            tint = tint,
        )
    }
}

/**
 * Pages through the batches, one page per batch. It reports the visible page, preview taps and
 * locked-rare taps upward through callbacks, and it holds no selection state of its own.
 */
@Composable
private fun GeneratedImagePager(
    modifier: Modifier = Modifier,
    isProStyle: Boolean = false,
    generatedImageBatches: List<GeneratedImageBatch>,
    isGenerating: Boolean,
    onImageSelected: (String) -> Unit,
    onImagePreview: (String) -> Unit = {},
    onCurrentPageChanged: (Int) -> Unit = {},
    onClickUnlockRare: (String) -> Unit = {},
) {
    // The page count lambda reads the list on each call, so a newly added batch becomes a new page
    // without recreating the pager state.
    val pagerState = rememberPagerState(
        pageCount = { generatedImageBatches.size }
    )

    // Keyed on currentPage, this runs once on first composition with page 0 and again each time
    // the page changes. That keeps the parent's selectedBatchIndex in step with the visible page.
    LaunchedEffect(pagerState.currentPage) {
        onCurrentPageChanged(pagerState.currentPage)
    }

    // Scroll to the newest batch whenever the number of batches changes
    LaunchedEffect(pagerState.pageCount) {
        // With 3 batches, lastIndex is 2. This effect also runs on first composition, so the sheet
        // opens on the newest batch. The pager is only composed for a non-empty list, so pageCount
        // is at least 1 here.
        val lastIndex = pagerState.pageCount - 1
        pagerState.animateScrollToPage(lastIndex)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // PageSize.Fill gives each batch the full width. Each page builds its own grid from that
        // batch's images.
        HorizontalPager(
            state = pagerState,
            pageSize = PageSize.Fill
        ) { page ->
            GeneratedImageGrid(
                isProStyle,
                generatedImageBatches[page].images,
                onImageSelected,
                onImagePreview,
                onClickUnlockRare
            )
        }

        //page indicator for pagerstate
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.sw_44dp)),
            contentAlignment = Alignment.Center
        ) {
            // With a single batch no indicator is drawn, but the surrounding box keeps its fixed
            // height, so the layout below does not shift.
            if (generatedImageBatches.size > 1) {
                PagerIndicator(
                    state = pagerState,
                    selectedColor = MaterialTheme.colorScheme.primary,
                    unselectedColor = MaterialTheme.colorScheme.subTitleText,
                    isCircleType = false,
                    selectedWidthRatio = 5,
                    unitSize = dimensionResource(R.dimen.sw_6dp),
                    height = dimensionResource(R.dimen.sw_8dp),
                    defaultSpace = dimensionResource(R.dimen.sw_4dp),
                    roundedRadius = dimensionResource(R.dimen.sw_4dp),
                )
            }
        }
    }

}

// Three-column grid of generated images; each cell forwards the callbacks to its item.
@Composable
private fun GeneratedImageGrid(
    isProStyle: Boolean = false,
    images: List<GeneratedImage>,
    onImageSelected: (String) -> Unit,
    onImagePreview: (String) -> Unit,
    onUnlockRare: (String) -> Unit
) {
    // Fixed(3) always gives three equal columns. Six images, for example, fill two rows with 8dp
    // gaps between cells.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))
    ) {
        // Each cell gets the same three callbacks, and it decides on its own, from the image's
        // status and flags, which of them a tap may reach.
        items(images) { image ->
            GeneratedImageItem(
                image = image,
                isProStyle = isProStyle,
                onImageSelected = onImageSelected,
                onImagePreview = onImagePreview,
                onUnlockRare = onUnlockRare
            )
        }
    }
}

/**
 * These one-line accessors read or write the state holders owned by ImageGenerateBottomSheet.
 * Through them, callbacks deep in the sheet update state that the parent reads to open its
 * dialogs.
 */
private fun isSheetVisible(state: MutableState<Boolean>) = state.value
private fun setSheetVisible(state: MutableState<Boolean>, visible: Boolean) { state.value = visible }
private fun selectedIndex(state: MutableIntState) = state.intValue
private fun imageUrl(state: MutableState<String?>) = state.value
private fun imageId(state: MutableState<String?>) = state.value
private fun setSelectedIndex(state: MutableIntState, index: Int) { state.intValue = index }
private fun setImageUrl(state: MutableState<String?>, url: String?) { state.value = url }
private fun setImageId(state: MutableState<String?>, id: String?) { state.value = id }

/**
 * Builds the sheet body inside the ModalBottomSheet column. The parameter names differ from the
 * caller's: isRtl carries isProStyle, canUsePurchase carries isGenerating, onDismiss carries
 * onRegenerateClick, and reportPromptId carries selectedGeneratedImage.
 */
@Composable
private fun ColumnScope.sheetContent(
    isRtl: Boolean,
    reportHelper: ReportHelper,
    onDismiss: () -> Unit,
    canUsePurchase: Boolean,
    remainingImages: Int?,
    totalImageGeneration: Boolean?,
    generatedImages: List<GeneratedImageBatch>,
    onImagesChange: (String) -> Unit,
    reportPromptId: String?,
    onSave: () -> Unit,
    sheetVisible: MutableState<Boolean>,
    imageUrl: MutableState<String?>,
    selectedIndex: MutableIntState,
    imageId: MutableState<String?>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
            .padding(bottom = dimensionResource(R.dimen.sw_16dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A small rounded bar centred at the top, drawn here in place of the sheet's own drag
        // handle.
        Box(
            modifier = Modifier
                .padding(top = dimensionResource(R.dimen.sw_8dp))
                .size(
                    width = dimensionResource(R.dimen.sw_46dp),
                    height = dimensionResource(R.dimen.sw_4dp)
                )
                .align(Alignment.CenterHorizontally)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.dragHandler)
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
        // Report and regenerate are disabled while generation is running. Help is always enabled
        // and only raises the guide flag.
        TopActionButtons(
            modifier = Modifier.fillMaxWidth(),
            isProStyle = isRtl,
            onReportClick = reportHelper::showReport,
            onHelpClick = { setSheetVisible(sheetVisible, true) },
            onRegenerateClick = onDismiss,
            canRegenerate = !canUsePurchase,
            canReport = !canUsePurchase,
            requiredCoins = remainingImages,
            isCanGenAvatarForFree = totalImageGeneration
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
        // With no batches the pager is left out completely, and the confirm button sits right
        // under the top actions.
        if (generatedImages.isNotEmpty()) {
            GeneratedImagePager(
                modifier = Modifier,
                isProStyle = isRtl,
                generatedImageBatches = generatedImages,
                isGenerating = canUsePurchase,
                onImageSelected = onImagesChange,
                onImagePreview = { url -> setImageUrl(imageUrl, url) },
                onCurrentPageChanged = { index -> setSelectedIndex(selectedIndex, index) },
                onClickUnlockRare = { id -> setImageId(imageId, id) }
            )
        }
        // The confirm button is enabled only while the caller passes a non-null selected image.
        // Pro style switches it to the pro button colours.
        Button(
            onClick = onSave,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .size(
                    width = dimensionResource(R.dimen.sw_230dp),
                    height = dimensionResource(R.dimen.sw_48dp)
                ),
            enabled = reportPromptId != null,
            shape = CircleShape,
            colors = (
                if (isRtl)
                    ButtonStyles.proButtonStyle()
                else ButtonStyles.defaultButtonStyle()
            )
        ) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = null,
            )
        }
    }
}

// Reports the whole batch; the reported URL itself is ignored.
private fun submitReport(
    generatedImages: List<String>,
    saveGeneratedImage: (String, String, List<String>, String, String?, Boolean) -> Unit,
    session: GeneratedImageBatch?,
    onDismiss: (List<String>) -> Unit,
    reportUrl: String,
    reportReasons: List<ReportReason>,
    otherReason: String,
    onSuccess: (Boolean) -> Unit,
    onError: (Exception) -> Unit
) {
    // Steps run in order: send, mark the URLs reported, then report success. If onReportContent
    // throws, the later steps are skipped and the exception goes to onError instead.
    try {
        // For example, URLs a and b become "a,b". Reasons tagged x and y become "x, y", using
        // joinToString's default separator, and their ids are sent as a list. The batch id may be
        // null, and the final flag is always true for a report.
        saveGeneratedImage(
            generatedImages.joinToString(","),
            reportReasons.joinToString { it.tag },
            reportReasons.map { it.id },
            otherReason,
            session?.batchId,
            true
        )
        // Sends the same URLs to onImageReported, which the caller uses to mark those images as
        // reported.
        onDismiss(generatedImages.filterNotNull())
        onSuccess(true)
    } catch (error: Exception) {
        onError(error)
    }
}

/**
 * Reports the single image shown in the preview, using the URL handed over by the preview dialog.
 * On success it also closes the preview.
 */
private fun submitReportUrl(
    saveGeneratedImage: (String, String, List<String>, String, String?, Boolean) -> Unit,
    session: GeneratedImageBatch?,
    onDismiss: (List<String>) -> Unit,
    imageUrl: MutableState<String?>,
    reportUrl: String,
    reportReasons: List<ReportReason>,
    otherReason: String,
    onSuccess: (Boolean) -> Unit,
    onError: (Exception) -> Unit
) {
    try {
        // Same argument layout as submitReport, but with only this one URL, and the flag is true.
        saveGeneratedImage(
            reportUrl,
            reportReasons.joinToString { it.tag },
            reportReasons.map { it.id },
            otherReason,
            session?.batchId,
            true
        )
        onDismiss(listOf(reportUrl))
        onSuccess(true)
        // The preview is cleared last, so if any earlier step throws, the preview dialog stays
        // open and only onError runs.
        setImageUrl(imageUrl, null)
    } catch (error: Exception) {
        onError(error)
    }
}

/**
 * Used when a dislike is taken back in the preview. It sends the URL with an empty reason string,
 * no reason ids, empty content and the flag set to false.
 */
private fun submitReportUrlAndClear(
    saveGeneratedImage: (String, String, List<String>, String, String?, Boolean) -> Unit,
    session: GeneratedImageBatch?,
    imageUrl: MutableState<String?>,
    reportUrl: String
) {
    // There is no try block here, so an exception from the callback reaches the caller and the
    // preview is not cleared.
    saveGeneratedImage(
        reportUrl,
        "",
        emptyList(),
        "",
        session?.batchId,
        false
    )
    setImageUrl(imageUrl, null)
}

// Forwards a report request together with the batch id of the given batch
private fun forwardWithBatchId(
    onReportImage: (String, String?, Boolean) -> Unit,
    batch: GeneratedImageBatch?,
    isImageOperationEnabled: Boolean
): (String) -> Unit = { reportUrl ->
    onReportImage(
        reportUrl,
        batch?.batchId,
        isImageOperationEnabled
    )
}

/**
 * The row of actions above the pager: an optional pro title, a spacer pushing the rest to the end,
 * then report, help and the regenerate chip.
 */
@Composable
private fun TopActionButtons(
    modifier: Modifier = Modifier,
    isProStyle: Boolean,
    onReportClick: () -> Unit,
    onHelpClick: () -> Unit,
    onRegenerateClick: () -> Unit,
    canRegenerate: Boolean = true,
    canReport: Boolean = true,
    requiredCoins: Int?,
    isCanGenAvatarForFree: Boolean?
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_10dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The pro title only appears in pro style. Otherwise the spacer alone pushes the buttons
        // to the end of the row.
        if (isProStyle) {
            AppThemeText(
                text = stringResource(R.string.create_bot_pro_style),
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_22sp).value.sp,
                color = MaterialTheme.colorScheme.headlineText,
                fontWeight = FontWeight.Medium
            )
        }

        // Add empty spacer
        Spacer(modifier = Modifier.weight(1f))

        ActionButton(
            vector = IconPack.ReportStd,
            onClick = onReportClick,
            enabled = canReport
        )

        ActionButton(
            vector = IconPack.HelpStd,
            onClick = onHelpClick
        )

        // The regenerate chip is styled by whether generation is free. When isCanGenAvatarForFree
        // is true, it has a transparent background and no end padding. When it is false or null,
        // it gets a tinted pill background and room for the coin count.
        Row(
            modifier = Modifier
                .clip(shape = CircleShape)
                .background(
                    color = if (isCanGenAvatarForFree == true) Color.Transparent else MaterialTheme.colorScheme.primarySuperLite
                )
                .padding(end = if (isCanGenAvatarForFree == true) dimensionResource(R.dimen.sw_0dp) else dimensionResource(R.dimen.sw_6dp))
                .clickable(enabled = canRegenerate, onClick = { onRegenerateClick() }),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_4dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The icon is dimmed to 40% alpha whenever canRegenerate is false, which mirrors the
            // chip's disabled click.
            Image(
                painter = painterResource(R.drawable.ic_regenerate_avatar),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.sw_24dp))
                    .padding(dimensionResource(R.dimen.sw_2dp))
                    .alpha(if (canRegenerate) 1f else 0.4f),
            )

            // The coin cost is shown whenever generation is not known to be free, including when
            // the flag is null. A null requiredCoins is passed on as a null Long.
            if (isCanGenAvatarForFree != true) {
                CoinContainerLite(
                    currentCoins = requiredCoins?.toLong(),
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                    imageSize = dimensionResource(R.dimen.sw_12dp)
                )
            }

        }
    }
}

// The card that draws one generated image, with its loading,
// blocked, selected and rare overlays.
@Composable
private fun GeneratedImageItem(
    isProStyle: Boolean = false,
    image: GeneratedImage,
    onImageSelected: (String) -> Unit,
    onImagePreview: (String) -> Unit,
    onUnlockRare: (String) -> Unit
) {
    // The context is needed only to build the blurred ImageRequest for locked rare images.
    val context = LocalContext.current
    
    // The aspect ratio keeps every cell taller than it is wide. A 100dp-wide cell, for example, is
    // about 160dp tall, so all cells in the grid line up.
    Box(
        modifier = Modifier
            .aspectRatio(0.62643677f)
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp)))
            .then(
                when (image.status) {
                    // Cells that are still processing or that failed ignore taps.
                    GenerateStatus.Processing,
                    GenerateStatus.Failed, GenerateStatus.CheckFailed -> Modifier
                    GenerateStatus.Completed -> {
                        // A reported image ignores taps on the card, so it can't be previewed or
                        // unlocked.
                        if (image.isReported) {
                            Modifier
                        } else {  
                            Modifier.clickable(
                                onClick = {
                                    if (image.rare && !image.rareUnlocked) {
                                        // A tap on a locked rare image asks the parent to unlock
                                        // it instead of opening the preview. An unlocked or
                                        // ordinary image opens the preview, but only when its url
                                        // is not null.
                                        onUnlockRare(image.id)
                                    } else {
                                        image.url?.let { onImagePreview(it) }
                                    }
                                }
                            )
                        }
                    }
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The card's content follows the status: progress for Processing, an error icon for Failed
        // or CheckFailed, and the image with its overlays for Completed.
        when (image.status) {
            GenerateStatus.Processing -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.primarySuperLiteAlpha),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(dimensionResource(id = R.dimen.sw_24dp)),
                            color = MaterialTheme.colorScheme.primary,
                        )
                        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_4dp)))
                        // toInt drops any fraction, so a progress of 42.9, for example, shows as
                        // "42%".
                        AppThemeText(
                            text = "${image.loadingProgress.toInt()}%",
                            color = MaterialTheme.colorScheme.descriptionText,
                            fontSize = dimensionResource(id = R.dimen.sw_10sp).value.sp
                        )
                    }
                }
            }

            GenerateStatus.CheckFailed,
            GenerateStatus.Failed -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.primarySuperLiteAlpha),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        modifier = Modifier
                            .size(dimensionResource(id = R.dimen.sw_32dp)),
                        imageVector = IconPack.ImageError,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.mainText,
                    )
                }
            }

            GenerateStatus.Completed -> {
                // This flag gates the bottom-corner overlay. It starts false for each newly
                // composed cell and flips once loading ends, whether the load succeeded or failed.
                var imageReady by remember { mutableStateOf(false) }

                // While loading, a centred spinner stands in for the image. Both the success and
                // the error handler set imageReady, so the overlay appears even when the image
                // could not be loaded.
                SubcomposeAsyncImage(
                    model = when {
                        // A locked rare image is loaded through a request that blurs it. Any other
                        // image passes its URL straight to the loader.
                        image.rare && !image.rareUnlocked -> {
                            ImageRequest.Builder(context)
                                .data(image.url)
                                .transformations(BlurTransformation(radius = 16, sampling = 0.5f))
                                .build()
                        }

                        else -> image.url
                    },
                    contentDescription = null,
                    loading = {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator()
                        }
                    },
                    onSuccess = {
                        imageReady = true
                    },
                    onError = {
                        imageReady = true
                    },
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )

                // The mask is drawn after the image, so it covers the whole picture of a reported
                // image.
                if (image.isReported) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.previewDialogMask)
                    )
                }

                // The overlay only appears after the load attempt has finished. Its circle is
                // tappable for selection only when the image is neither reported nor a locked rare
                // image, so neither of those can be selected.
                if (imageReady) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .clip(CircleShape)
                            .padding(dimensionResource(id = R.dimen.sw_8dp))
                            .then(
                                if (image.isReported || (image.rare && !image.rareUnlocked)) Modifier
                                else Modifier.noEffectClickable(
                                    onClick = { onImageSelected(image.id) }
                                )
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The branches are checked in order, so reported wins over selected, and
                        // selected wins over rare. A reported image that is also selected shows
                        // only the blocked icon.
                        when {
                            image.isReported -> {
                                Box(
                                    modifier = Modifier
                                        .size(dimensionResource(id = R.dimen.sw_24dp)),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Icon(
                                        modifier = Modifier
                                            .size(dimensionResource(id = R.dimen.sw_24dp)),
                                        imageVector = IconPack.Blocked,
                                        contentDescription = null,
                                        tint = Color.Unspecified
                                    )
                                }
                            }

                            // A selected image shows a filled tick circle, golden in pro style and
                            // primary otherwise. A selected rare image also shows the rare mark to
                            // the left of the tick.
                            image.isSelected -> {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Bottom
                                ) {
                                    if (image.rare) {
                                        AsyncImage(
                                            modifier = Modifier.weight(1f),
                                            model = R.drawable.ic_image_rare_mark,
                                            contentDescription = null,
                                        )

                                        Spacer(
                                            modifier = Modifier.width(
                                                dimensionResource(id = R.dimen.sw_4dp)
                                            )
                                        )
                                    } else {
                                        // Without a rare mark, the weighted spacer pushes the tick
                                        // to the end of the row.
                                        Spacer(modifier = Modifier.weight(1f))
                                    }

                                    Box(
                                        modifier = Modifier
                                            .size(dimensionResource(id = R.dimen.sw_24dp))
                                            .background(
                                                color = if (isProStyle) MaterialTheme.colorScheme.themeGoldenText else MaterialTheme.colorScheme.primary,
                                                shape = CircleShape
                                            )
                                            .border(
                                                width = dimensionResource(id = R.dimen.sw_1dp),
                                                color = MaterialTheme.colorScheme.borderImageSelection,
                                                shape = CircleShape
                                            ),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Icon(
                                            modifier = Modifier.width(
                                                dimensionResource(
                                                    id = R.dimen.sw_14dp
                                                )
                                            ),
                                            imageVector = IconPack.TickBound,
                                            contentDescription = null,
                                            tint = Color.White
                                        )
                                    }
                                }
                            }

                            // A rare image that is not selected always shows the rare mark. Only
                            // after it is unlocked does it also get the empty selection circle; a
                            // locked one shows the mark alone.
                            image.rare -> {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Bottom
                                ) {
                                    AsyncImage(
                                        modifier = Modifier.weight(1f),
                                        model = R.drawable.ic_image_rare_mark,
                                        contentDescription = null
                                    )

                                    if (image.rareUnlocked) {
                                        Spacer(
                                            modifier = Modifier.width(
                                                dimensionResource(id = R.dimen.sw_4dp)
                                            )
                                        )

                                        Box(
                                            modifier = Modifier
                                                .size(dimensionResource(id = R.dimen.sw_24dp))
                                                .background(
                                                    color = MaterialTheme.colorScheme.backgroundImageSelection,
                                                    shape = CircleShape
                                                )
                                                .border(
                                                    width = dimensionResource(id = R.dimen.sw_1dp),
                                                    color = MaterialTheme.colorScheme.borderImageSelection,
                                                    shape = CircleShape
                                                )
                                        )
                                    }
                                }
                            }

                            else -> {
                                // An ordinary, unselected, unreported image shows an empty circle,
                                // which selects the image when tapped.
                                Box(
                                    modifier = Modifier
                                        .size(dimensionResource(id = R.dimen.sw_24dp))
                                        .background(
                                            color = MaterialTheme.colorScheme.backgroundImageSelection,
                                            shape = CircleShape
                                        )
                                        .border(
                                            width = dimensionResource(id = R.dimen.sw_1dp),
                                            color = MaterialTheme.colorScheme.borderImageSelection,
                                            shape = CircleShape
                                        )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
