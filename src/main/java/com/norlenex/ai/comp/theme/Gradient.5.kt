/*
 * Holds the app's shared gradient brushes in private top-level variables and exposes each one as
 * an extension property on ColorScheme. The getters ignore the receiver, so every ColorScheme
 * instance returns the same stored value. Each backing variable must be assigned before its getter
 * is first read, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.norlenex.ai.comp.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * All of these are lateinit, so there is no default brush. A read before assignment fails at
 * runtime instead of falling back to a theme color.
 */
private lateinit var limitedOfferButtonBrush: Brush
private lateinit var limitedOfferMainContentGradient: Brush
private lateinit var limitedOfferBackgroundGradient: Brush
private lateinit var voiceChatBlurGradient: Brush
private lateinit var voiceChatStatusIndicatorGradient: Brush
private lateinit var voiceFeedbackGradient: Brush
private lateinit var intimacyUpgradePopupContentGradient: Brush
private lateinit var memberCornerMarkV2GradientBrush: Brush
private lateinit var memberAvatarMaskV2GradientBrush: Brush
private lateinit var memberDefaultMaskV2GradientBrush: Brush
private lateinit var coinBenefitBorderBrush: Brush
private lateinit var coinBenefitBackgroundBrush: Brush
private lateinit var coinBestValueBorderBrush: Brush
private lateinit var coinBestValueBackgroundBrush: Brush
private lateinit var coinJoinMemberBackgroundBrush: Brush
private lateinit var coinLifeProBorderBrush: Brush
private lateinit var memberExperimentDecorateLineBrush: Brush
private lateinit var memberExperimentDecorateLineReverseBrush: Brush
/**
 * This stores colors instead of a Brush because xmas2025Button builds a new gradient on each call
 * with the requested alpha applied.
 */
private lateinit var xmas2025ButtonGradientColors: List<Color>
private lateinit var xmasMainConfirmGradientBrush: Brush

@get:Composable
val ColorScheme.limitedOfferButton: Brush
    get() = limitedOfferButtonBrush

@get:Composable
val ColorScheme.limitedOfferMainContent: Brush
    get() = limitedOfferMainContentGradient

@get:Composable
val ColorScheme.limitedOfferBackground: Brush
    get() = limitedOfferBackgroundGradient

@get:Composable
val ColorScheme.voiceChatBlur: Brush
    get() = voiceChatBlurGradient

@get:Composable
val ColorScheme.voiceChatStatusIndicator: Brush
    get() = voiceChatStatusIndicatorGradient

@get:Composable
val ColorScheme.voiceFeedbackBrush: Brush
    get() = voiceFeedbackGradient

/**
 * This property has no declared type, so Kotlin infers Brush from its backing variable.
 */
@get:Composable
val ColorScheme.intimacyUpgradePopupContentGradientBrush
    get() = intimacyUpgradePopupContentGradient

@get:Composable
val ColorScheme.memberCornerMarkV2Gradient: Brush
    get() = memberCornerMarkV2GradientBrush

@get:Composable
val ColorScheme.memberAvatarMaskV2Gradient: Brush
    get() = memberAvatarMaskV2GradientBrush

@get:Composable
val ColorScheme.memberDefaultMaskV2Gradient: Brush
    get() = memberDefaultMaskV2GradientBrush

@get:Composable
val ColorScheme.coinBenefitBorder: Brush
    get() = coinBenefitBorderBrush

@get:Composable
val ColorScheme.coinBenefitBackground: Brush
    get() = coinBenefitBackgroundBrush

@get:Composable
val ColorScheme.coinBestValueBorder: Brush
    get() = coinBestValueBorderBrush

@get:Composable
val ColorScheme.coinBestValueBackground: Brush
    get() = coinBestValueBackgroundBrush

@get:Composable
val ColorScheme.coinJoinMemberBackground: Brush
    get() = coinJoinMemberBackgroundBrush

@get:Composable
val ColorScheme.coinLifeProBorder: Brush
    get() = coinLifeProBorderBrush

/**
 * This is a plain function and can be called outside composition. Alpha replaces each stop's alpha
 * rather than scaling it. For example, alpha 0.5 gives every stop 0.5, and the default 1f makes
 * translucent stops fully opaque.
 */
fun ColorScheme.xmas2025Button(alpha: Float = 1f): Brush = Brush.horizontalGradient(
    xmas2025ButtonGradientColors.map { it.copy(alpha = alpha) }
)

@get:Composable
val ColorScheme.xmasMainConfirmGradient: Brush
    get() = xmasMainConfirmGradientBrush

@get:Composable
val ColorScheme.memberExperimentDecorateLine: Brush
    get() = memberExperimentDecorateLineBrush

/**
 * The reverse line reads its own variable, and nothing here derives it from the forward brush.
 */
@get:Composable
val ColorScheme.memberExperimentDecorateLineReverse: Brush
    get() = memberExperimentDecorateLineReverseBrush
