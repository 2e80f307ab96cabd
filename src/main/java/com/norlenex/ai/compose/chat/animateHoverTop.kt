/*
 * Shrinks a Dp Animatable to 0.dp over one second and suspends until it finishes; with no easing
 * given, tween uses its default FastOutSlowIn curve.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal suspend fun animateHoverTop(
    hoverTopHeight: Animatable<Dp, AnimationVector1D>,
) {
    hoverTopHeight.animateTo(
        targetValue = 0.dp,
        animationSpec = tween(durationMillis = 1000),
    )
}
