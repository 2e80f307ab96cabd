/*
 * Draws a full-width continue button for a numbered step flow and animates it each time the step
 * changes. The transition compares the new step with the old one. Moving forward fades and scales
 * the new button in after a configurable delay while the old one slides away. Moving back slides
 * the new button in after a fixed pause. Slide directions are mirrored for right-to-left layouts,
 * and while loading the button is disabled and shows a spinner instead of its label.
 */
package com.norlenex.ai.compose.register.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.resources.R

@Composable
fun AnimatedContinueButton(
    currentStep: Int,
    onClick: () -> Unit = {},
    forwardShowDelay: Int = 800,
    isLoading: Boolean = false
) {
    val layoutDirection = LocalLayoutDirection.current
    val isRtl = layoutDirection == LayoutDirection.Rtl

    // Remembered with isRtl and forwardShowDelay as keys, so AnimatedContent keeps the same spec
    // object across recompositions until either value changes.
    val transitionSpec: AnimatedContentTransitionScope<Int>.() -> ContentTransform = remember(isRtl, forwardShowDelay) {
        {
            // Only a rise in step, such as 1 to 2, counts as forward; an equal or lower step takes
            // the backward branch.
            val isForward = targetState - initialState > 0
            // Used as the tween duration in milliseconds (tween's first argument); the second
            // argument is the start delay.
            val animationDelay = 400
            if (isForward) {
                // With the default of 800, the old button finishes its 400 ms slide-out before the
                // new one starts fading in and growing from 80% scale.
                fadeIn(
                    animationSpec = tween(
                        animationDelay, forwardShowDelay
                    ), initialAlpha = 0f
                ).plus(
                    scaleIn(
                        animationSpec = tween(
                            animationDelay, forwardShowDelay
                        ), initialScale = 0.8f
                    )
                ) togetherWith fadeOut(targetAlpha = 0f).plus(
                    slideOutHorizontally(animationSpec = tween(animationDelay, 0)) {
                        // The offset is the full content width: negative leaves to the left in
                        // left-to-right layouts, positive to the right in right-to-left ones.
                        if (isRtl) {
                            it
                        } else {
                            -it
                        }
                    }
                )
            } else {
                // Going back, the new button fades in at once but only starts sliding in from the
                // leading side after 500 ms, while the old one slides out toward the trailing
                // side.
                fadeIn(initialAlpha = 0f).plus(
                    slideInHorizontally(animationSpec = tween(animationDelay, 500)) {
                        if (isRtl) {
                            it
                        } else {
                            -it
                        }
                    }
                ) togetherWith fadeOut(targetAlpha = 0f).plus(
                    slideOutHorizontally(animationSpec = tween(animationDelay, 0)) {
                        if (isRtl) {
                            -it
                        } else {
                            it
                        }
                    }
                )
            }
        }
    }

    AnimatedContent(
        targetState = currentStep, transitionSpec = transitionSpec
    ) { step ->
        // No button is shown before the first step
        if (step < 1) return@AnimatedContent

        // Disabled while isLoading is true, so onClick cannot fire again until loading ends.
        Button(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.sw_48dp)),
            enabled = !isLoading,
            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)),
            colors = ButtonStyles.defaultButtonStyle()
        ) {
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = dimensionResource(R.dimen.sw_2dp)
                )
            } else {
                // The dimension's raw number is reused as sp, so 16 becomes 16.sp.
                AppThemeText(
                    text = stringResource(R.string.register_continue),
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
