/*
 * Supplies shared navigation transitions, namely a fade in, a fade out and both paired as one
 * content transform, all driven by a single spring setting.
 */
package com.norlenex.ai.comp.nav

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut

object NavTransitions {
    /**
     * Each call builds a new spring. Being generic lets one setting serve any animated type, and
     * both fades pass no threshold.
     */
    fun <T> animationSpec(
        visibilityThreshold: T? = null
    ): FiniteAnimationSpec<T> = spring(
        dampingRatio = 0.8f,
        stiffness = 500f,
        visibilityThreshold = visibilityThreshold
    )

    val fadeIn: EnterTransition = fadeIn(animationSpec())

    val fadeOut: ExitTransition = fadeOut(animationSpec())

    val fadeInOut: ContentTransform = ContentTransform(
        targetContentEnter = fadeIn,
        initialContentExit = fadeOut
    )
}
