/*
 * Moves a Dp Animatable in two steps, both scaled from fullHeight: first it passes half of
 * fullHeight to snapDpTo, then it animates over 680 ms to 40% of fullHeight.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

import com.norlenex.ai.comp.animate.snapDpTo

internal suspend fun animateFullIntroSpacer(
    spacerHeightAnimatable: Animatable<Dp, AnimationVector1D>,
    fullHeight: MutableState<Dp>,
) {
    // fullHeight.value is read here and again below, so a change between the two reads gives
    // different bases; with 500.dp the steps use 250.dp and then 200.dp.
    spacerHeightAnimatable.snapDpTo(fullHeight.value * 0.5f)
    spacerHeightAnimatable.animateTo(
        targetValue = fullHeight.value * 0.4f,
        animationSpec = tween(durationMillis = 680),
    )
}
