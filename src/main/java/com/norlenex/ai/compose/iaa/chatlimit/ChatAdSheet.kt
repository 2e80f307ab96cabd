/*
 * Shows a full-screen dialog whose bottom sheet offers two choices: a subscription button and a
 * watch-an-ad button, with a heading, a bot message card, an optional countdown and a
 * reward-pending notice. ChatAdSheet owns the dismissal behaviour and ChatAdSheetContent draws the
 * sheet. One drag offset in pixels is shared by the draggable modifier, the nested scroll
 * connection, the sheet's vertical offset and the height of the tappable scrim above it. Drags,
 * scrolls, flings and scrim taps all end in dismissOffer or resolveOffer. A hasResolved flag makes
 * sure onDismissOffer runs at most once while the dialog stays composed.
 */
package com.norlenex.ai.compose.iaa.chatlimit

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.compose.ui.semantics.Role
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.resources.R
import kotlin.math.roundToInt

private val SheetSurface = Color(0xFF252525)

private val SheetText = Color.White

/**
 * Translucent backdrop drawn by the root Box. The dialog window's own dim is set to zero further
 * down, so this colour alone darkens the screen behind the sheet.
 */
private val SheetOverlay = Color(0xFF0E0C13).copy(alpha = 0.8f)

private val SheetMemberLight = Color(0xFFFFECE3)

private val SheetMemberEmphasis = Color(0xFFD16D3E)

private val SheetCountdownColor = Color(0xFFFFBEA0)

private val SheetHandle = Color(0xFFD8D8D8).copy(alpha = 0.6f)

/**
 * Fades the sheet surface in over the lower part of the artwork. The top 40% stays fully clear,
 * and from 79% down it is fully opaque, so the text column at the bottom stays readable over any
 * image.
 */
private val SheetReadability =
    Brush.verticalGradient(
        colorStops =
            *arrayOf(
                0.40f to SheetSurface.copy(alpha = 0f),
                0.54f to SheetSurface.copy(alpha = 0.4f),
                0.69f to SheetSurface.copy(alpha = 0.8f),
                0.79f to SheetSurface,
            ),
    )

/**
 * Horizontal text brush for the heading, going from white on the left to a warm tint on the right.
 */
private val SheetHeadingBrush =
    Brush.horizontalGradient(
        colorStops =
            *arrayOf(
                0.03f to Color.White,
                0.26f to Color(0xFFFFF0E8),
                1.0f to Color(0xFFFFB694),
            ),
    )

/**
 * Pill fill for the subscribe button; SheetActions draws it with CircleShape.
 */
private val SheetSubscribeBrush =
    Brush.horizontalGradient(
        colorStops =
            *arrayOf(
                0.03f to Color(0xFFF3CEBC),
                1.0f to Color(0xFFF7A782),
            ),
    )

/**
 * Hosts the offer sheet in a Dialog. state supplies the countdown and the busy and rewardPending
 * flags. onCloseOffer runs on back press. onDismissOffer runs at most once, either when the sheet
 * is dragged or flung past the threshold or when the scrim is tapped. onShown is handed to the
 * chatAdShown modifier on the root Box.
 */
@Composable
fun ChatAdSheet(
    state: ChatLimitDialogUiState,
    botName: String,
    avatarUrl: String?,
    backgroundUrl: String?,
    onSubscribe: () -> Unit,
    onWatchAd: () -> Unit,
    onCloseOffer: () -> Unit,
    onDismissOffer: () -> Unit,
    onShown: () -> Unit,
) {
    val density = LocalDensity.current
    // Drag distance that counts as a dismissal. At a density of 2.0 this is 192 px.
    val thresholdPx = with(density) { 96.dp.toPx() }
    // The remembered lambdas below are created once, so they read onDismissOffer through this
    // holder. That way they always call the latest callback and not the one from the first
    // composition.
    val currentDismissOffer by rememberUpdatedState(onDismissOffer)
    // Downward displacement of the sheet in pixels. Every writer clamps it at 0, so the sheet can
    // never be pushed above its resting place.
    val dragOffsetPx = remember { mutableFloatStateOf(0f) }
    // Measured sheet height. Together with containerHeightPx it sizes the scrim, so the scrim ends
    // exactly at the sheet's top edge.
    val sheetHeightPx = remember { mutableIntStateOf(0) }
    val containerHeightPx = remember { mutableIntStateOf(0) }
    // Latch that turns repeated resolve attempts, for example a tap followed by a drag, into a
    // single onDismissOffer call.
    var hasResolved by remember { mutableStateOf(false) }
    val resolveOffer =
        remember {
            {
                // The first call sets the latch and forwards the call. Any later call does nothing
                // for as long as this composition lives.
                if (!hasResolved) {
                    hasResolved = true
                    currentDismissOffer()
                }
            }
        }
    // Snaps the sheet back and resolves the offer once it was dragged past the threshold.
    val dismissOffer =
        remember(thresholdPx) {
            {
                // The decision is read before the offset is reset on the next line, otherwise it
                // would always be false. With a 192 px threshold, a 250 px drag resolves the
                // offer, while a 100 px drag only snaps back.
                val shouldResolve = dragOffsetPx.floatValue >= thresholdPx
                dragOffsetPx.floatValue = 0f
                if (shouldResolve) {
                    resolveOffer()
                }
            }
        }
    // Drag deltas are positive when moving down. Dragging up from rest is clamped at 0, so the
    // sheet does not lift.
    val dragState =
        rememberDraggableState { delta ->
            dragOffsetPx.floatValue = (dragOffsetPx.floatValue + delta).coerceAtLeast(0f)
        }
    // Lets scroll distance that the inner verticalScroll column leaves unconsumed move the sheet,
    // so pulling down on content that is already at its top drags the whole sheet. The connection
    // is rebuilt whenever dismissOffer is replaced.
    val nestedScrollConnection =
        remember(dismissOffer) {
            object : NestedScrollConnection {
                override fun onPostScroll(
                    consumed: Offset,
                    available: Offset,
                    source: NestedScrollSource,
                ): Offset {
                    // Only direct user scrolling moves the sheet. Leftover distance from fling
                    // animations arrives with a different source and is ignored.
                    if (available.y > 0f && source == NestedScrollSource.UserInput) {
                        dragOffsetPx.floatValue = (dragOffsetPx.floatValue + available.y).coerceAtLeast(0f)
                    } else if (available.y < 0f && source == NestedScrollSource.UserInput) {
                        dragOffsetPx.floatValue = (dragOffsetPx.floatValue + available.y).coerceAtLeast(0f)
                    }
                    // Returning zero reports nothing as consumed. The sheet offset is a side
                    // effect only.
                    return Offset.Zero
                }

                override suspend fun onPreFling(available: androidx.compose.ui.unit.Velocity): androidx.compose.ui.unit.Velocity {
                    // If the sheet is not displaced, no velocity is taken, so the inner content
                    // flings normally.
                    if (dragOffsetPx.floatValue <= 0f) {
                        return androidx.compose.ui.unit.Velocity.Zero
                    }
                    // Once the sheet is displaced, lifting the finger decides between dismissal
                    // and snap-back. The whole velocity is returned as consumed, so the content
                    // does not fling too.
                    dismissOffer()
                    dragOffsetPx.floatValue = 0f
                    return available
                }
            }
        }

    // Back press maps to onCloseOffer. Outside clicks are disabled because the full-size scrim Box
    // handles taps itself. Turning off the platform width and decor fitting lets the content cover
    // the whole window, edge to edge.
    Dialog(
        onDismissRequest = onCloseOffer,
        properties =
            DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = false,
            ),
    ) {
        // Reaches the dialog's platform window through the view hierarchy. SideEffect applies the
        // zero dim after every successful composition, and does nothing if the parent is not a
        // DialogWindowProvider.
        val window = (LocalView.current.parent as? DialogWindowProvider)?.window
        SideEffect {
            window?.setDimAmount(0f)
        }

        // The root Box fills the dialog and records its height for the scrim calculation.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(SheetOverlay)
                .onSizeChanged { containerHeightPx.intValue = it.height }
                .chatAdShown(onShown),
        ) {
            // Scrim taps go through debounceInteraction before they reach resolveOffer.
            val onScrimClick = debounceInteraction { resolveOffer() }
            // Tapping the area above the sheet resolves the offer.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(
                            with(density) {
                                (containerHeightPx.intValue - sheetHeightPx.intValue + dragOffsetPx.floatValue)
                                    .coerceAtLeast(0f)
                                    .toDp()
                            },
                        )
                        .semantics { contentDescription = "chat_ad_scrim" }
                        .noEffectClickable { onScrimClick() },
            )

            // Bottom-aligned and moved down by the shared drag offset. The height reported by
            // onSizeChanged feeds the scrim, and both direct drags and nested scrolls on the card
            // feed the same offset. When a drag stops, dismissOffer decides whether to resolve or
            // snap back.
            ChatAdSheetContent(
                botName = botName,
                avatarUrl = avatarUrl,
                backgroundUrl = backgroundUrl,
                remainingSeconds = state.remainingSeconds,
                busy = state.busy,
                rewardPending = state.rewardPending,
                onSubscribe = onSubscribe,
                onWatchAd = onWatchAd,
                modifier =
                    Modifier
                        .align(Alignment.BottomCenter)
                        .offset { IntOffset(x = 0, y = dragOffsetPx.floatValue.roundToInt()) }
                        .statusBarsPadding()
                        .onSizeChanged { sheetHeightPx.intValue = it.height }
                        .semantics { contentDescription = "chat_ad_card" }
                        .nestedScroll(nestedScrollConnection)
                        .draggable(
                            state = dragState,
                            orientation = Orientation.Vertical,
                            onDragStopped = {
                                dismissOffer()
                            },
                        ),
            )
        }
    }
}

/**
 * Draws the sheet: cropped artwork behind a readability gradient, a bottom-aligned scrollable
 * column of content, and a drag handle on top. Every action is forwarded unchanged to
 * SheetActions.
 */
@Composable
private fun ChatAdSheetContent(
    botName: String,
    avatarUrl: String?,
    backgroundUrl: String?,
    remainingSeconds: Int?,
    busy: Boolean,
    rewardPending: Boolean,
    onSubscribe: () -> Unit,
    onWatchAd: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val title = stringResource(R.string.chat_limit_ad_offer_title)
    // Added to the fixed sheet height so the area above the navigation bar stays the same size.
    // The column's navigationBarsPadding then keeps the content out of the inset.
    val bottomNavigationPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Blank strings count as missing. For example, backgroundUrl "" with an avatar set shows the
    // avatar, and when both are null or blank the model is null.
    val artworkUrl = backgroundUrl?.takeIf { it.isNotBlank() } ?: avatarUrl?.takeIf { it.isNotBlank() }

    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .height(R.dimen.sw_595dp.asDp + bottomNavigationPadding)
                .clip(RoundedCornerShape(topStart = R.dimen.sw_16dp.asDp, topEnd = R.dimen.sw_16dp.asDp))
                .background(SheetSurface)
                .semantics { paneTitle = title },
    ) {
        AsyncImage(
            model = artworkUrl,
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
            alignment = Alignment.TopCenter,
        )
        // Gradient layer drawn between the artwork and the text.
        Box(modifier = Modifier.matchParentSize().background(SheetReadability))

        // Bottom-aligned so the content sits over the opaque end of the gradient. It scrolls when
        // the content is taller than the space left, and its scroll also feeds the parent's nested
        // scroll connection.
        Column(
            modifier =
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(
                        start = R.dimen.sw_25dp.asDp,
                        top = R.dimen.sw_20dp.asDp,
                        end = R.dimen.sw_24dp.asDp,
                        bottom = R.dimen.sw_12dp.asDp,
                    )
                    .verticalScroll(rememberScrollState()),
        ) {
            SheetHeading(title = title)
            Spacer(Modifier.height(R.dimen.sw_10dp.asDp))
            Column(verticalArrangement = Arrangement.spacedBy(R.dimen.sw_8dp.asDp)) {
                SheetBotMessage(botName = botName, avatarUrl = avatarUrl)
                // Null hides the countdown, and so does any negative value.
                if (remainingSeconds != null && remainingSeconds >= 0) {
                    SheetCountdown(seconds = remainingSeconds)
                }
                // A polite live region, so accessibility services announce this notice when it
                // appears without cutting off other speech.
                if (rewardPending) {
                    Text(
                        text = stringResource(R.string.chat_limit_reward_pending),
                        modifier =
                            Modifier.semantics {
                                contentDescription = "chat_ad_reward_pending"
                                liveRegion = LiveRegionMode.Polite
                            },
                        color = SheetText.copy(alpha = 0.8f),
                        fontSize = R.dimen.sw_12sp.asSp,
                        lineHeight = R.dimen.sw_18sp.asSp,
                        letterSpacing = 0.sp,
                    )
                }
            }
            Spacer(Modifier.height(R.dimen.sw_16dp.asDp))
            SheetActions(
                busy = busy,
                rewardPending = rewardPending,
                onSubscribe = onSubscribe,
                onWatchAd = onWatchAd,
            )
        }

        // Drawn last, so the handle bar sits above the artwork at the top of the sheet.
        Box(
            modifier =
                Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .height(R.dimen.sw_20dp.asDp)
                    .semantics { contentDescription = "chat_ad_drag_handle" },
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier =
                    Modifier
                        .size(
                            width = R.dimen.sw_52dp.asDp,
                            height = R.dimen.sw_4dp.asDp,
                        ).background(
                            color = SheetHandle,
                            shape = CircleShape,
                        ),
            )
        }
    }
}

@Composable
private fun SheetHeading(title: String) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = R.dimen.sw_36dp.asDp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = title,
            modifier = Modifier.semantics { heading() },
            style =
                TextStyle(
                    brush = SheetHeadingBrush,
                    fontSize = R.dimen.sw_18sp.asSp,
                    fontWeight = FontWeight.Black,
                    lineHeight = R.dimen.sw_24sp.asSp,
                    letterSpacing = 0.sp,
                ),
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun SheetBotMessage(
    botName: String,
    avatarUrl: String?,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = R.dimen.sw_120dp.asDp)
                .background(
                    color = SheetSurface.copy(alpha = 0.4f),
                    shape = RoundedCornerShape(R.dimen.sw_16dp.asDp),
                ).padding(horizontal = R.dimen.sw_16dp.asDp, vertical = R.dimen.sw_12dp.asDp),
        verticalArrangement = Arrangement.spacedBy(R.dimen.sw_8dp.asDp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(R.dimen.sw_8dp.asDp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AsyncImage(
                model = avatarUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(R.dimen.sw_28dp.asDp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop,
                alignment = Alignment.TopCenter,
            )
            Text(
                text = botName,
                modifier = Modifier.weight(1f),
                color = Color.White.copy(alpha = 0.8f),
                fontSize = R.dimen.sw_14sp.asSp,
                lineHeight = R.dimen.sw_20sp.asSp,
                letterSpacing = 0.sp,
            )
        }
        Text(
            text = stringResource(R.string.chat_limit_offer_message),
            color = SheetText,
            fontSize = R.dimen.sw_14sp.asSp,
            lineHeight = R.dimen.sw_20sp.asSp,
            letterSpacing = 0.sp,
        )
    }
}

@Composable
private fun SheetCountdown(seconds: Int) {
    val value =
        remember(seconds) {
            // Hours are not padded and appear only when non-zero, while minutes and seconds are
            // always two digits. For example, 3725 gives "1:02:05" and 59 gives "00:59".
            val hours = seconds / 3_600
            val minutes = (seconds / 60 % 60).toString().padStart(2, '0')
            val secs = (seconds % 60).toString().padStart(2, '0')
            if (hours > 0) "$hours:$minutes:$secs" else "$minutes:$secs"
        }
    val prefix = stringResource(R.string.chat_limit_countdown_prefix)
    Row(
        modifier = Modifier.heightIn(min = R.dimen.sw_20dp.asDp),
        horizontalArrangement = Arrangement.spacedBy(R.dimen.sw_6dp.asDp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_chat_ad_clock),
            contentDescription = null,
            modifier =
                Modifier
                    .size(R.dimen.sw_14dp.asDp)
                    .alpha(0.6f),
        )
        // The prefix and a space keep the text's base colour. Only the time span gets the accent
        // colour and medium weight.
        val countdownText =
            remember(prefix, value) {
                buildAnnotatedString {
                    append(prefix)
                    append(' ')
                    withStyle(
                        SpanStyle(
                            color = SheetCountdownColor,
                            fontWeight = FontWeight.Medium,
                        ),
                    ) {
                        append(value)
                    }
                }
            }
        Text(
            text = countdownText,
            modifier = Modifier.weight(1f),
            color = SheetMemberLight,
            fontSize = R.dimen.sw_12sp.asSp,
            lineHeight = R.dimen.sw_18sp.asSp,
            letterSpacing = 0.sp,
        )
    }
}

@Composable
private fun SheetActions(
    busy: Boolean,
    rewardPending: Boolean,
    onSubscribe: () -> Unit,
    onWatchAd: () -> Unit,
) {
    val labelGap = R.dimen.sw_8dp.asDp
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(R.dimen.sw_12dp.asDp),
    ) {
        // Custom layout for the subscribe pill. measurables[0] is the label and measurables[1] is
        // the badge, matching the order in content. The measure block uses constraints.maxWidth as
        // its width, so it relies on the bounded width from fillMaxWidth.
        Layout(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = R.dimen.sw_48dp.asDp)
                    .alpha(if (busy) 0.4f else 1f)
                    .background(
                        brush = SheetSubscribeBrush,
                        shape = CircleShape,
                    ).semantics { contentDescription = "chat_ad_subscribe" }
                    .clickable(
                        enabled = !busy,
                        role = Role.Button,
                        onClick = onSubscribe,
                    ).padding(
                        horizontal = R.dimen.sw_16dp.asDp,
                        vertical = R.dimen.sw_12dp.asDp,
                    ),
            content = {
                Text(
                    text = stringResource(R.string.chat_limit_subscribe),
                    color = Color(0xFF0E0C13),
                    fontSize = R.dimen.sw_18sp.asSp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    lineHeight = R.dimen.sw_24sp.asSp,
                    letterSpacing = 0.sp,
                )
                SheetSaleBadge()
            },
        ) { measurables, constraints ->
            // Centers the label, shifting it left only as far as needed to fit the badge beside it.
            val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
            // The badge is measured first so the label can only get the width that is left. For
            // example, width 300, badge 60 and gap 16 give the label at most 224.
            val badge = measurables[1].measure(looseConstraints)
            val labelConstraints =
                looseConstraints.copy(
                    maxWidth = (constraints.maxWidth - badge.width - labelGap.roundToPx()).coerceAtLeast(0),
                )
            val label = measurables[0].measure(labelConstraints)
            val width = constraints.maxWidth
            // The tallest child or the minimum height, whichever is larger, capped at the maximum.
            val height = maxOf(label.height, badge.height, constraints.minHeight).coerceAtMost(constraints.maxHeight)
            val contentWidth = label.width + labelGap.roundToPx() + badge.width
            // Uses the smaller of the centred position and the largest start that still fits the
            // badge. For example, with width 300 and badge 60, a label of 120 gives min(90, 104) =
            // 90, which is centred, while a label of 224 gives min(38, 0) = 0.
            val labelX = minOf(
                (width - label.width) / 2,
                (width - contentWidth).coerceAtLeast(0),
            )
            layout(width, height) {
                label.placeRelative(labelX, (height - label.height) / 2)
                badge.placeRelative(
                    labelX + label.width + labelGap.roundToPx(),
                    (height - badge.height) / 2,
                )
            }
        }

        // The watch button also waits for a pending reward, while subscribe is blocked only by
        // busy.
        val secondaryEnabled = !busy && !rewardPending
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = R.dimen.sw_48dp.asDp)
                    .alpha(if (secondaryEnabled) 1f else 0.4f)
                    .border(
                        width = R.dimen.sw_1dp.asDp,
                        color = Color(0xFFD8D8D8).copy(alpha = 0.6f),
                        shape = RoundedCornerShape(R.dimen.sw_24dp.asDp),
                    ).semantics { contentDescription = "chat_ad_watch" }
                    .clickable(
                        enabled = secondaryEnabled,
                        role = Role.Button,
                        onClick = onWatchAd,
                    ),
            contentAlignment = Alignment.Center,
        ) {
            // While busy, a small spinner replaces the title and subtitle.
            if (busy) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(R.dimen.sw_18dp.asDp)
                        .semantics { contentDescription = "chat_ad_busy" },
                    color = SheetText,
                    strokeWidth = R.dimen.sw_2dp.asDp,
                )
            } else {
                Column(
                    modifier =
                        Modifier.padding(
                            horizontal = R.dimen.sw_16dp.asDp,
                            vertical = R.dimen.sw_3dp.asDp,
                        ),
                    verticalArrangement = Arrangement.spacedBy(-R.dimen.sw_2dp.asDp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Row(
                        modifier = Modifier.heightIn(min = R.dimen.sw_24dp.asDp),
                        horizontalArrangement = Arrangement.spacedBy(R.dimen.sw_8dp.asDp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_chat_ad_play),
                            contentDescription = null,
                            modifier = Modifier.size(R.dimen.sw_1dp.asDp * 16.82315f),
                        )
                        Text(
                            text = stringResource(R.string.chat_limit_watch_ad),
                            modifier = Modifier.weight(1f, fill = false),
                            color = SheetText,
                            fontSize = R.dimen.sw_16sp.asSp,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                            lineHeight = R.dimen.sw_22sp.asSp,
                            letterSpacing = 0.sp,
                        )
                    }
                    Text(
                        text = stringResource(R.string.chat_limit_watch_ad_subtitle),
                        modifier =
                            Modifier
                                .heightIn(min = R.dimen.sw_20dp.asDp)
                                .wrapContentHeight(Alignment.CenterVertically),
                        color = SheetText.copy(alpha = 0.8f),
                        fontSize = R.dimen.sw_12sp.asSp,
                        textAlign = TextAlign.Center,
                        lineHeight = R.dimen.sw_18sp.asSp,
                        letterSpacing = R.dimen.sw_12sp.asSp / 24f,
                    )
                }
            }
        }
    }
}

@Composable
private fun SheetSaleBadge() {
    Text(
        text = stringResource(R.string.chat_limit_sale_badge),
        modifier =
            Modifier
                .background(
                    color = SheetMemberLight,
                    shape = RoundedCornerShape(R.dimen.sw_10dp.asDp),
                ).padding(
                    horizontal = R.dimen.sw_8dp.asDp,
                    vertical = R.dimen.sw_1dp.asDp,
                ),
        color = SheetMemberEmphasis,
        fontSize = R.dimen.sw_12sp.asSp,
        fontWeight = FontWeight.Black,
        fontStyle = FontStyle.Italic,
        lineHeight = R.dimen.sw_18sp.asSp,
        letterSpacing = 0.sp,
    )
}
