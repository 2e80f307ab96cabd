/*
 * Shows a small profile card for a bot (round avatar, bold name and a chat button) in a focusable
 * popup placed just below the avatar that opened it. Every size comes from `sw_*` dimension
 * resources, so the layout scales with them. The popup offset is converted from dp to whole
 * pixels. The bubble shape is built once and reused for both the drop shadow and the background.
 * Tapping the chat button runs `onChatClick`. A dismiss gesture reaches the caller through
 * `onDismissRequest`.
 */
package com.norlenex.ai.compose.feed.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import coil3.compose.AsyncImage

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Chat
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.auxLightPurple
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.feedReportPopupBackground
import com.norlenex.ai.comp.theme.feedReportPopupShadow
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.resources.R

/**
 * Bot profile popup: the bot's avatar, its name and a "Chat" button, stacked vertically
 * inside a focusable [Popup] drawn with a [BotProfileBubbleShape] and a drop shadow.
 */
@Composable
fun BotProfilePopup(
    avatarUrl: String,
    name: String,
    onChatClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Density is needed because `Popup` takes its offset as an `IntOffset` in pixels, not in dp.
    val density = LocalDensity.current

    // This size serves as both the avatar's size and part of the popup's vertical offset, so
    // changing it also moves the popup down or up.
    val avatarContainerSize = dimensionResource(R.dimen.sw_48dp)
    val popupWidth = dimensionResource(R.dimen.sw_224dp)
    val popupVerticalPadding = dimensionResource(R.dimen.sw_16dp)
    // This height does two jobs: it is passed to the shape as the notch height, and it is added to
    // the column's top padding so the content starts below the notch band.
    val popupCenterPaddingTop = dimensionResource(R.dimen.sw_10dp)
    val cornerRadius = dimensionResource(R.dimen.sw_32dp)
    val notchRadius = dimensionResource(R.dimen.sw_24dp)
    val popupPadding = dimensionResource(R.dimen.sw_16dp)
    val avatarGap = dimensionResource(R.dimen.sw_4dp)

    // Shift the popup slightly to the left and place it below the avatar plus a small gap.
    val popupOffset = with(density) {
        // For example, at density 2.0 with `sw_16dp`, `sw_48dp` and `sw_4dp` resolving to 16, 48
        // and 4 dp, the offset is (-32, 104) pixels. `roundToPx` rounds each value to a whole
        // pixel.
        IntOffset(-dimensionResource(R.dimen.sw_16dp).roundToPx(), (avatarContainerSize + avatarGap).roundToPx())
    }

    // Remembered so the bubble shape is reused across recompositions; it is rebuilt only when one
    // of these dimensions changes. The notch starts where the top-left corner's arc ends
    // (cornerRadius from the left) and is popupCenterPaddingTop tall.
    val popupShape = remember(popupVerticalPadding, popupCenterPaddingTop, cornerRadius, notchRadius) {
        BotProfileBubbleShape(
            triangleWidth = notchRadius,
            triangleStartFromLeft = cornerRadius,
            triangleHeight = popupCenterPaddingTop,
            cornerRadius = cornerRadius,
        )
    }

    // With `TopStart` alignment, the offset is measured from the parent's top-left corner. Because
    // the popup is focusable, dismiss events are sent to `onDismissRequest`, so the caller must
    // hide the popup there.
    Popup(
        alignment = Alignment.TopStart,
        offset = popupOffset,
        onDismissRequest = onDismissRequest,
        properties = PopupProperties(focusable = true),
    ) {
        val shadowRadius = dimensionResource(R.dimen.sw_28dp)
        val shadowOffsetY = dimensionResource(R.dimen.sw_8dp)
        val contentSpacing = dimensionResource(R.dimen.sw_12dp)
        // Modifier order matters here. The shadow is applied first so it sits beneath the
        // background. Both use the same shape, so their outlines match. Padding comes last so it
        // insets the content inside the shape. With the named sizes, the top inset is 10 + 16 = 26
        // dp, while each other side is 16 dp.
        Column(
            modifier = Modifier
                .width(popupWidth)
                .dropShadow(
                    shape = popupShape,
                    shadow = Shadow(
                        radius = shadowRadius,
                        color = MaterialTheme.colorScheme.feedReportPopupShadow,
                        offset = DpOffset(
                            x = 0.dp,
                            y = shadowOffsetY,
                        ),
                    ),
                )
                .background(
                    color = MaterialTheme.colorScheme.feedReportPopupBackground,
                    shape = popupShape,
                )
                .padding(
                    PaddingValues(
                        start = popupPadding,
                        top = popupCenterPaddingTop + popupPadding,
                        end = popupPadding,
                        bottom = popupPadding,
                    ),
                ),
            verticalArrangement = Arrangement.spacedBy(contentSpacing),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The avatar is cropped to fill a square anchored at its top and then clipped to a
            // circle. The purple background inside the clip shows through while the image loads or
            // if nothing is drawn. A null content description makes the avatar decorative for
            // accessibility services.
            AsyncImage(
                model = avatarUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                alignment = Alignment.TopCenter,
                modifier = Modifier
                    .size(avatarContainerSize)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.auxLightPurple),
            )

            AppThemeText(
                text = name,
                color = MaterialTheme.colorScheme.fontTitle,
                fontSize = dimensionResourceSp(R.dimen.sw_16sp),
                fontWeight = FontWeight.Bold,
            )

            // The chat button only invokes `onChatClick` and never calls `onDismissRequest`.
            // Closing the popup after a chat tap is left to the caller.
            ChatButton(onClick = onChatClick)
        }
    }
}

/**
 * Builds a fixed-size pill. The clip comes before the background and click modifiers, so both the
 * fill and the clickable area follow the rounded corners.
 */
@Composable
private fun ChatButton(onClick: () -> Unit) {
    // Brand-tinted button with a chat icon and label.
    val buttonWidth = dimensionResource(R.dimen.sw_192dp)
    val buttonHeight = dimensionResource(R.dimen.sw_40dp)
    val buttonCornerRadius = dimensionResource(R.dimen.sw_24dp)
    // The icon is kept small relative to the 16sp label so the two read as a single centred group.
    val chatIconSize = dimensionResource(R.dimen.sw_14dp)
    val buttonSpacing = dimensionResource(R.dimen.sw_8dp)
    val buttonFontSize = dimensionResourceSp(R.dimen.sw_16sp)
    val buttonLineHeight = dimensionResourceSp(R.dimen.sw_24sp)
    Row(
        modifier = Modifier
            .width(buttonWidth)
            .height(buttonHeight)
            .clip(RoundedCornerShape(buttonCornerRadius))
            .background(MaterialTheme.colorScheme.brandColor)
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = IconPack.Chat,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.fontTitleLight,
            modifier = Modifier.size(chatIconSize),
        )
        // This box is a fixed spacer between icon and label. Because the row uses
        // `Arrangement.Center`, the icon, gap and label are centred together as one group.
        Box(modifier = Modifier.width(buttonSpacing))
        // The label text comes from a string resource and shares the icon's light tint so it
        // contrasts with the brand background.
        AppThemeText(
            text = stringResource(R.string.feed_bot_profile_chat),
            color = MaterialTheme.colorScheme.fontTitleLight,
            fontSize = buttonFontSize,
            lineHeight = buttonLineHeight,
            fontWeight = FontWeight.Medium,
        )
    }
}
