/*
 * Animates a Float Animatable from its current value to 1.06 over four seconds.
 */
package com.norlenex.ai.compose.member

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

private suspend fun animateMemberBackgroundScale(scale: Animatable<Float, AnimationVector1D>) {
    // Linear easing keeps the scale growing at a constant rate, and the call suspends until the
    // target is reached or the animation is cancelled.
    scale.animateTo(
        targetValue = 1.06f,
        animationSpec = tween(
            durationMillis = 4000,
            easing = LinearEasing
        )
    )
}
