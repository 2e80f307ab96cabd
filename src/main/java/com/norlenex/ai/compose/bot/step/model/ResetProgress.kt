/*
 * Jumps the progress animation straight back to zero without animating, stopping any running
 * animation.
 */
package com.norlenex.ai.compose.bot.step.model

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun resetProgress(progressAnimation: Animatable<Float, AnimationVector1D>) {
    progressAnimation.snapTo(0f)
}
