/*
 * Springs a rotation Animatable back to 0 with the same medium-low stiffness as the 30 helper,
 * suspending until it settles or is cancelled.
 */
package com.norlenex.ai.compose.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

suspend fun animateRotateDegreeToZero(
    rotateDegree: Animatable<Float, AnimationVector1D>
) {
    val spring = spring<Float>(stiffness = Spring.StiffnessMediumLow)
    rotateDegree.animateTo(0f, spring)
}
