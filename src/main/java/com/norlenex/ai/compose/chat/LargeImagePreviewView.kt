/*
 * Shows a full-screen image preview inside a dialog, where the image can be pinch-zoomed, panned,
 * double-tapped to toggle zoom, or dragged vertically to close. LargeImagePreviewDialog opens a
 * Dialog only when a URL is given and hands every parameter to LargeImagePreviewDialogContent. The
 * content keeps zoom, pan and drag state locally and applies it to the image through a graphics
 * layer. It also draws an optional generate button, like and dislike buttons and a download
 * button. Like and dislike are copied into local state from the parameters, and changes are
 * reported outward through the callbacks.
 */
package com.norlenex.ai.compose.chat

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import coil3.compose.SubcomposeAsyncImage

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.DislikeCheck
import com.norlenex.ai.comp.component.icons.iconpack.DislikeNormal
import com.norlenex.ai.comp.component.icons.iconpack.LikeCheck
import com.norlenex.ai.comp.component.icons.iconpack.LikeNormal
import com.norlenex.ai.comp.component.image.imageDownloader
import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.remember.rememberMutableStateOf
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.previewActionButtonBackground
import com.norlenex.ai.comp.theme.previewActionButtonContent
import com.norlenex.ai.comp.theme.previewDialogMask
import com.norlenex.ai.compose.report.EmptyReportCallback
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.compose.report.reportComponent
import com.norlenex.ai.resources.R

import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Full-screen preview body. The caller supplies the initial like and dislike values; after that,
 * taps toggle local copies and also notify the callbacks. Passing null for onLikeClick hides the
 * like button, and passing null for reportCallback hides the dislike button. Since onLikeClick
 * defaults to a no-op rather than null, the like button is shown unless the caller opts out.
 */
@Composable
fun LargeImagePreviewDialogContent(
    imageUrl: String,
    reportType: ReportType,
    reportReasonsState: UiState<List<ReportReason>> = UiState.loading(),
    onGenerateImageClick: (() -> Unit)? = null,
    onDismiss: () -> Unit = {},
    reportCallback: ((String, List<ReportReason>, String, (Boolean) -> Unit, (Throwable) -> Unit) -> Unit)? = null,
    isLiked: Boolean = false,
    isDisliked: Boolean = false,
    onLikeClick: ((Boolean, String) -> Unit)? = { _, _ -> },
    onCancelDislikeClick: (String) -> Unit = {},
    showFeedbacks: Boolean = true
) {
    val toaster = LocalToaster.current
    val scope = rememberCoroutineScope()
    // Keyed on isLiked, so a new value from the caller replaces any local toggle, while an
    // unchanged value keeps local toggles across recompositions; isDislikedState below works the
    // same way.
    val isLikedState = remember(isLiked) { mutableStateOf(isLiked) }
    val isDislikedState = remember(isDisliked) { mutableStateOf(isDisliked) }
    // Target zoom factor, kept in the range 1 to 5 by the gesture handler; the image reads the
    // animated value so that double-tap jumps ease in rather than snap.
    val scale = rememberMutableStateOf(1f)
    val scaleAnimated by animateFloatAsState(targetValue = scale.value)
    // Accumulated pan in pixels, applied as translation without any bounds.
    val offset = rememberMutableStateOf(Offset.Zero)
    // Remembers whether the previous gesture event was already past the threshold, so that
    // dismissal fires on the crossing and not on every later event.
    val isDraggingDown = rememberMutableStateOf(false)
    // Kept in Dp here and converted to pixels inside the gesture scope with toPx.
    val dismissThreshold = dimensionResource(R.dimen.sw_200dp)

    // The system back gesture closes the preview through the same callback as a background tap.
    BackHandler(onBack = onDismiss)

    // A single tap on the background dismisses the preview. A double tap toggles between 1x and
    // 2x: for example, 3x goes to 1x and resets the pan, while 1x goes to 2x and keeps the current
    // offset.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.previewDialogMask)
            .combinedClickable(
                interactionSource = null,
                indication = null,
                onDoubleClick = {
                    scale.value = if (scale.value > 1f) 1f else 2f
                    if (scale.value == 1f) offset.value = Offset.Zero
                },
                onClick = onDismiss
            )
            .pointerInput(Unit) {
                // Runs for each transform event with that event's incremental pan and zoom. A
                // pinch from 4x by a factor of 1.5 would give 6x, which is clamped to 5x.
                // Shrinking below 1x is clamped back to 1x.
                detectTransformGestures { _, pan, zoom, _ ->
                    scale.value = (scale.value * zoom).coerceIn(1f, 5f)
                    // Pan is added at every zoom level, so at 1x the vertical part still builds up
                    // for the drag-to-close check.
                    offset.value += pan
                    // Horizontal panning is only allowed while zoomed in
                    if (scale.value <= 1f) {
                        offset.value = offset.value.copy(x = 0f)
                    }
                    // Only counts as a dismiss drag at exactly 1x. Because abs is used, a drag
                    // upward past the threshold counts as well as a drag downward.
                    val wasDraggingDown = isDraggingDown.value
                    isDraggingDown.value = scale.value == 1f && abs(offset.value.y) > dismissThreshold.toPx()
                    // Calls onDismiss only on the event where the threshold is first crossed, so a
                    // drag that continues beyond it does not dismiss repeatedly.
                    if (isDraggingDown.value && !wasDraggingDown) {
                        onDismiss()
                    }
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The image fills the box and is scaled around its centre and shifted by the pan offset.
        // ContentScale.Fit keeps the whole image visible at 1x. The empty loading slot means
        // nothing is drawn until the image arrives.
        SubcomposeAsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer(
                    scaleX = scaleAnimated,
                    scaleY = scaleAnimated,
                    translationX = offset.value.x,
                    translationY = offset.value.y
                ),
            loading = {
            },
            alignment = Alignment.Center,
            contentScale = ContentScale.Fit
        )

        // The generate button appears only when a handler is passed. It sits at the top end, below
        // the system bars, and shows a looping asset animation instead of an icon.
        onGenerateImageClick?.let {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(
                        top = dimensionResource(R.dimen.sw_60dp),
                        end = dimensionResource(R.dimen.sw_16dp)
                    )
                    .systemBarsPadding()
                    .size(dimensionResource(R.dimen.sw_36dp))
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                    .background(MaterialTheme.colorScheme.blackMask.copy(alpha = 0.9f))
                    .clickable(onClick = it),
                contentAlignment = Alignment.TopStart
            ) {
                // Animation for video generation
                PAGAnimation(
                    spec = PAGCompositionSpec.Asset(
                        "anim_image_to_video.pag"
                    ),
                    modifier = Modifier.fillMaxSize()
                )
            }
        }

        // Bottom-end action row; the download button is always present, and the feedback buttons
        // come before it when enabled.
        Row(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .navigationBarsPadding()
                .padding(dimensionResource(R.dimen.sw_16dp)),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
            verticalAlignment = Alignment.Top
        ) {
            // When showFeedbacks is false, both the like and dislike buttons are hidden, but
            // download stays.
            if (showFeedbacks) {
                onLikeClick?.let {
                    // The callback receives the new liked value (the negation of the current one)
                    // before the local state flips. Liking or unliking also clears the local
                    // dislike, though no cancel-dislike callback is sent for it.
                    IconButton(
                        onClick = {
                            it.invoke(!isLikedState.value, imageUrl)
                            isLikedState.value = !isLikedState.value

                            isDislikedState.value = false
                        },
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_40dp))
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.previewActionButtonBackground)
                    ) {
                        Icon(
                            imageVector = if (isLikedState.value) IconPack.LikeCheck else IconPack.LikeNormal,
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_20dp)),
                            tint = if (isLikedState.value) Color.Unspecified else MaterialTheme.colorScheme.previewActionButtonContent
                        )
                    }
                }
                // Wraps the caller's report callback. After forwarding a submitted report, it
                // marks the image as disliked and clears the like. This happens right after the
                // call, not in onSuccess, so the icon changes whether or not the report later
                // fails.
                reportCallback?.let { callback ->
                    val toReportComponent: (String, List<ReportReason>, String, (Boolean) -> Unit, (Throwable) -> Unit) -> Unit =
                        { url, reportReasons, otherReason, onSuccess, onError ->
                            callback.invoke(url, reportReasons, otherReason, onSuccess, onError)

                            if (!isDislikedState.value) {
                                isDislikedState.value = true
                                isLikedState.value = false
                            }
                        }

                    // Builds the report flow from the report type, the image URL, the reason list
                    // state and the wrapped callback; showReport opens it.
                    val reportComponent = reportComponent(reportType, imageUrl, reportReasonsState, toReportComponent)
                    IconButton(
                        onClick = {
                            if (!isDislikedState.value) {
                                // When not yet disliked, the tap opens the report flow; the
                                // dislike state changes only once a report is submitted through
                                // the wrapper above.
                                reportComponent.showReport()
                            } else {
                                // When already disliked, the tap cancels the dislike instead: it
                                // notifies the caller with the URL and clears both local flags.
                                onCancelDislikeClick(imageUrl)
                                isDislikedState.value = false
                                isLikedState.value = false
                            }
                        },
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_40dp))
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.previewActionButtonBackground)
                    ) {
                        // Checked icons use Color.Unspecified so their own colours show; unchecked
                        // icons take the theme's action content tint.
                        Icon(
                            imageVector = if (isDislikedState.value) IconPack.DislikeCheck else IconPack.DislikeNormal,
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_20dp)),
                            tint = if (isDislikedState.value) Color.Unspecified else MaterialTheme.colorScheme.previewActionButtonContent
                        )
                    }
                }
            }

            // Only the second callback argument is used. When it is a non-null message, it is
            // shown as a toast from a coroutine in this composition's scope.
            val download = imageDownloader { _, it ->
                it?.let { msg ->
                    scope.launch {
                        toaster.showToast(msg)
                    }
                }
            }
            // Starts a download of the currently shown URL on each tap.
            IconButton(
                onClick = { download.downloadImage(imageUrl) },
                modifier = Modifier
                    .size(dimensionResource(R.dimen.sw_40dp))
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.previewActionButtonBackground)
            ) {
                Icon(
                    painterResource(R.drawable.ic_download),
                    contentDescription = null,
                    modifier = Modifier.padding(dimensionResource(R.dimen.sw_11dp))
                )
            }
        }
    }
}

/**
 * Shows nothing when imageUrl is null. The dialog opts out of the platform default width and of
 * fitting system windows, so the content can cover the full screen. The content pads itself for
 * the system and navigation bars.
 */
@Composable
fun LargeImagePreviewDialog(
    imageUrl: String?,
    reportType: ReportType,
    reportReasonsState: UiState<List<ReportReason>> = UiState.loading(),
    onGenerateImageClick: (() -> Unit)? = null,
    onDismiss: () -> Unit = {},
    reportCallback: ((String, List<ReportReason>, String, (Boolean) -> Unit, (Throwable) -> Unit) -> Unit)? = null,
    isLiked: Boolean = false,
    isDisliked: Boolean = false,
    onLikeClick: ((Boolean, String) -> Unit)? = { _, _ -> },
    onCancelDislikeClick: (String) -> Unit = {}
) {
    imageUrl?.let {
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
        ) {
            // Arguments are passed in order, and showFeedbacks is not passed, so it keeps its
            // default of true here.
            LargeImagePreviewDialogContent(
                it,
                reportType,
                reportReasonsState,
                onGenerateImageClick,
                onDismiss,
                reportCallback,
                isLiked,
                isDisliked,
                onLikeClick,
                onCancelDislikeClick
            )
        }
    }
}

/**
 * Preview with the generate button and, through EmptyReportCallback, the dislike button enabled;
 * the like button appears through the default onLikeClick.
 */
@ThemePreviews
@Composable
fun LargeImagePreviewDialogPreview() {
    LargeImagePreviewDialog(
        imageUrl = "https://example.com/image.jpg",
        reportType = ReportType.ChatImage,
        onGenerateImageClick = {},
        onDismiss = {},
        reportCallback = EmptyReportCallback
    )
}
