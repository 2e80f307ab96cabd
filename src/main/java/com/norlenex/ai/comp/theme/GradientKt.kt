/*
 * Exposes theme gradients as extension properties on ColorScheme, so a screen can read them from a
 * colour scheme the same way it reads ordinary colours. Each getter has no logic of its own and
 * returns a Brush with the same name stem, resolved within this theme package. Adding a new
 * gradient means defining that value and adding a matching forwarding property here.
 */
package com.norlenex.ai.comp.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush

// Composable accessors that expose the theme gradient brushes for chat, IAA,
// daily bonus, mine pro and new-user coin surfaces on a colour scheme.
val ColorScheme.chatIntimacyBackgroundGradientBrush: Brush
    @Composable
    get() = chatIntimacyBackgroundGradient

val ColorScheme.chatIntimacyBorderGradientBrush: Brush
    @Composable
    get() = chatIntimacyBorderGradient

val ColorScheme.chatFreeCountDownGradientBrush: Brush
    @Composable
    get() = chatFreeCountDownGradient

/**
 * The value returned here ends in GradientBrush rather than Gradient, unlike the chat getters
 * above, but it is still typed as a Brush.
 */
val ColorScheme.iaaCountdownBannerBackground: Brush
    @Composable
    get() = iaaCountdownBannerBackgroundGradientBrush

val ColorScheme.iaaDialogBackground: Brush
    @Composable
    get() = iaaDialogBackgroundGradientBrush

val ColorScheme.chatEditModeGradientBrush: Brush
    @Composable
    get() = chatEditModeGradient

val ColorScheme.chatIndicatorBackgroundGradientBrush: Brush
    @Composable
    get() = chatIndicatorBackgroundGradient

val ColorScheme.createBotFreeGenerationLimitGradientBrush: Brush
    @Composable
    get() = createBotFreeGenerationLimitGradient

val ColorScheme.dailyTaskBackgroundGradientBrush: Brush
    @Composable
    get() = dailyTaskBackgroundGradient

val ColorScheme.mineProActiveNormalTitleGradientBrush: Brush
    @Composable
    get() = mineProActiveNormalTitleGradient

val ColorScheme.mineProActiveProTitleGradientBrush: Brush
    @Composable
    get() = mineProActiveProTitleGradient

val ColorScheme.mineProActiveNormalButtonGradientBrush: Brush
    @Composable
    get() = mineProActiveNormalButtonGradient

val ColorScheme.dailyBonusConnectionGradientBrush: Brush
    @Composable
    get() = dailyBonusConnectionGradient

val ColorScheme.dailyBonusFolderBackgroundGradientBrush: Brush
    @Composable
    get() = dailyBonusFolderBackgroundGradient

val ColorScheme.dailyBonusCoinBackgroundGradientBrush: Brush
    @Composable
    get() = dailyBonusCoinBackgroundGradient

val ColorScheme.dailyBonusCoinBorderGradientBrush: Brush
    @Composable
    get() = dailyBonusCoinBorderGradient

val ColorScheme.notificationNewBackgroundGradientBrush: Brush
    @Composable
    get() = notificationNewBackgroundGradient

/**
 * The new-user coin getters follow the same pattern, with the property names dropping the Gradient
 * suffix that the returned values carry.
 */
val ColorScheme.newUserCoinDialogBackground: Brush
    @Composable
    get() = newUserCoinDialogBackgroundGradient

val ColorScheme.newUserCoinFreeCoinBackground: Brush
    @Composable
    get() = newUserCoinFreeCoinBackgroundGradient
