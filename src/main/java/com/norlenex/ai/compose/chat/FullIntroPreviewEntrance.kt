/*
 * Starts the full intro entrance by launching seven child coroutines in the receiver scope, one
 * per animated value, so the spacer heights, avatar scale and alpha fades run side by side rather
 * than one after another.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns as soon as all seven launches are started, not when they finish; cancelling the receiver
 * scope cancels every one of them.
 */
internal suspend fun CoroutineScope.runFullIntroEntrance(
    spacerHeightAnimatable: Animatable<Dp, AnimationVector1D>,
    fullHeight: MutableState<Dp>,
    titleSpacerHeight: Animatable<Dp, AnimationVector1D>,
    titleTargetHeight: Float,
    hoverTopHeight: Animatable<Dp, AnimationVector1D>,
    avatarScale: Animatable<Float, AnimationVector1D>,
    closeAlpha: Animatable<Float, AnimationVector1D>,
    titleAlpha: Animatable<Float, AnimationVector1D>,
    introAlpha: Animatable<Float, AnimationVector1D>
) {
    launch { animateFullIntroSpacer(spacerHeightAnimatable, fullHeight) }
    // The target height arrives as a Float and becomes Dp here, so 40f turns into 40.dp.
    launch { animateTitleSpacer(titleSpacerHeight, titleTargetHeight.dp) }
    launch { animateHoverTop(hoverTopHeight) }
    launch { animateAvatarScale(avatarScale) }
    launch { animateCloseAlpha(closeAlpha) }
    launch { animateTitleAlpha(titleAlpha) }
    launch { animateIntroAlpha(introAlpha) }
}
