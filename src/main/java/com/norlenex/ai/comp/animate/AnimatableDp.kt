package com.norlenex.ai.comp.animate

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp

/**
 * An Animatable of Dp that starts at initialValue and is kept across recompositions; a later
 * initialValue is ignored.
 */
@Composable
fun rememberAnimatableDp(initialValue: Dp): Animatable<Dp, AnimationVector1D> =
    remember { Animatable(initialValue, Dp.VectorConverter) }

/**
 * Jumps to targetValue without animating, ending any running animation.
 */
suspend fun Animatable<Dp, AnimationVector1D>.snapDpTo(targetValue: Dp) = snapTo(targetValue)
