/*
 * Animates a Dp Animatable from its current height to titleTargetHeight over 680 ms with tween's
 * default easing, suspending until the animation ends.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.Dp

internal suspend fun animateTitleSpacer(
    titleSpacerHeight: Animatable<Dp, AnimationVector1D>,
    titleTargetHeight: Dp,
) {
    titleSpacerHeight.animateTo(
        targetValue = titleTargetHeight,
        animationSpec = tween(durationMillis = 680),
    )
}
