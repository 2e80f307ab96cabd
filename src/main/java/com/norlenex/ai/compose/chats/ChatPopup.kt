/*
 * Shows a floating action bar for a chat message with like, dislike, copy and backtrack buttons,
 * each drawn only when its callback is non-null. A custom PopupPositionProvider places the bar
 * above the anchor, aligned to the anchor's right edge when isMe is true and to its left edge
 * otherwise. It drops the bar below the anchor when the top would fall above the window. The
 * provider records which side it chose in remembered state, and the content reads that state to
 * draw the pointer triangle either above the bar (rotated) or below it. Like and dislike clicks
 * vibrate first and then hand the current flag back to the caller, while copy and backtrack call
 * their callbacks directly.
 */
package com.norlenex.ai.compose.chats

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Backtrack
import com.norlenex.ai.comp.component.icons.iconpack.Copy
import com.norlenex.ai.comp.component.icons.iconpack.DislikeCheck
import com.norlenex.ai.comp.component.icons.iconpack.DislikeNormal
import com.norlenex.ai.comp.component.icons.iconpack.LikeCheck
import com.norlenex.ai.comp.component.icons.iconpack.LikeNormal
import com.norlenex.ai.comp.component.icons.iconpack.Triangle
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.haptic.HapticKits
import com.norlenex.ai.comp.interaction.ScaleIndication
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * adjustPadding is the gap in dp between the anchor and the bar, applied on whichever side the bar
 * ends up. A null backgroundColor falls back to black at 0.9 alpha for both the bar and the
 * triangle. isLiked and isDisliked only choose icons and the value passed back; the caller owns
 * those flags and must recompose with new values to change them.
 */
@Composable
fun ChatPopup(
    visible: Boolean, adjustPadding: Dp = 0.dp, onDismissRequest: (() -> Unit),
    backgroundColor: Color? = null, isMe: Boolean = false, isLiked: Boolean = false,
    isDisliked: Boolean = false, onLikeClick: ((Boolean) -> Unit)? = null,
    onDislikeClick: ((Boolean) -> Unit)? = null, onCopyClick: (() -> Unit)? = null,
    onBacktrackClick: (() -> Unit)? = null
) {
    // The return comes before any remember call, so nothing is composed or positioned while
    // hidden, and the placement flag below starts again at false when the popup is shown.
    if (visible.not()) return

    val density = LocalDensity.current
    val feedback = LocalHapticFeedback.current
    val context = LocalContext.current

    // The provider works in IntRect pixel coordinates, so the padding is rounded to whole pixels
    // once here; for example, 8.dp at density 2.75 gives 22 px.
    val adjustedPaddingPx = with(density) { adjustPadding.roundToPx() }
    // The flag is shared between the position provider, which writes it during layout, and the
    // content, which reads it. Because it is mutableStateOf, a change recomposes the content so
    // the triangle moves to the matching side. False means the bar sits above the anchor with the
    // triangle pointing down.
    var isTriangle2Top by remember { mutableStateOf(false) }

    // Place the popup above the anchor, or below it when there is no room above.
    val popupPositionProvider = remember(adjustedPaddingPx, isMe) {
        // The provider is keyed on the pixel padding and isMe, which it captures, so a new
        // provider is built when either changes. A provider kept from earlier would place the bar
        // with stale values.
        object : PopupPositionProvider {
            override fun calculatePosition(
                anchorBounds: IntRect, windowSize: IntSize,
                layoutDirection: LayoutDirection, popupContentSize: IntSize
            ): IntOffset {
                // For isMe, the bar's right edge lines up with the anchor's right edge: an anchor
                // right of 1000 and a popup width of 600 give x = 400. Otherwise the left edges
                // line up. x is not clamped to the window width.
                val x = if (isMe) {
                    anchorBounds.right - popupContentSize.width
                } else {
                    anchorBounds.left
                }

                // With an anchor top of 300, a popup height of 180 and 22 px padding, topY is 98
                // and the bar fits above. With an anchor top of 150, topY is -52.
                val topY = anchorBounds.top - popupContentSize.height - adjustedPaddingPx
                val bottomY = anchorBounds.bottom + adjustedPaddingPx

                // Only a negative topY counts as no room above, and then the bar is placed below.
                // For example, topY of -52 sets the flag to true, and y becomes
                // anchorBounds.bottom + 22. No check is made that the bar fits below.
                isTriangle2Top = topY < 0
                val y = if (isTriangle2Top) bottomY else topY
                return IntOffset(x, y)
            }
        }
    }

    Popup(
        popupPositionProvider = popupPositionProvider,
        onDismissRequest = onDismissRequest
    ) {
        // The bar is stacked between two optional triangles, and the single flag ensures exactly
        // one of them is drawn in a pass.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // When the bar sits below the anchor, the triangle goes on top and is rotated 180
            // degrees to point up. The 24dp inset is on the same side as the x alignment, so the
            // tip stays near the anchor edge the bar is aligned to.
            if (isTriangle2Top) {
                Icon(
                    imageVector = IconPack.Triangle, contentDescription = null,
                    modifier = Modifier
                        .align(if (isMe) Alignment.End else Alignment.Start)
                        .padding(
                            start = if (isMe) 0.dp else dimensionResource(R.dimen.sw_24dp),
                            end = if (isMe) dimensionResource(R.dimen.sw_24dp) else 0.dp
                        )
                        .height(dimensionResource(R.dimen.sw_6dp))
                        .rotate(180f),
                    tint = backgroundColor ?: Color.Black.copy(alpha = 0.9f)
                )
            }

            // The background uses the same fallback as the triangle tint, so the triangle and the
            // bar read as one shape.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                    .background(color = backgroundColor ?: Color.Black.copy(alpha = 0.9f)),
                contentAlignment = Alignment.TopStart
            ) {
                // The buttons appear left to right as like, dislike, copy and backtrack, leaving
                // out any whose callback is null. Each button has at least 64dp of width, so the
                // bar is at least 64dp per shown button plus padding.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    onLikeClick?.let {
                        // Each button keeps its own remembered interaction source, so its press
                        // state drives only its own ScaleIndication.
                        val interaction = remember { MutableInteractionSource() }
                        val indication = ScaleIndication.Default
                        // The lambda is keyed on isLiked as well as the callback, so it always
                        // reports the current flag. Without that key, a remembered lambda would
                        // keep passing the value from its first composition. With isLiked true,
                        // the caller receives true and decides what to do with it.
                        val onClick = remember(feedback, context, onLikeClick, isLiked){
                            {
                                // The haptic confirmation fires before the caller's callback runs.
                                HapticKits.vibrate(
                                    feedback, context, HapticFeedbackType.Confirm
                                )
                                onLikeClick.invoke(isLiked)
                            }
                        }

                        Column(
                            modifier = Modifier
                                .widthIn(min = dimensionResource(R.dimen.sw_64dp))
                                .padding(
                                    horizontal = dimensionResource(R.dimen.sw_8dp),
                                    vertical = dimensionResource(R.dimen.sw_8dp)
                                )
                                .clickable(interaction, indication, onClick = onClick),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The checked icon uses Color.Unspecified so that its own colors show.
                            // The normal icon is tinted onBlackMask to match the labels.
                            Icon(
                                imageVector = if (isLiked) IconPack.LikeCheck else IconPack.LikeNormal,
                                contentDescription = null,
                                modifier = Modifier.size(dimensionResource(R.dimen.sw_20dp)),
                                tint = if (isLiked) Color.Unspecified else MaterialTheme.colorScheme.onBlackMask
                            )

                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))

                            AppThemeText(
                                text = stringResource(R.string.global_like),
                                color = MaterialTheme.colorScheme.onBlackMask,
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp
                            )
                        }
                    }

                    // Dislike follows the same pattern as like, with its own interaction source
                    // and a click lambda keyed on isDisliked.
                    onDislikeClick?.let {
                        val interaction = remember { MutableInteractionSource() }
                        val indication = ScaleIndication.Default
                        // Keying on isDisliked keeps the value passed to onDislikeClick in step
                        // with the state currently shown.
                        val onClick = remember(feedback, context, onDislikeClick, isDisliked){
                            {
                                HapticKits.vibrate(
                                    feedback, context, HapticFeedbackType.Confirm
                                )
                                onDislikeClick.invoke(isDisliked)
                            }
                        }

                        Column(
                            modifier = Modifier
                                .widthIn(min = dimensionResource(R.dimen.sw_64dp))
                                .padding(
                                    horizontal = dimensionResource(R.dimen.sw_8dp),
                                    vertical = dimensionResource(R.dimen.sw_8dp)
                                )
                                .clickable(interaction, indication, onClick = onClick),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The icon switches to the checked form only when isDisliked is true;
                            // isLiked has no effect here.
                            Icon(
                                imageVector = if (isDisliked) IconPack.DislikeCheck else IconPack.DislikeNormal,
                                contentDescription = null,
                                modifier = Modifier.size(dimensionResource(R.dimen.sw_20dp)),
                                tint = if (isDisliked) Color.Unspecified else MaterialTheme.colorScheme.onBlackMask
                            )

                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))

                            AppThemeText(
                                text = stringResource(R.string.global_dislike),
                                color = MaterialTheme.colorScheme.onBlackMask,
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp
                            )
                        }
                    }

                    // The copy callback is passed straight to clickable, so unlike like and
                    // dislike it gives no haptic feedback and receives no argument.
                    onCopyClick?.let {
                        val interaction = remember { MutableInteractionSource() }
                        val indication = ScaleIndication.Default

                        Column(
                            modifier = Modifier
                                .widthIn(min = dimensionResource(R.dimen.sw_64dp))
                                .padding(
                                    horizontal = dimensionResource(R.dimen.sw_8dp),
                                    vertical = dimensionResource(R.dimen.sw_8dp)
                                )
                                .clickable(interaction, indication, onClick = it),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(
                                imageVector = IconPack.Copy, contentDescription = null,
                                modifier = Modifier.size(dimensionResource(R.dimen.sw_20dp)),
                                tint = MaterialTheme.colorScheme.onBlackMask
                            )

                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))

                            AppThemeText(
                                text = stringResource(R.string.global_copy),
                                color = MaterialTheme.colorScheme.onBlackMask,
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp
                            )
                        }
                    }

                    // Backtrack works the same way as copy: a direct callback with no haptic,
                    // labeled by a chat-specific string rather than a global one.
                    onBacktrackClick?.let {
                        val interaction = remember { MutableInteractionSource() }
                        val indication = ScaleIndication.Default

                        Column(
                            modifier = Modifier
                                .widthIn(min = dimensionResource(R.dimen.sw_64dp))
                                .padding(
                                    horizontal = dimensionResource(R.dimen.sw_8dp),
                                    vertical = dimensionResource(R.dimen.sw_8dp)
                                )
                                .clickable(interaction, indication, onClick = it),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(
                                imageVector = IconPack.Backtrack, contentDescription = null,
                                modifier = Modifier.size(dimensionResource(R.dimen.sw_20dp)),
                                tint = MaterialTheme.colorScheme.onBlackMask
                            )

                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))

                            AppThemeText(
                                text = stringResource(R.string.chat_popup_action_backtrack),
                                color = MaterialTheme.colorScheme.onBlackMask,
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp
                            )
                        }
                    }
                }
            }

            // This is the default case, with the bar above the anchor. The triangle is drawn below
            // it unrotated so that it points down at the anchor, using the same side inset as the
            // top variant.
            if (!isTriangle2Top) {
                Icon(
                    imageVector = IconPack.Triangle, contentDescription = null,
                    modifier = Modifier
                        .align(if (isMe) Alignment.End else Alignment.Start)
                        .padding(
                            start = if (isMe) 0.dp else dimensionResource(R.dimen.sw_24dp),
                            end = if (isMe) dimensionResource(R.dimen.sw_24dp) else 0.dp
                        )
                        .height(dimensionResource(R.dimen.sw_6dp)),
                    tint = backgroundColor ?: Color.Black.copy(alpha = 0.9f)
                )
            }
        }
    }
}

/**
 * The preview composes only an empty Box inside AppTheme, and ChatPopup itself is not called here.
 */
@ThemePreviews
@Composable
fun ChatPopupPreview() {
    AppTheme {
        Box(modifier = Modifier)
    }
}
