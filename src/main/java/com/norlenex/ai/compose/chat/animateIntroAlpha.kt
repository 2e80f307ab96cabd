/*
 * Brings an alpha Animatable to 1 over 680 ms at a constant rate and suspends until it finishes;
 * starting from 0, it reaches 0.5 at 340 ms.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

internal suspend fun animateIntroAlpha(
    introAlpha: Animatable<Float, AnimationVector1D>,
) {
    introAlpha.animateTo(
        targetValue = 1f,
        animationSpec = tween(
            durationMillis = 680,
            easing = LinearEasing,
        ),
    )
}
