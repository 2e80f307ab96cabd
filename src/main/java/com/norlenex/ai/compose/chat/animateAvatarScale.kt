/*
 * Grows a scale Animatable from whatever value it currently holds to 1.2 at a constant rate over
 * 480 ms, suspending the caller until the animation ends.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

internal suspend fun animateAvatarScale(
    avatarScale: Animatable<Float, AnimationVector1D>,
) {
    avatarScale.animateTo(
        targetValue = 1.2f,
        animationSpec = tween(
            durationMillis = 480,
            easing = LinearEasing,
        ),
    )
}
