package com.norlenex.ai.comp.animate

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp

/**
 * An Animatable of Dp, remembered across recompositions; it starts at [initialValue] and keeps its
 * own value afterwards.
 */
@Composable
fun rememberAnimatableDp(initialValue: Dp): Animatable<Dp, AnimationVector1D> =
    remember { Animatable(initialValue, Dp.VectorConverter) }

/**
 * Jumps to [targetValue] at once, stopping any running animation.
 */
suspend fun Animatable<Dp, AnimationVector1D>.snapDpTo(targetValue: Dp) = snapTo(targetValue)
