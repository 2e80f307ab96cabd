/*
 * Springs a rotation Animatable to 30 with medium-low stiffness, suspending until the animation
 * ends or is cancelled.
 */
package com.norlenex.ai.compose.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

suspend fun animateRotateDegreeTo30(
    rotateDegree: Animatable<Float, AnimationVector1D>
) {
    val spring = spring<Float>(stiffness = Spring.StiffnessMediumLow)
    rotateDegree.animateTo(30f, spring)
}
