// Another version of ImageGenerateBottomSheet, moved here from ImageGenerateBottomSheet.kt: the
// sheet that shows each generated batch as a style tab with one thumbnail. Its first function is
// the sheet as that version wrote it (ImageGenerateBottomSheet.kt now keeps the signature with a
// body built from the pager/grid version's parts); the rest are its parts, moved here unchanged.
// It reads members that the app's GeneratedImage/GeneratedImageBatch do not have
// (effectiveImageUrl, overlayRes, isLocked, reportTargetIds) and calls parts that exist nowhere
// (StyleTabIndicator, StyleTabsContent, conditional, thinCustomBorder, isOdd, isAboveEq,
// RedToTransparentHorizontalGradient), so it stays out of the build.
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
 * Shows the generated batches in a fully expanded modal sheet and keeps the sheet's own UI state:
 * which batch tab is selected, whether the guide dialog is open, which image is open in the large
 * preview, and which locked image is waiting to be unlocked. The content writes these states
 * through callbacks. The three dialogs below the sheet read them back, and each dialog clears its
 * own state when it closes. Reports, likes and unlocks are handed to the caller's callbacks; this
 * function stores none of their results.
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
    onReportContent: (targetId: String, reason: String, reasonKeys: List<String>, content: String, imageUrl: String, isSelectedImage: Boolean) -> Unit,
    onImageReported: (List<String>) -> Unit,
    onLikeContent: (targetKey: String, imageUrl: String, isLiked: Boolean) -> Unit,
    onUnlockRareImage: (String) -> Unit,
    reportStatus: Map<String, Boolean>
) {
    // Set to true by the guide link in the free tip. Dismiss, confirm and cancel all set it back
    // to false.
    val guideVisible = remember { mutableStateOf(false) }
    // Index into generatedImageBatches. The same MutableIntState goes to the tabs, which write it,
    // and to the content, which reads it. It is not clamped when the list shrinks, so every reader
    // goes through getOrNull and gets null when the index is out of range.
    val selectedBatchIndex = remember { mutableIntStateOf(0) }
    // A non-null value opens LargeImagePreviewDialog for that URL. Dismiss, report and dislike all
    // set it back to null.
    val largePreviewImageUrl = remember { mutableStateOf<String?>(null) }
    // A non-null value opens RareImageUnlockDialog. It is set only for images whose isLocked is
    // true.
    val pendingRareImageUrl = remember { mutableStateOf<String?>(null) }

    // The sheet opens straight to full height, with no half-expanded stop.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    // Null when the list is empty or the index is out of range. In that case reportImageUrls below
    // is empty and a report sends nothing.
    val selectedBatch = generatedImageBatches.getOrNull(selectedBatchIndex.intValue)
    // The selected image is reported on its own; without a selection the whole batch is reported.
    val reportImageUrls = selectedBatch?.images?.firstOrNull { it.isSelected }?.let { listOf(it.url) }
        ?: selectedBatch?.images?.map { it.url }
        ?: emptyList()

    // Each URL in reportImageUrls is reported on its own, with the URL as both target id and image
    // URL. After that, onImageReported is called once with the whole list. Example: a batch of
    // four with nothing selected gives four onReportContent calls with isSelectedImage false, then
    // one onImageReported with four URLs.
    val reportHelper = reportComponent(
        type = ReportType.CreateBotImage,
        id = "",
        state = reportReasonsState,
        onReport = { reason, reasonKeys, content, _, _ ->
            val isSelectedImage = selectedBatch?.images?.any { it.isSelected } == true
            reportImageUrls.forEach { imageUrl ->
                onReportContent(imageUrl, reason, reasonKeys, content, imageUrl, isSelectedImage)
            }
            onImageReported(reportImageUrls)
        },
    )

    // The pro style swaps the surface colour for themeGoldenEnd as the sheet background.
    val sheetContainerColor = if (isProStyle) {
        MaterialTheme.colorScheme.themeGoldenEnd
    } else {
        MaterialTheme.colorScheme.surface
    }

    // Only the top corners are rounded, because the sheet rises from the bottom edge.
    val sheetShape = RoundedCornerShape(
        topStart = dimensionResource(R.dimen.sw_16dp),
        topEnd = dimensionResource(R.dimen.sw_16dp),
        bottomStart = 0.dp,
        bottomEnd = 0.dp
    )

    // With no drag handle, closing goes only through onDismissRequest, which is forwarded to the
    // caller.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = sheetShape,
        containerColor = sheetContainerColor,
        dragHandle = null
    ) {
        // onImageClick runs after the content has already passed the URL to onImageSelected. The
        // clicked image is looked up in the selected batch by effectiveImageUrl. If no image
        // matches, clickedImage is null and the large preview opens.
        ImageGenerateBottomSheetContent(
            isProStyle = isProStyle,
            generatedImageBatches = generatedImageBatches,
            selectedBatchIndex = selectedBatchIndex,
            selectedGeneratedImage = selectedGeneratedImage,
            isGenerating = isGenerating,
            onImageSelected = onImageSelected,
            onRegenerateClick = onRegenerateClick,
            onNextClick = onNextClick,
            onOpenGuide = { guideVisible.value = true },
            requiredCoins = requiredCoins,
            isCanGenAvatarForFree = isCanGenAvatarForFree,
            reportStatus = reportStatus,
            reportHelper = reportHelper,
            onAfterReport = onImageReported,
            onImageClick = { imageUrl ->
                val clickedImage = generatedImageBatches.getOrNull(selectedBatchIndex.intValue)
                    ?.images?.firstOrNull { it.effectiveImageUrl == imageUrl }
                // Locked rare images ask to be unlocked instead of opening the preview.
                if (clickedImage?.isLocked == true) {
                    pendingRareImageUrl.value = imageUrl
                } else {
                    // Images that are not locked, and URLs with no matching image, open the large
                    // preview.
                    largePreviewImageUrl.value = imageUrl
                }
            },
        )
    }

    // The free and pro generation counts are read from freeGenerationConfig and fall back to 10
    // and 100 when the config is null.
    if (guideVisible.value) {
        BaseDialog(
            title = stringResource(R.string.image_generation_guide_title),
            message = stringResourceParams(
                R.string.image_generation_guide_message,
                StringResourceParamModel("freeGenerationCount", freeGenerationConfig?.freeUserCount ?: 10),
                StringResourceParamModel("proGenerationCount", freeGenerationConfig?.subscriberCount ?: 100),
            ),
            confirmText = stringResource(R.string.image_generation_guide_understand),
            onDismiss = { guideVisible.value = false },
            onConfirm = { guideVisible.value = false },
            onCancel = { guideVisible.value = false },
        )
    }
    // A snapshot of the preview state for this composition. The callbacks below read the state
    // again when they run instead of using this snapshot.
    val reportUrl = largePreviewImageUrl.value
    if (reportUrl != null) {
        val httpUrl = reportUrl
        // reportStatus is keyed by image URL. True shows the image as liked, false as disliked,
        // and a missing key as neither.
        val targetKey = httpUrl
        val liked = reportStatus[targetKey] == true
        val disliked = reportStatus[targetKey] == false
        // Every path that closes the preview clears largePreviewImageUrl, so the dialog leaves
        // composition on the next recomposition.
        LargeImagePreviewDialog(
            imageUrl = httpUrl,
            type = ReportType.CreateBotImage,
            state = reportReasonsState,
            onDismiss = { largePreviewImageUrl.value = null },
            onReport = { reason, reasonKeys, content, _, _ ->
                val imageUrl = largePreviewImageUrl.value
                if (imageUrl != null) {
                    // True only when the previewed URL is the selected image of the current batch.
                    // A preview of another image is reported as not selected.
                    val isSelectedImage = selectedBatch?.images?.any { it.url == imageUrl && it.isSelected } == true
                    onReportContent(imageUrl, reason, reasonKeys, content, imageUrl, isSelectedImage)
                    // Only the previewed image is passed on as reported, not the whole batch.
                    onImageReported(listOf(imageUrl))
                }
                largePreviewImageUrl.value = null
            },
            liked = liked,
            disliked = disliked,
            onLike = { isLiked, imageUrl ->
                val likeTargetKey = selectedBatch?.images?.firstOrNull { it.isSelected }?.url ?: imageUrl
                onLikeContent(likeTargetKey, imageUrl, isLiked)
            },
            onDislike = { reason ->
                val imageUrl = largePreviewImageUrl.value
                if (imageUrl != null) {
                    // A dislike is sent as a report whose single reason is also its only reason
                    // key, with empty content. It does not call onImageReported.
                    val isSelectedImage = selectedBatch?.images?.any { it.url == imageUrl && it.isSelected } == true
                    onReportContent(imageUrl, reason, listOf(reason), "", imageUrl, isSelectedImage)
                }
                largePreviewImageUrl.value = null
            }
        )
    }

    // onUnlock uses the value captured here and clears the state only after onUnlockRareImage has
    // been called.
    val pendingRareUrl = pendingRareImageUrl.value
    if (pendingRareUrl != null) {
        // unlockRareCoins is passed on as given, and may be null.
        RareImageUnlockDialog(
            unlockCoins = unlockRareCoins,
            onDismiss = { pendingRareImageUrl.value = null },
            onUnlock = {
                onUnlockRareImage(pendingRareUrl)
                pendingRareImageUrl.value = null
            }
        )
    }
}

/**
 * Stacks the style tabs, the image card of the selected batch, the optional free tip and the
 * regenerate/next buttons. The selected batch is read again from the shared index, so a tab click
 * updates the card in the same recomposition.
 */
@Composable
private fun ImageGenerateBottomSheetContent(
    isProStyle: Boolean,
    generatedImageBatches: List<GeneratedImageBatch>,
    selectedBatchIndex: MutableIntState,
    selectedGeneratedImage: String?,
    isGenerating: Boolean,
    onImageSelected: (String) -> Unit,
    onRegenerateClick: () -> Unit,
    onNextClick: () -> Unit,
    onOpenGuide: () -> Unit,
    requiredCoins: Int?,
    isCanGenAvatarForFree: Boolean?,
    reportStatus: Map<String, Boolean>,
    reportHelper: ReportHelper,
    onAfterReport: (List<String>) -> Unit,
    onImageClick: (imageUrl: String) -> Unit,
) {
    val selectedBatch = generatedImageBatches.getOrNull(selectedBatchIndex.intValue)
    Column(modifier = Modifier.fillMaxWidth()) {
        ImageGenerateStyleTabs(
            isProStyle = isProStyle,
            batches = generatedImageBatches,
            selectedBatchIndex = selectedBatchIndex,
        )
        // A tap first selects the image through onImageSelected, then hands the URL to the sheet,
        // which opens the preview or the unlock dialog.
        ImageGenerateSelectionContent(
            isProStyle = isProStyle,
            selectedBatch = selectedBatch,
            reportStatus = reportStatus,
            reportHelper = reportHelper,
            onAfterReport = onAfterReport,
            onImageClick = { imageUrl ->
                onImageSelected(imageUrl)
                onImageClick(imageUrl)
            },
        )
        // The tip shows only when isCanGenAvatarForFree is exactly true; null counts as not free.
        if (isCanGenAvatarForFree == true) {
            Box(modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.sw_20dp))) {
                ImageGenerateFreeTip(
                    isProStyle = isProStyle,
                    onOpenGuide = onOpenGuide,
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = dimensionResource(R.dimen.sw_8dp),
                    horizontal = dimensionResource(R.dimen.sw_20dp)
                ),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Regenerating is disabled while a generation is running, so only one request is
            // started from here at a time.
            OutlinedButton(
                onClick = onRegenerateClick,
                enabled = !isGenerating,
                modifier = Modifier.weight(1f)
            ) {
                Icon(imageVector = Icons.Filled.Refresh, contentDescription = null)
                // The coin cost appears only when generation is not free and the cost is known.
                // For example, requiredCoins 20 with isCanGenAvatarForFree null shows "20".
                if (isCanGenAvatarForFree != true && requiredCoins != null) {
                    Text(text = requiredCoins.toString())
                }
            }
            // Next needs a selected image and no generation running. The selection comes from
            // selectedGeneratedImage, not from the batch's isSelected flags.
            Button(
                onClick = onNextClick,
                enabled = !isGenerating && selectedGeneratedImage != null,
                modifier = Modifier.weight(1f)
            ) {
                Icon(imageVector = Icons.Filled.Check, contentDescription = null)
            }
        }
    }
}

/**
 * Builds one line of text: the prefix, a space, and the guide label wrapped in a string
 * annotation, so only taps on that label open the guide.
 */
@Composable
private fun ImageGenerateFreeTip(
    isProStyle: Boolean,
    onOpenGuide: () -> Unit,
) {
    val context = LocalContext.current

    val annotatedText = buildAnnotatedString {
        append(context.getString(R.string.bot_short_image_free_tip_prefix))
        append(" ")

        // The tag and the annotation value are the same key. The click handler below compares only
        // the tag.
        pushStringAnnotation(
            tag = KEY_IMAGE_GENERATE_GUIDE,
            annotation = KEY_IMAGE_GENERATE_GUIDE
        )
        // The link label takes themeGoldenStart in the pro style and the primary colour otherwise.
        // The rest of the text keeps mutedForeground.
        withStyle(
            SpanStyle(
                color = if (isProStyle) {
                    MaterialTheme.colorScheme.themeGoldenStart
                } else {
                    MaterialTheme.colorScheme.primary
                }
            )
        ) {
            append(context.getString(R.string.image_generation_guide))
        }
        // Closes the annotation opened by pushStringAnnotation. Without it, any text appended
        // later would also carry the guide tag.
        pop()
    }

    // The handler given to onLinkClick calls onOpenGuide only for the guide tag and ignores any
    // other tag.
    Text(
        text = annotatedText,
        modifier = Modifier
            .fillMaxWidth()
            .onLinkClick { tag ->
                if (tag == KEY_IMAGE_GENERATE_GUIDE) {
                    onOpenGuide()
                }
            },
        color = MaterialTheme.colorScheme.mutedForeground,
        fontSize = dimensionResource(R.dimen.sp_14sp).value.sp,
        lineHeight = dimensionResource(R.dimen.sp_21sp).value.sp,
    )
}

/**
 * With fewer than MIN_BATCHES_FOR_SCROLLABLE_TABS batches, the tabs sit in a fixed TabRow. From
 * that count on, they scroll horizontally, centre the selected tab once, and fade at both edges.
 * An empty list renders only the empty column.
 */
@Composable
private fun ImageGenerateStyleTabs(
    isProStyle: Boolean,
    batches: List<GeneratedImageBatch>,
    selectedBatchIndex: MutableIntState,
    modifier: Modifier = Modifier,
) {
    // The dp constants are converted to whole pixels at the current density. For example, 76 dp at
    // density 2 gives 152 px.
    val density = LocalDensity.current
    val minTabWidthPx: Int
    val tabHorizontalSpacingPx: Int
    val tabFadeWidthPx: Int
    with(density) {
        minTabWidthPx = MIN_STYLE_TAB_WIDTH.roundToPx()
        tabHorizontalSpacingPx = TAB_HORIZONTAL_SPACING.roundToPx()
        tabFadeWidthPx = TAB_FADE_WIDTH.roundToPx()
    }
    // Keyed by batches.size, so it is computed again only when the number of batches changes. It
    // holds the index to centre when the tabs scroll and the selection is valid, and null
    // otherwise. It is cleared after the scroll, so later tab clicks do not scroll the strip
    // automatically.
    var pendingAutoScrollIndex by remember(batches.size) {
        mutableStateOf(
            when {
                batches.size >= MIN_BATCHES_FOR_SCROLLABLE_TABS &&
                    selectedBatchIndex.intValue in batches.indices -> selectedBatchIndex.intValue

                else -> null
            }
        )
    }
    val tabFadeColor = if (isProStyle) MaterialTheme.colorScheme.themeGoldenStart else MaterialTheme.colorScheme.brand
    // The fade brush is built again only when the style or the fade colour changes.
    val tabFadeBrush = remember(
        isProStyle,
        tabFadeColor,
    ) {
        RedToTransparentHorizontalGradient(tabFadeColor)
    }
    val tabRowStartPadding = dimensionResource(R.dimen.sw_20dp)
    Column(modifier = modifier.fillMaxWidth()) {
        if (batches.isNotEmpty()) {
            if (batches.size < MIN_BATCHES_FOR_SCROLLABLE_TABS) {
                // Starts from the sw_126dp resource until the tab row has been measured.
                val preferredListHeight = dimensionResource(R.dimen.sw_126dp)
                var listHeight by remember(preferredListHeight) {
                    mutableStateOf(preferredListHeight)
                }
                // Each tab is as wide as listHeight. The empty divider removes TabRow's default
                // line under the tabs.
                TabRow(
                    selectedTabIndex = selectedBatchIndex.intValue,
                    containerColor = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.foreground,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = tabRowStartPadding)
                        .onSizeChanged { size ->
                            val measuredHeight = with(density) { size.height.toDp() }
                            // A zero height measured before layout falls back to the preferred
                            // height, so tabs never get zero width.
                            val nextHeight = measuredHeight.takeIf { it > 0.dp } ?: preferredListHeight
                            if (nextHeight != listHeight) {
                                listHeight = nextHeight
                            }
                        },
                    indicator = { tabPositions ->
                        StyleTabIndicator(
                            isProStyle = isProStyle,
                            tabPositions = tabPositions,
                            selectedIndex = selectedBatchIndex.intValue
                        )
                    },
                    divider = {},
                ) {
                    // A tab click writes its index into the shared state, which both this row and
                    // the sheet content read.
                    batches.indices.forEach { index ->
                        StyleTab(
                            index = index,
                            isSelected = selectedBatchIndex.intValue == index,
                            isProStyle = isProStyle,
                            tabWidth = listHeight,
                            batch = batches[index],
                            onClick = { selectedBatchIndex.intValue = index },
                        )
                    }
                }
            } else {
                // BoxWithConstraints gives the viewport width that the centring and fade sums
                // below need.
                BoxWithConstraints(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    // The available width in pixels, measured inside this box.
                    val viewportWidthPx = with(density) { maxWidth.roundToPx() }
                    // The start padding of the fixed row, reused here as the inset from the
                    // viewport edge.
                    val edgeInsetPx = tabRowStartPadding.roundToPx()

                    // The tab width in pixels, at least MIN_STYLE_TAB_WIDTH.
                    val tabWidthPx = minTabWidthPx.coerceAtLeast(MIN_STYLE_TAB_WIDTH.roundToPx())
                    val scrollState = rememberScrollState()

                    // Starts again whenever the viewport, the tab width, the batch count or the
                    // pending index changes. It does nothing while the pending index is null.
                    LaunchedEffect(viewportWidthPx, tabWidthPx, batches.size, pendingAutoScrollIndex) {
                        val targetIndex = pendingAutoScrollIndex ?: return@LaunchedEffect
                        // Scroll offset that places the target tab in the middle of the space left
                        // after the inset. Example: index 5, tab 152 px, spacing 8 px, viewport
                        // 1080 px, inset 40 px gives 5 * 160 - (1080 - 40 - 152) / 2 = 800 - 444 =
                        // 356.
                        val targetScroll = (
                            targetIndex * (tabWidthPx + tabHorizontalSpacingPx) -
                                (viewportWidthPx - edgeInsetPx - tabWidthPx) / 2
                        )
                        // Tabs near the start give a negative offset, which becomes 0. Offsets
                        // past the end are limited to the scroll range.
                        val safeScroll = targetScroll.coerceIn(0, scrollState.maxValue)
                        scrollState.animateScrollTo(safeScroll)
                        // Cleared only once the animation has finished. If the effect is cancelled
                        // by a key change, the value stays and the scroll runs again.
                        pendingAutoScrollIndex = null
                    }

                    // Padding on each side equal to the viewport minus one tab and the inset,
                    // never below 0. Example: 1080 - 152 - 40 = 888 px.
                    val contentInsetPaddingPx = max(viewportWidthPx - tabWidthPx - edgeInsetPx, 0)
                    val contentInset = with(density) { contentInsetPaddingPx.toDp() }
                    // The same PaddingValues is kept while the inset stays the same.
                    val contentPadding = remember(contentInset) {
                        PaddingValues(start = contentInset, end = contentInset)
                    }

                    // The fades are measured over half the viewport: 540 px for a 1080 px
                    // viewport.
                    val fadeWidthPx = with(density) { maxWidth.roundToPx() } / 2
                    // Fading is turned off only when the box has no width, which also keeps the
                    // divisions below away from zero.
                    val scrollInteractive = fadeWidthPx > 0
                    val widthPxFloat = fadeWidthPx.toFloat()

                    // Grows with the scroll offset and is full after half a viewport. Example:
                    // scroll 270 of a 540 px fade gives 0.5.
                    val startFadeAlpha by remember(scrollState, fadeWidthPx) {
                        derivedStateOf {
                            if (!scrollInteractive) 0f else (
                                scrollState.value.toFloat() /
                                    widthPxFloat
                                ).coerceIn(0f, 1f)
                        }
                    }

                    // Reaches 0 one fade width before the end. Example: maxValue 2000, value 1000
                    // and fade 540 leave 460, so the alpha is 460 / 540, about 0.85; from value
                    // 1460 on it is 0.
                    val endFadeAlpha by remember(scrollState, fadeWidthPx) {
                        derivedStateOf {
                            if (!scrollInteractive) {
                                0f
                            } else {
                                val remainingScroll = (scrollState.maxValue - scrollState.value - fadeWidthPx)
                                    .coerceAtLeast(0)
                                (remainingScroll.toFloat() / widthPxFloat).coerceIn(0f, 1f)
                            }
                        }
                    }

                    // The scrolling strip gets the shared selection, the scroll state and padding,
                    // both fade alphas and the brush.
                    StyleTabsContent(
                        isProStyle = isProStyle,
                        batches = batches,
                        selectedBatchIndex = selectedBatchIndex,
                        tabWidths = remember(tabWidthPx) { tabWidthPx },
                        scrollState = scrollState,
                        contentPadding = contentPadding,
                        startFadeAlpha = startFadeAlpha,
                        endFadeAlpha = endFadeAlpha,
                        tabFadeBrush = tabFadeBrush,
                        tabFadeWidth = tabFadeWidthPx,
                        scrollInteractive = scrollInteractive,
                    )
                }
            }
        }
    }
}

/**
 * Wraps StyleTabCard and fades its thumbnail in when the tab first appears. Each tab waits 50 ms
 * times its index, so tab 3 starts after 150 ms and is fully shown 320 ms later.
 */
@Composable
private fun StyleTab(
    index: Int,
    isSelected: Boolean,
    isProStyle: Boolean,
    tabWidth: Dp?,
    batch: GeneratedImageBatch,
    onClick: () -> Unit,
) {
    // The Animatable is keyed by index, so a change of selection keeps the finished alpha instead
    // of starting from 0 again.
    val thumbnailAnimatable = remember(index) { Animatable(0f) }
    // Reading value here recomposes the tab on each animation frame.
    val thumbnailAlpha = thumbnailAnimatable.value
    // Runs once per index. A recomposition with the same index does not replay the fade.
    LaunchedEffect(index) {
        thumbnailAnimatable.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = THUMBNAIL_FADE_DURATION_MILLIS,
                delayMillis = index * THUMBNAIL_STAGGER_DELAY_MILLIS
            )
        )
    }
    StyleTabCard(
        isSelected = isSelected,
        isProStyle = isProStyle,
        onClick = onClick,
        tabWidth = tabWidth,
        thumbnailAlpha = thumbnailAlpha,
        batch = batch
    )
}

/**
 * A transparent card with a one-dp border. It gets a fixed width when tabWidth is given and wraps
 * its content when tabWidth is null.
 */
@Composable
private fun StyleTabCard(
    isSelected: Boolean,
    isProStyle: Boolean,
    onClick: () -> Unit,
    tabWidth: Dp?,
    thumbnailAlpha: Float,
    batch: GeneratedImageBatch
) {
    val tabShape = RoundedCornerShape(dimensionResource(R.dimen.sw_18dp))
    Card(
        onClick = onClick,
        modifier = Modifier
            .graphicsLayer {
                // Clipping in the graphics layer keeps the content and the click ripple inside the
                // rounded shape as well as the card's own drawing.
                shape = tabShape
                clip = true
            }
            .then(if (tabWidth != null) Modifier.width(tabWidth) else Modifier),
        shape = tabShape,
        border = BorderStroke(
            width = dimensionResource(R.dimen.sw_1dp),
            color = MaterialTheme.colorScheme.borderColor
        ),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent)
    ) {
        // The tab shows the batch's effectiveImageUrl, overlayRes and isLocked values.
        StyleTabLayout(
            isSelected = isSelected,
            isProStyle = isProStyle,
            thumbnailAlpha = thumbnailAlpha,
            imageUrl = batch.effectiveImageUrl,
            overlayRes = batch.overlayRes,
            isLocked = batch.isLocked
        )
    }
}

/**
 * Draws the thumbnail, then the optional overlay, then the lock cover, one over the other. The
 * fade alpha from StyleTab is applied below the border, so only the picture fades in.
 */
@Composable
private fun StyleTabLayout(
    isSelected: Boolean,
    isProStyle: Boolean,
    thumbnailAlpha: Float,
    imageUrl: String,
    @DrawableRes overlayRes: Int?,
    isLocked: Boolean,
) {
    val thumbShape = RoundedCornerShape(dimensionResource(R.dimen.sw_18dp))
    // Order matters here. The outer clip comes first, then the border block, then 2 of padding so
    // the picture stays inside the border, then the alpha, then an inner clip with a smaller
    // radius that matches the inset.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .clip(thumbShape)
            .conditional(isSelected) {
                this.thinCustomBorder(
                    radius = dimensionResource(R.dimen.sw_16dp),
                    width = dimensionResource(R.dimen.sw_2dp),
                    brush = if (isProStyle) MaterialTheme.colorScheme.goldBrush else MaterialTheme.colorScheme.redBrush
                )
            }
            .background(Color.Transparent)
            .padding(dimensionResource(R.dimen.sw_2dp))
            .graphicsLayer { this.alpha = thumbnailAlpha }
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)))
    ) {
        // weight(1f) gives the image box all the column height.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        ) {
            // Crop fills the box and cuts off whatever falls outside the tab's shape.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = stringResource(R.string.gn_8bb6a3),
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxSize(),
            )
            // The overlay drawable is stretched over the whole thumbnail.
            if (overlayRes != null) {
                Image(
                    painter = painterResource(overlayRes),
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier.fillMaxSize()
                )
            }
            // Locked batches are covered with the lock icon on the rosy_color_black_30 background.
            // The 22 of padding keeps the icon smaller than the tab.
            if (isLocked) {
                Image(
                    painter = painterResource(R.drawable.ic_rare_lock),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(com.norlenex.ai.comp.theme.rosy_color_black_30)
                        .padding(dimensionResource(R.dimen.sw_22dp))
                )
            }
        }
    }
}

/**
 * Shows the selected batch's images in one card with one column per image. A null batch or an
 * empty batch shows nothing.
 */
@Composable
private fun ImageGenerateSelectionContent(
    isProStyle: Boolean,
    selectedBatch: GeneratedImageBatch?,
    reportStatus: Map<String, Boolean>,
    reportHelper: ReportHelper,
    onAfterReport: (List<String>) -> Unit,
    onImageClick: (String) -> Unit,
) {
    val items = selectedBatch?.images.orEmpty()
    if (items.isNotEmpty()) {
        ImageGenerateSelectionCard(
            items = items,
            columns = items.size,
            reportStatus = reportStatus,
            reportHelper = reportHelper,
            onAfterReport = onAfterReport,
            onImageClick = onImageClick,
        )
    }
}

/**
 * One row of previews inside a padded card, at the fixed row height of sw_111dp.
 */
@Composable
private fun ImageGenerateSelectionCard(
    items: List<GeneratedImage>,
    columns: Int,
    reportStatus: Map<String, Boolean>,
    reportHelper: ReportHelper,
    onAfterReport: (List<String>) -> Unit,
    onImageClick: (String) -> Unit
) {
    val itemHeight = dimensionResource(R.dimen.sw_111dp)
    val itemWidth = dimensionResource(R.dimen.sw_89dp)

    Card(
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.sheetCardContainer),
        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
        modifier = Modifier.padding(
            vertical = dimensionResource(R.dimen.sw_8dp),
            horizontal = dimensionResource(R.dimen.sw_20dp)
        )
    ) {
        Column(
            modifier = Modifier.padding(dimensionResource(R.dimen.sw_12dp))
        ) {
            Row(
                modifier = Modifier
                    .height(itemHeight)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(
                    space = dimensionResource(R.dimen.sw_8dp),
                    alignment = Alignment.CenterHorizontally
                )
            ) {
                if (items.size >= columns) {
                    // Here the previews keep ImageGeneratePreview's default modifier, a square
                    // aspect ratio.
                    items.forEachIndexed { idx, item ->
                        ImageGeneratePreview(
                            onReport = reportHelper::onReport,
                            reported = reportStatus[item.effectiveImageUrl] == true,
                            onReportClick = {
                                if (reportStatus[item.effectiveImageUrl] != true) {
                                    // onAfterReport receives the image's reportTargetIds only
                                    // while reportStatus does not mark its effectiveImageUrl as
                                    // true. This callback runs from the report helper's completion
                                    // in ImageGeneratePreview.
                                    onAfterReport(item.reportTargetIds)
                                }
                            },
                            item = item,
                            columns = columns,
                            index = idx,
                            onImageClick = { url -> onImageClick(item.effectiveImageUrl) },
                        )
                    }
                } else {
                    items.forEachIndexed { idx, item ->
                        ImageGeneratePreview(
                            onReport = reportHelper::onReport,
                            reported = reportStatus[item.effectiveImageUrl] == true,
                            onReportClick = {
                                if (reportStatus[item.effectiveImageUrl] != true) {
                                    onAfterReport(item.reportTargetIds)
                                }
                            },
                            item = item,
                            columns = columns,
                            index = idx,
                            onImageClick = { url -> onImageClick(item.effectiveImageUrl) },
                            modifier = Modifier
                                .size(
                                    width = itemWidth,
                                    height = itemHeight
                                )
                        )
                    }
                }

            }
        }
    }
}

/**
 * Draws a preview card. Its border is a brush painted as the card's background, with inner padding
 * as wide as the stroke. On top sit the image, the optional overlay, the lock cover and a report
 * chip in the top-end corner. A tap on the card passes the image's effectiveImageUrl to
 * onImageClick.
 */
@Composable
private fun ImageGeneratePreview(
    onReport: ((evidenceUrls: List<String>, reasonKeys: List<String>, content: String, organizationId: String) -> Unit) -> Unit,
    reported: Boolean,
    onReportClick: () -> Unit,
    item: GeneratedImage,
    columns: Int,
    index: Int,
    onImageClick: (url: String) -> Unit,
    modifier: Modifier = Modifier.aspectRatio(1f),
) {
    // Integer arithmetic on (2 * columns - 1 + index - 1) / 2. For example, columns 3 and index 1
    // give (5 + 1 - 1) / 2 = 2.
    val preColumns = columns.times(2).dec().plus(index).minus(1).div(2)
    // The stroke is 2 wide, except the third image in an odd column count, which gets 1.
    val borderStroke = when {
        index < 2 -> dimensionResource(R.dimen.sw_2dp)
        columns.isOdd() && index == 2 -> dimensionResource(R.dimen.sw_1dp)
        else -> dimensionResource(R.dimen.sw_2dp)
    }

    // The first and second images of a row of two or more get mirrored three-colour gradients. An
    // index equal to preColumns gets the second gradient. Every other case is null and falls back
    // to the outline colour.
    val borderBrush = when {
        index == 0 && columns.isAboveEq(2) -> Brush.horizontalGradient(
            colors = listOf(
                Color(0xFFE09B14),
                Color(0xFFFFCE4C),
                Color(0x80FEF3E5)
            )
        )

        index == 1 && columns.isAboveEq(2) -> Brush.horizontalGradient(
            colors = listOf(
                Color(0x80FEF3E5),
                Color(0xFFFFCE4C),
                Color(0xFFE09B14)
            )
        )

        index == preColumns -> Brush.horizontalGradient(
            colors = listOf(
                Color(0x80FEF3E5),
                Color(0xFFFFCE4C),
                Color(0xFFE09B14)
            )
        )

        else -> null
    }

    val previewWidth = dimensionResource(R.dimen.sw_153dp)
    val previewHeight = dimensionResource(R.dimen.sw_181dp)
    val previewCornerRadius = dimensionResource(R.dimen.sw_16dp)
    val overlayInnerRadius = dimensionResource(R.dimen.sw_12dp)
    val overlayCornerRadius = dimensionResource(R.dimen.sw_16dp)
    val reportTextSp = dimensionResource(R.dimen.sp_10sp).value.sp
    val reportHorizontal = dimensionResource(R.dimen.sw_16dp)
    val reportVertical = dimensionResource(R.dimen.sw_8dp)

    // clickable comes before background and padding, so the border ring is part of the tap area
    // too.
    Card(
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.background
        ),
        modifier = modifier.clickable {
            onImageClick(item.effectiveImageUrl)
        }.background(
            if (borderBrush != null) borderBrush else Brush.linearGradient(
                colors = listOf(
                    MaterialTheme.colorScheme.outline,
                    MaterialTheme.colorScheme.outline,
                    MaterialTheme.colorScheme.outline,
                )
            ), shape = RoundedCornerShape(previewCornerRadius)
        ).padding(
            start = borderStroke,
            bottom = borderStroke,
            top = borderStroke,
            end = borderStroke
        ),
        shape = RoundedCornerShape(previewCornerRadius)
    ) {
        // The picture area has a fixed size of 153 by 181 and a 16 clip, whatever size the card's
        // modifier gives.
        Box(
            modifier = Modifier
                .size(
                    width = previewWidth,
                    height = previewHeight
                )
                .clip(RoundedCornerShape(previewCornerRadius))
        ) {
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(item.effectiveImageUrl)
                    .crossfade(true)
                    .build(), contentDescription = stringResource(R.string.generated_image),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // The overlay drawable is stretched over the whole picture.
            if (item.overlayRes != null) {
                Image(
                    painter = painterResource(item.overlayRes),
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier.fillMaxSize()
                )
            }
            // The lock cover uses more padding here (32) than on the tabs, so the icon sits in a
            // larger area.
            if (item.isLocked) {
                Image(
                    painter = painterResource(R.drawable.ic_rare_lock),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(com.norlenex.ai.comp.theme.rosy_color_black_30)
                        .padding(dimensionResource(R.dimen.sw_32dp))
                )
            }

            // The chip draws outside the clip and rounds only its end corners to fit the card's
            // top-end corner.
            Row(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .graphicsLayer { clip = false }
                    .background(
                        color = MaterialTheme.colorScheme.foreground.copy(0.5f),
                        shape = RoundedCornerShape(
                            topEnd = overlayInnerRadius,
                            bottomEnd = overlayCornerRadius
                        ),
                    )
                    .clickable {
                        // The report helper is given a completion that ignores its four arguments
                        // and only calls onReportClick.
                        onReport { _, _, _, _ -> onReportClick() }
                    }
                    .padding(
                        vertical = reportVertical,
                        horizontal = reportHorizontal
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An unspecified tint keeps the flag drawable in its own colours.
                androidx.compose.material3.Icon(
                    painter = painterResource(R.drawable.ic_flag_il),
                    contentDescription = stringResource(R.string.gn_507bb7),
                    tint = Color.Unspecified,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp))
                )

                // With the content colour unspecified, the Text takes its colour from the style
                // below instead.
                CompositionLocalProvider(LocalContentColor provides Color.Unspecified) {
                    CompositionLocalProvider(
                        LocalTextStyle provides MaterialTheme.typography.labelSmall.copy(
                            fontSize = reportTextSp,
                            color = MaterialTheme.colorScheme.background
                        )
                    ) {
                        // The label switches once reportStatus marks this image's URL as true.
                        Text(
                            text = if (reported) stringResource(R.string.freed) else stringResource(R.string.gn_afaf67),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Only the scroll-centring sum above uses this spacing between tabs.
 */
internal val TAB_HORIZONTAL_SPACING = 4.dp
internal val TAB_FADE_WIDTH = 24.dp
/**
 * Tabs in the scrolling strip are never narrower than this.
 */
internal val MIN_STYLE_TAB_WIDTH = 76.dp
/**
 * The tab count at which the fixed TabRow gives way to the scrolling strip.
 */
internal const val MIN_BATCHES_FOR_SCROLLABLE_TABS = 4
/**
 * Fade-in time of one tab's thumbnail, which begins after that tab's stagger delay.
 */
internal const val THUMBNAIL_FADE_DURATION_MILLIS = 320
/**
 * Extra delay for each tab index: tab n waits n * 50 ms before fading in.
 */
internal const val THUMBNAIL_STAGGER_DELAY_MILLIS = 50
/**
 * Serves as both the tag and the value of the free tip's guide annotation.
 */
internal const val KEY_IMAGE_GENERATE_GUIDE = "image_generate_guide"
