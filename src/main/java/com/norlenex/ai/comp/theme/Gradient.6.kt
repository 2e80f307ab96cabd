/*
 * Exposes named gradient brushes as extension properties on the Material 3 ColorScheme, so
 * composables read them next to ordinary scheme colors. Most getters return a brush value by name.
 * gradientMomentImageBackground builds a new gradient from brandColor on each read, and
 * chatCardOverlayGradientBrush is kept across recompositions with remember.
 */
package com.norlenex.ai.comp.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Brush

/**
 * Sets every gradientMemberColors entry to the same alpha, replacing its own alpha, and spreads
 * the colors left to right. For example, alpha 0.5f makes each color half transparent. A new Brush
 * is built on every call.
 */
fun ColorScheme.gradientMemberAlpha(alpha: Float): Brush {
    val colors = gradientMemberColors.map { it.copy(alpha = alpha) }
    return Brush.horizontalGradient(colors)
}

val ColorScheme.gradientMember: Brush
    @Composable get() = gradientMemberBrush

val ColorScheme.modelChooseTitleBackgroundGradient: Brush
    @Composable get() = modelChooseTitleBackgroundGradientBrush

val ColorScheme.memberExperimentDecorateBackground: Brush
    @Composable get() = memberExperimentDecorateBackgroundBrush

val ColorScheme.memberExperimentDecoratePopupBackground: Brush
    @Composable get() = memberExperimentDecoratePopupBackgroundBrush

val ColorScheme.subscriptionRetentionContentBackground: Brush
    @Composable get() = subscriptionRetentionContentBackgroundBrush

val ColorScheme.subscriptionRetentionContentBorder: Brush
    @Composable get() = subscriptionRetentionContentBorderBrush

val ColorScheme.modelChooseBackgroundGradient: Brush
    @Composable get() = modelChooseBackgroundGradientBrush

val ColorScheme.gradientMemberWeak: Brush
    @Composable get() = gradientMemberWeakBrush

/**
 * Fades brandColor from 80% opacity at the top to 60% at the bottom. The brush is not remembered,
 * so each read creates a new one.
 */
val ColorScheme.gradientMomentImageBackground: Brush
    @Composable get() = Brush.verticalGradient(
        colors = listOf(
            brandColor.copy(alpha = 0.8f),
            brandColor.copy(alpha = 0.6f)
        )
    )

val ColorScheme.innerVoiceTitleBackground
    @Composable get() = innerVoiceTitleBackgroundGradientBrush

val ColorScheme.innerVoiceButtonBackground
    @Composable get() = innerVoiceButtonBackgroundGradientBrush

val ColorScheme.gradientBackgroundDarker
    @Composable get() = gradientBackgroundDarkerBrush

val ColorScheme.chatWeekLimitOfferBackgroundGradient
    @Composable get() = chatWeekLimitOfferBackgroundGradientBrush

val ColorScheme.weeklyPopupCountdownBackground
    @Composable get() = weeklyPopupCountdownBackgroundBrush

val ColorScheme.countdownBackground
    @Composable get() = countdownBackgroundBrush

/**
 * remember has no keys, so each call site creates the overlay brush once and keeps it even if the
 * color scheme changes.
 */
val ColorScheme.chatCardOverlayGradientBrush: Brush
    @Composable get() = remember {
        ChatCardOverlayGradient()
    }

val ColorScheme.dressUpCountdown
    @Composable get() = dressUpCountdownGradient
