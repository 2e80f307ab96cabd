/*
 * Steps an Animatable progress value up to 0.8 in linear 0.2 increments. Each step is animated
 * over 300 ms and followed by a 300 ms pause.
 */
package com.norlenex.ai.compose.bot.step.model

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

// Advances the progress in steps toward the target while loading is still in progress.
suspend fun animateLoadingProgress(
    progressAnimation: Animatable<Float, AnimationVector1D>,
    isLoading: Boolean,
) {
    var currentProg = progressAnimation.value
    val targetProgress = 0.8f
    val incrementStep = 0.2f
    val delayTime = 300L
    // isLoading is a plain value fixed for this call. If it is false, nothing animates. If it is
    // true, the loop ends on its own only when progress reaches 0.8.
    while (isLoading && currentProg < targetProgress) {
        val nextProg = (currentProg + incrementStep).coerceAtMost(targetProgress)
        progressAnimation.animateTo(
            targetValue = nextProg,
            animationSpec = tween(
                durationMillis = delayTime.toInt(),
                easing = LinearEasing
            )
        )
        // This adds the full step rather than nextProg. Starting from 0.7, the animation stops at
        // 0.8 while currentProg becomes 0.9, which ends the loop.
        currentProg += incrementStep
        delay(delayTime)
    }
}
