/*
 * Brings an alpha Animatable to 1 linearly over 240 ms and suspends until done; starting from 0,
 * it rises by about 0.0042 per millisecond.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

internal suspend fun animateTitleAlpha(
    titleAlpha: Animatable<Float, AnimationVector1D>,
) {
    titleAlpha.animateTo(
        targetValue = 1f,
        animationSpec = tween(
            durationMillis = 240,
            easing = LinearEasing,
        ),
    )
}
