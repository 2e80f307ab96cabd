/*
 * Raises an alpha Animatable to 1 after a 240 ms pause, then animates it over 480 ms at a constant
 * rate.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

import kotlinx.coroutines.delay

import kotlin.time.Duration.Companion.milliseconds

internal suspend fun animateCloseAlpha(
    closeAlpha: Animatable<Float, AnimationVector1D>,
) {
    // If the coroutine is cancelled during this pause, the alpha is never changed; otherwise the
    // whole call takes about 720 ms.
    delay(240.milliseconds)

    closeAlpha.animateTo(
        targetValue = 1f,
        animationSpec = tween(
            durationMillis = 480,
            easing = LinearEasing,
        ),
    )
}
