/*
 * Shows a video full-screen inside a dialog, with controls for tap-to-play, like, dislike/report,
 * download and back. LargeVideoPreviewDialog wraps LargeVideoPreviewDialogContent in a Dialog that
 * neither back press nor outside taps can close, so the dialog closes only when the content calls
 * onDismiss. The content keeps local like and dislike flags seeded from isLiked and isDisliked,
 * and updates them right after it notifies the caller. It reads isPlaying and isLoading from the
 * player state to decide which overlays appear. A null videoUrl makes either function emit
 * nothing.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeftPadding
import com.norlenex.ai.comp.component.icons.iconpack.DislikeCheck
import com.norlenex.ai.comp.component.icons.iconpack.DislikeNormal
import com.norlenex.ai.comp.component.icons.iconpack.LikeCheck
import com.norlenex.ai.comp.component.icons.iconpack.LikeNormal
import com.norlenex.ai.comp.component.icons.iconpack.PlayingWithBg
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.component.video.ScalableVideoPlayer
import com.norlenex.ai.comp.component.video.data.rememberPlayerState
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.previewActionButtonBackground
import com.norlenex.ai.comp.theme.previewActionButtonContent
import com.norlenex.ai.comp.theme.previewDialogMask
import com.norlenex.ai.compose.report.EmptyReportCallback
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.compose.report.reportComponent
import com.norlenex.ai.middleware.common.utils.videoDownloader
import com.norlenex.ai.resources.R
import kotlinx.coroutines.launch

/**
 * Full-screen preview dialog.
 */

@Composable
fun LargeVideoPreviewDialogContent(
    videoUrl: String?,
    thumbnailUrl: String? = null,
    reportReasonsState: UiState<List<ReportReason>> = UiState.loading(),
    onDismiss: () -> Unit = {},
    reportCallback: ((
        imageUrl: String,
        selectedReasons: List<ReportReason>,
        desc: String,
        onSuccess: (Boolean) -> Unit,
        onError: (Throwable) -> Unit,
    ) -> Unit)? = null,
    onDownloadFailed: () -> Unit = {},
    isLiked: Boolean = false,
    isDisliked: Boolean = false,
    onLikeClick: (Boolean, String) -> Unit = { _, _ -> },
    onCancelDislikeClick: (String) -> Unit = {},
    showFeedbacks: Boolean = true
) {
    // Nothing is composed for a null URL, so every later use of videoUrl sees a non-null String.
    if (videoUrl == null) return

    val context = LocalContext.current
    val toaster = LocalToaster.current
    val coroutineScope = rememberCoroutineScope()

    // The remembered flag is keyed on the parameter. When the caller passes a new isLiked or
    // isDisliked, the flag resets to that value; between such changes, taps change only this local
    // copy.
    var likedState by remember(isLiked) { mutableStateOf(isLiked) }
    var dislikedState by remember(isDisliked) { mutableStateOf(isDisliked) }

    // The player state is built from the context and URL. isPlaying and isLoading are read as
    // Compose state, so playback changes recompose the overlays below.
    val playerState = rememberPlayerState(context, videoUrl)
    val isPlaying by playerState.isPlaying
    val isLoading by playerState.isLoading

    // The root layer paints the mask and calls onDismiss on a tap, with no ripple. Its children
    // stack in order, so each later child draws on top of the ones before it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.previewDialogMask)
            .clickable(interactionSource = null, indication = null) { onDismiss() }
    ) {
        ScalableVideoPlayer(
            modifier = Modifier.fillMaxSize(),
            playerState = playerState,
            contentScale = ContentScale.Fit,
            thumbnail = thumbnailUrl
        )

        // This full-size tap layer lies over the player and toggles playback: a tap while playing
        // pauses, any other tap plays. Because it is clickable and covers the whole area, it
        // receives taps in that area before the root's dismiss handler does.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center)
                .clickable(interactionSource = null, indication = null) {
                    if (isPlaying) {
                        playerState.pause()
                    } else {
                        playerState.play()
                    }
                }
        ) {
            // The play badge shows only when the video is neither playing nor loading, so it stays
            // hidden while the video buffers.
            if (!isPlaying && !isLoading) {
                Icon(
                    imageVector = IconPack.PlayingWithBg,
                    contentDescription = "",
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_64dp))
                        .align(Alignment.Center),
                    tint = Color.Unspecified
                )
            }
        }

        // The action row appears only while the video is not playing, for example before the first
        // play or after a pause.
        if (!isPlaying) {
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .navigationBarsPadding()
                    .padding(dimensionResource(R.dimen.sw_16dp)),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
                verticalAlignment = Alignment.Top
            ) {
                // The like tap sends the new value before flipping the flag, and it always clears
                // the dislike flag. For example, with likedState false, a tap calls
                // onLikeClick(true, url), sets likedState to true and sets dislikedState to false.
                if (showFeedbacks) {
                    // Like
                    IconButton(
                        onClick = {
                            onLikeClick(!likedState, videoUrl)
                            likedState = !likedState
                            dislikedState = false
                        },
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_40dp))
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.previewActionButtonBackground)
                    ) {
                        // Checked icons keep their own colours through the Unspecified tint;
                        // unchecked icons take the theme's action content colour.
                        Icon(
                            imageVector = if (likedState) IconPack.LikeCheck else IconPack.LikeNormal,
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_20dp)),
                            tint = if (likedState) Color.Unspecified else MaterialTheme.colorScheme.previewActionButtonContent
                        )
                    }
                }
                // Reporting is offered only when the caller supplies a callback. The report
                // component is built with the video URL as the report target.
                if (showFeedbacks && reportCallback != null) {
                    val reportHelper = reportComponent(
                        reportType = ReportType.ChatVideoImage,
                        reportUrl = videoUrl,
                        reportReasonsState = reportReasonsState,
                        reportCallback = { url, reasons, desc, onSuccess, onError ->
                            reportCallback(url, reasons, desc, onSuccess, onError)
                            if (!dislikedState) {
                                // The dislike flag is set as soon as the report is forwarded to
                                // the caller, not in onSuccess. Setting it also clears like, so
                                // the two never show as checked together. If the video is already
                                // disliked, both flags are left unchanged.
                                dislikedState = true
                                likedState = false
                            }
                        }
                    )

                    // Dislike / Report
                    IconButton(
                        onClick = {
                            if (!dislikedState) {
                                // When the video is not yet disliked, a tap opens the report flow.
                                // The flag flips only when the report component calls the wrapped
                                // callback above.
                                reportHelper.showReport()
                            } else {
                                // When the video is already disliked, a tap cancels through the
                                // caller and clears both flags locally, so this button works as a
                                // toggle.
                                onCancelDislikeClick(videoUrl)

                                dislikedState = false
                                likedState = false
                            }
                        },
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_40dp))
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.previewActionButtonBackground)
                    ) {
                        Icon(
                            imageVector = if (dislikedState) IconPack.DislikeCheck else IconPack.DislikeNormal,
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_20dp)),
                            tint = if (dislikedState) Color.Unspecified else MaterialTheme.colorScheme.previewActionButtonContent
                        )
                    }
                }

                // This is the result handler for downloads. Any message from the downloader is
                // toasted on the composition's coroutine scope, and a failed result also calls
                // onDownloadFailed. A success with a null message shows nothing.
                val videoDownloadHelper = videoDownloader { isSuccess, message ->
                    message?.let {
                        coroutineScope.launch {
                            toaster.showToast(it)
                        }
                    }
                    if (!isSuccess) {
                        onDownloadFailed()
                    }
                }


                IconButton(
                    onClick = {
                        coroutineScope.launch {
                            // The "downloading" toast is launched first; the download call then
                            // starts right away without waiting for the toast.
                            toaster.showToast(
                                context.getString(R.string.large_video_downloading)
                            )
                        }

                        videoDownloadHelper.downloadVideo(videoUrl)
                    },
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_40dp))
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.previewActionButtonBackground)
                ) {
                }
            }
        }

        // In the back control, the 4dp start padding lies outside the click area, while the 8dp
        // padding applied after clickable lies inside it. This enlarges the touch target around
        // the 16dp arrow. Because this box is drawn last, it sits above the tap-to-play layer.
        Box(
            modifier = Modifier
                .systemBarsPadding()
                .padding(start = dimensionResource(R.dimen.sw_4dp))
                .clickable { onDismiss() }
                .padding(
                    start = dimensionResource(R.dimen.sw_8dp),
                    top = dimensionResource(R.dimen.sw_8dp),
                    bottom = dimensionResource(R.dimen.sw_8dp)
                )
        ) {
            Icon(
                imageVector = IconPack.ArrowLeftPadding,
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                tint = MaterialTheme.colorScheme.onBlackMask
            )
        }
    }
}

/**
 * Hosts the content in a dialog that ignores the platform default width and does not fit the
 * window decor, so it can draw edge to edge. Back press and outside taps are disabled, so the
 * dialog closes only through onDismiss from the content.
 */
@Composable
fun LargeVideoPreviewDialog(
    videoUrl: String?,
    thumbnailUrl: String? = null,
    reportReasonsState: UiState<List<ReportReason>> = UiState.loading(),
    onDismiss: () -> Unit = {},
    reportCallback: ((
        imageUrl: String,
        selectedReasons: List<ReportReason>,
        desc: String,
        onSuccess: (Boolean) -> Unit,
        onError: (Throwable) -> Unit,
    ) -> Unit)? = null,
    onDownloadFailed: () -> Unit = {},
    isLiked: Boolean = false,
    isDisliked: Boolean = false,
    onLikeClick: (Boolean, String) -> Unit = { _, _ -> },
    onCancelDislikeClick: (String) -> Unit = {}
) {
    // A null URL shows no dialog at all, not an empty one.
    if (videoUrl == null){
        return
    }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        // showFeedbacks is not forwarded, so its default true applies here: the like button always
        // shows, and the dislike button shows whenever reportCallback is non-null.
        LargeVideoPreviewDialogContent(
            videoUrl = videoUrl,
            thumbnailUrl = thumbnailUrl,
            reportReasonsState = reportReasonsState,
            onDismiss = onDismiss,
            reportCallback = reportCallback,
            onDownloadFailed = onDownloadFailed,
            isLiked = isLiked,
            isDisliked = isDisliked,
            onLikeClick = onLikeClick,
            onCancelDislikeClick = onCancelDislikeClick
        )
    }
}


/**
 * This design-time preview passes a no-op report callback, so the dislike/report button is
 * composed as well.
 */
@ThemePreviews
@Composable
private fun LargeVideoPreviewDialogPreview() {
    LargeVideoPreviewDialog(
        videoUrl = "https://example.com/image.jpg",
        onDismiss = {},
        reportCallback = EmptyReportCallback
    )
}
