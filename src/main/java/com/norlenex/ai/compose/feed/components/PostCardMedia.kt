/*
 * Renders one feed post's image or video in a box sized from its aspect ratio, and covers it with
 * a paid-unlock gift panel while the item is locked. PostCardMedia gets the box size from
 * mediaSize, using the item's own dimensions or, when those are missing, the loaded image's
 * intrinsic size. It sends taps to onUnlockClick or onClick depending on shouldShowUnlockOverlay.
 * Videos play muted through VideoPreview, where LoopPreviewSegment polls the player and rewinds
 * once previewDurationLimitMs is passed. The overlay stacks GiftCard, SendButton and HelperText.
 */
package com.norlenex.ai.compose.feed.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.media3.common.C
import androidx.media3.common.Player
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.transformations
import com.norlenex.ai.comp.component.BlurTransformation
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.video.ScalableVideoPlayer
import com.norlenex.ai.comp.component.video.data.PlayerState
import com.norlenex.ai.comp.component.video.data.rememberPlayerState
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.auxIntimacy
import com.norlenex.ai.comp.theme.coinNumber
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.compose.feed.data.model.MediaItem
import com.norlenex.ai.compose.feed.data.model.MediaType
import com.norlenex.ai.resources.R
import kotlinx.coroutines.delay

/**
 * Bounds for the width/height ratio in mediaSize, so no box is narrower than 2:3 or wider than
 * 3:2.
 */
private const val MIN_RATIO = 2f / 3f
private const val MAX_RATIO = 3f / 2f
private val SCRIM_COLOR = Color(0xFFB4ACC7).copy(alpha = 0.6f)
/**
 * A preview plays this fraction of the video, but never less than MIN_VIDEO_PREVIEW_DURATION_MS;
 * see previewDurationLimitMs.
 */
private const val VIDEO_PREVIEW_FRACTION = 0.10f
private const val MIN_VIDEO_PREVIEW_DURATION_MS = 1_000L
/**
 * Polling period of LoopPreviewSegment, both while waiting for a duration and between position
 * checks.
 */
private const val PREVIEW_LIMIT_CHECK_INTERVAL_MS = 100L
/**
 * Fallback used by GiftCard when the item has no icon URL or only a blank one.
 */
private const val DEFAULT_GIFT_ICON_URL =
    "https://image-resource.mastergo.com/45522602264392/45522602264394/8f65d453a247097fcc2dca89f31945c3.png"

/**
 * Lays out a fixed-size media box. When the item is locked, a tap anywhere in it calls
 * onUnlockClick instead of onClick.
 */
@Composable
fun PostCardMedia(
    media: MediaItem,
    onClick: () -> Unit,
    onUnlockClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val mediaSize = dimensionResource(R.dimen.sw_216dp)
    // Keyed on media.url, so a new item starts again from its own original size instead of a size
    // measured for an earlier item. A start value of 0 or less makes mediaSize fall back to a 2:3
    // portrait box until onSuccess supplies real dimensions.
    var resolvedWidth by remember(media.url) { mutableIntStateOf(media.originalWidth) }
    var resolvedHeight by remember(media.url) { mutableIntStateOf(media.originalHeight) }
    // Only measure the loaded image when the item carries no original size.
    val hasOriginalSize = media.originalWidth > 0 && media.originalHeight > 0
    // Example with short side S: a 1920x1080 item has ratio 1.78, which is clamped to 1.5, giving
    // a box of 1.5S by S.
    val (mediaWidth, mediaHeight) = mediaSize(mediaSize, resolvedWidth, resolvedHeight)
    val showOverlay = media.shouldShowUnlockOverlay()
    val context = LocalContext.current
    // The request is remembered so recomposition does not rebuild it. Its keys include showOverlay
    // and type because those decide whether the blur is added. The thumbnail is preferred over the
    // full URL.
    val imageUrl = remember(media.url, media.thumbnailUrl, showOverlay, media.type) {
        ImageRequest.Builder(context)
            .data(media.thumbnailUrl ?: media.url)
            .apply {
                // The request is only used in the non-video branch below, where a locked image is
                // shown blurred.
                if (showOverlay && media.type != MediaType.VIDEO) {
                    transformations(BlurTransformation(24, 0.5f))
                }
            }
            .build()
    }

    Box(
        modifier = modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .width(mediaWidth)
                .height(mediaHeight)
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .clickable(
                    onClick = debounceInteraction {
                        // Both clicks go through debounceInteraction, so rapid repeated taps are
                        // filtered.
                        if (showOverlay) {
                            onUnlockClick()
                        } else {
                            onClick()
                        }
                    }
                ),
            contentAlignment = Alignment.TopStart
        ) {
            if (media.type == MediaType.VIDEO) {
                VideoPreview(
                    item = media,
                    showPlayIndicator = !showOverlay,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                // onSuccess is only attached when the item lacks an original size. Writing
                // resolvedWidth and resolvedHeight recomposes the box at the measured ratio.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    onSuccess = if (hasOriginalSize) null else {
                        { state ->
                            val intrinsicWidth = state.painter.intrinsicSize.width.toInt()
                            val intrinsicHeight = state.painter.intrinsicSize.height.toInt()
                            // A painter without a usable intrinsic size gives 0 or less here. In
                            // that case the values are ignored and the fallback box stays.
                            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                                resolvedWidth = intrinsicWidth
                                resolvedHeight = intrinsicHeight
                            }
                        }
                    },
                    contentScale = ContentScale.Crop
                )
            }
            // Drawn after the media so it sits on top of it.
            if (showOverlay) {
                UnlockGiftOverlay(
                    type = media.type,
                    price = media.unlockPrice ?: 0,
                    iconUrl = media.unlockIconUrl,
                    shouldBeHorizontal = mediaWidth >= mediaHeight,
                    onSendClick = onUnlockClick,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}

/**
 * Plays the item muted with autoplay. The play glyph appears only for unlocked items whose player
 * is neither playing nor loading.
 */
@Composable
private fun VideoPreview(
    item: MediaItem,
    showPlayIndicator: Boolean,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Keying on the URL discards the remembered player state when the item changes, so a fresh
    // player is built for the new URL.
    key(item.url) {
        val playerState = rememberPlayerState(
            context = context,
            mediaUrl = item.url,
            autoPlay = true,
            autoReplay = false,
            volume = 0f
        )
        LoopPreviewSegment(playerState)

        val isPlaying by playerState.isPlaying
        val isLoading by playerState.isLoading

        ScalableVideoPlayer(
            modifier = modifier,
            playerState = playerState,
            thumbnail = item.thumbnailUrl,
            contentScale = ContentScale.Crop
        )

        if (showPlayIndicator && !isPlaying && !isLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                AppThemeText(
                    text = "▶",
                    color = MaterialTheme.colorScheme.fontTitleLight,
                    fontSize = dimensionResourceSp(id = R.dimen.sw_24sp)
                )
            }
        }
    }
}

/**
 * Keeps playback inside the preview window. The effect is keyed on playerState and polls until it
 * leaves composition or a new player state replaces it.
 */
@Composable
private fun LoopPreviewSegment(playerState: PlayerState) {
    LaunchedEffect(playerState) {
        while (true) {
            val playbackState = playerState.player.playbackState
            val duration = playerState.player.duration
            // While the duration is unknown and the player is not ready, it only waits. If the
            // player is ready but the duration is still unset, the loop goes on with the 1000 ms
            // minimum limit.
            if (duration == C.TIME_UNSET && playbackState != Player.STATE_READY) {
                delay(PREVIEW_LIMIT_CHECK_INTERVAL_MS)
                continue
            }
            // Example: a 30 s video gives a 3000 ms limit, and any position at or past 3000 ms
            // seeks back to 0.
            val previewLimit = previewDurationLimitMs(duration)
            val currentPosition = playerState.player.currentPosition
            when {
                currentPosition >= previewLimit -> {
                    playerState.seekTo(0L)
                    // Resumes only if playWhenReady is still set, so a player paused elsewhere
                    // stays paused after the rewind.
                    if (playerState.player.playWhenReady) {
                        playerState.play()
                    }
                }
                // Covers clips that end before reaching the limit, since autoReplay is off. For
                // example, a 600 ms clip with a 1000 ms limit ends first and is rewound here.
                playbackState == Player.STATE_ENDED -> {
                    playerState.seekTo(0L)
                    if (playerState.player.playWhenReady) {
                        playerState.play()
                    }
                }
            }
            delay(PREVIEW_LIMIT_CHECK_INTERVAL_MS)
        }
    }
}

/**
 * Unknown, zero or negative durations give 1000 ms. Otherwise the result is 10% of the duration,
 * floored at 1000 ms: 45000 gives 4500, and 5000 gives 500, which is raised to 1000.
 */
fun previewDurationLimitMs(durationMs: Long): Long {
    if (durationMs == C.TIME_UNSET || durationMs <= 0L) {
        return MIN_VIDEO_PREVIEW_DURATION_MS
    }
    return maxOf((durationMs * VIDEO_PREVIEW_FRACTION).toLong(), MIN_VIDEO_PREVIEW_DURATION_MS)
}

/**
 * Videos get no scrim, while images get SCRIM_COLOR over their blurred content.
 */
@Composable
private fun UnlockGiftOverlay(
    type: MediaType,
    price: Int,
    iconUrl: String?,
    shouldBeHorizontal: Boolean,
    onSendClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val isVideo = type == MediaType.VIDEO
    val overlayModifier = modifier.then(
        if (isVideo) Modifier else Modifier.background(SCRIM_COLOR)
    )
    Box(
        modifier = overlayModifier,
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .padding(
                    horizontal = dimensionResource(id = R.dimen.sw_16dp)
                )
                .padding(bottom = dimensionResource(R.dimen.sw_8dp)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            GiftCard(price = price, iconUrl = iconUrl, isVideo = isVideo)
            // Landscape boxes are shorter, so the gaps between card, button and helper text are
            // halved.
            Spacer(modifier = Modifier.height(dimensionResource(if(shouldBeHorizontal) R.dimen.sw_8dp else R.dimen.sw_16dp)))
            SendButton(onClick = onSendClick)
            Spacer(modifier = Modifier.height(dimensionResource(if(shouldBeHorizontal) R.dimen.sw_4dp else R.dimen.sw_8dp)))
            HelperText(type = type)
        }
    }
}

/**
 * The white background is more opaque over videos, which have no scrim behind the card.
 */
@Composable
private fun GiftCard(price: Int, iconUrl: String?, isVideo: Boolean) {
    Column(
        modifier = Modifier
            .size(dimensionResource(id = R.dimen.sw_120dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)))
            .background(Color.White.copy(alpha = if (isVideo) 0.7f else 0.4f))
            .padding(
                start = dimensionResource(R.dimen.sw_24dp),
                end = dimensionResource(R.dimen.sw_24dp),
                bottom = dimensionResource(R.dimen.sw_8dp)
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null or blank icon URL falls back to DEFAULT_GIFT_ICON_URL.
        val resolvedIconUrl = iconUrl?.takeIf { it.isNotBlank() } ?: DEFAULT_GIFT_ICON_URL
        AsyncImage(
            model = resolvedIconUrl,
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(id = R.dimen.sw_72dp)),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_4dp)))
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_2dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_coin),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(id = R.dimen.sw_14dp))
            )
            AppThemeText(
                text = price.toString(),
                fontSize = dimensionResourceSp(id = R.dimen.sw_12sp),
                color = MaterialTheme.colorScheme.coinNumber,
                lineHeight = dimensionResourceSp(id = R.dimen.sw_16sp)
            )
        }
    }
}

/**
 * Has its own debounced click, which reaches the same unlock callback that a tap elsewhere on a
 * locked box does.
 */
@Composable
private fun SendButton(onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .width(dimensionResource(id = R.dimen.sw_152dp))
            .height(dimensionResource(id = R.dimen.sw_32dp))
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.sw_20dp)))
            .background(MaterialTheme.colorScheme.auxIntimacy)
            .clickable(onClick = debounceInteraction { onClick() })
            .padding(
                horizontal = dimensionResource(R.dimen.sw_16dp),
                vertical = dimensionResource(R.dimen.sw_4dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        AppThemeText(
            text = stringResource(R.string.feed_unlock_send_button),
            fontSize = dimensionResourceSp(id = R.dimen.sw_16sp),
            fontWeight = FontWeight.Medium,
            lineHeight = dimensionResourceSp(id = R.dimen.sw_24sp),
            color = MaterialTheme.colorScheme.fontTitleLight
        )
    }
}

@Composable
private fun HelperText(type: MediaType) {
    // VIDEO gets the video helper string; every other media type gets the photo one.
    val textRes = when (type) {
        MediaType.VIDEO -> R.string.feed_unlock_helper_video
        else -> R.string.feed_unlock_helper_photo
    }
    AppThemeText(
        text = stringResource(textRes),
        color = Color.White.copy(alpha = 0.5f),
        fontSize = dimensionResourceSp(id = R.dimen.sw_12sp),
        lineHeight = dimensionResourceSp(id = R.dimen.sw_18sp)
    )
}

/**
 * The overlay is hidden when the item is unlocked or its price is exactly 0. A null price counts
 * as locked.
 */
fun MediaItem.shouldShowUnlockOverlay(): Boolean {
    if (unlocked) return false
    val explicitPrice = unlockPrice
    if (explicitPrice == 0) return false
    return true
}

/**
 * Clamps the width/height ratio between [MIN_RATIO] and [MAX_RATIO] and scales the longer side from the short side.
 */
fun mediaSize(
    baseShortSide: Dp,
    originalWidth: Int,
    originalHeight: Int
): Pair<Dp, Dp> {
    // If either dimension is 0 or less, the result is a 2:3 portrait box: width S, height 1.5S.
    if (originalWidth <= 0 || originalHeight <= 0) {
        return baseShortSide to (baseShortSide / MIN_RATIO)
    }
    val ratio = (originalWidth.toFloat() / originalHeight)
        .coerceIn(MIN_RATIO, MAX_RATIO)
    // A ratio of 1 or more makes the height the short side. Otherwise the width is. For example,
    // 800x1200 gives 0.667, so the box is S wide and 1.5S tall.
    return if (ratio >= 1f) {
        baseShortSide * ratio to baseShortSide
    } else {
        baseShortSide to (baseShortSide / ratio)
    }
}
