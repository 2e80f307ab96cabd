/*
 * Draws a bot avatar with an optional grade frame layered over it. A centered Box stacks the
 * circular avatar first and then, only for grades 3 through 5, a frame image, so the frame paints
 * on top. The frozen flag is passed to AvatarCircle and also turns the frame gray. The previews
 * show three states: no frame, a frame, and a frozen frame.
 */
package com.norlenex.ai.compose.intimacy

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp

import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * 亲密度专用头像组件（外圈框 + 内圈头像）。
 */
@Composable
fun IntimacyBotAvatar(
    url: String,
    gradeLevel: Int,
    isFrozen: Boolean,
    modifier: Modifier = Modifier,
    size: Dp = dimensionResource(R.dimen.sw_96dp),
    frameSize: Dp = dimensionResource(R.dimen.sw_94dp),
    avatarSize: Dp = dimensionResource(R.dimen.sw_64dp),
    showBorder: Boolean = true,
    @DrawableRes fallbackRes: Int? = null
) {
    // The Box takes `size`, and each child takes its own size. Centering keeps the avatar and
    // frame concentric even though the default avatarSize is smaller than frameSize.
    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        AvatarCircle(
            modifier = Modifier.size(avatarSize),
            url = url,
            contentDescription = null,
            fallbackRes = fallbackRes,
            gradeLevel = gradeLevel,
            isFrozen = isFrozen,
            showBorder = showBorder
        )

        // Grades outside 3..5, including 0 or negative values, draw no frame. Inside this range
        // the `else` branch can only mean grade 5.
        if (gradeLevel in 3..5) {
            val frameId = when (gradeLevel) {
                3 -> R.drawable.stub_avatar_hover_l3
                4 -> R.drawable.stub_avatar_hover_l4
                else -> R.drawable.stub_avatar_hover_l5
            }

            // A zero-saturation matrix renders the frame in grayscale. Null leaves the drawable's
            // own colors unchanged.
            val colorFilter = if (isFrozen) {
                ColorFilter.colorMatrix(
                    ColorMatrix().apply { setToSaturation(0f) }
                )
            } else null

            // FillBounds stretches the drawable to exactly frameSize, ignoring its aspect ratio.
            Image(
                painter = painterResource(frameId),
                contentDescription = null,
                modifier = Modifier.size(frameSize),
                contentScale = ContentScale.FillBounds,
                colorFilter = colorFilter
            )
        }
    }
}

@ThemePreviews
@Composable
private fun IntimacyBotAvatarNoFramePreview() = AppTheme {
    // Grade 0 is outside 3..5, so only the avatar circle is drawn.
    IntimacyBotAvatar(url = "", gradeLevel = 0, isFrozen = false)
}

@ThemePreviews
@Composable
private fun IntimacyBotAvatarWithFramePreview() = AppTheme {
    IntimacyBotAvatar(url = "", gradeLevel = 3, isFrozen = false)
}

@ThemePreviews
@Composable
private fun IntimacyBotAvatarFrozenPreview() = AppTheme {
    IntimacyBotAvatar(url = "", gradeLevel = 4, isFrozen = true)
}
