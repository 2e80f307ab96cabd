/*
 * Exposes theme gradients as Brush extension properties on ColorScheme, so UI code can read them
 * the same way it reads scheme colors. Most getters return a named gradient value unchanged. The
 * role-play story card getter is the only one that chooses its brush, based on the current layout
 * direction. Every getter is @Composable, so each one can only be read during composition.
 */
package com.norlenex.ai.comp.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * 半透明遮罩的反向渐变
 */
val ColorScheme.markBackReversedGroundBrush
    @Composable
    get() = themeMaskReversedGradient

/**
 * 图片hint遮罩
 */
val ColorScheme.imageHintMaskBrush
    @Composable
    get() = imageHintMaskGradient

/**
 * chat bot 能力标签的渐变
 */
val ColorScheme.chatBotAbilityGradientBrush
    @Composable
    get() = chatBotAbilityGradient

/**
 * memory页面背景的渐变
 */
val ColorScheme.memoryBackgroundGradientBrush
    @Composable
    get() = memoryBackgroundGradient

/**
 * store 页面的 app名称的渐变
 * 这里的渐变是横向的
 */
val ColorScheme.storeAppNameGradientHorizontalBrush
    @Composable
    get() = storeAppNameGradientHorizontal

/**
 * store 页面的 app名称的渐变
 * 这里的渐变是纵向的
 */
val ColorScheme.storeAppNameGradientVerticalBrush
    @Composable
    get() = storeAppNameGradientVertical

/**
 * 会员折扣标签文字的渐变
 */
val ColorScheme.memberDiscountMarkTextGradientBrush
    @Composable
    get() = memberDiscountMarkTextGradient

val ColorScheme.memberDialogGradientBrush
    @Composable
    get() = memberDialogGradient

val ColorScheme.dressUpPopupGradientBrush
    @Composable
    get() = dressUpPopupGradient

// In right-to-left layouts the card gradient is rebuilt from transparent to the mask color.
val ColorScheme.rolePlayStoryCardGradientBrush
    @Composable
    get() = if (LocalLayoutDirection.current == LayoutDirection.Rtl) {
        // With four colors and no explicit stops, the colors sit at 0, 1/3, 2/3 and 1. The fade
        // from transparent is therefore over by the first third, and the rest is solid mask color.
        // The default start and end offsets run the gradient diagonally from top-left toward
        // bottom-right.
        Brush.linearGradient(listOf(Color.Transparent, themeBackgroundOnMaskBlack, themeBackgroundOnMaskBlack, themeBackgroundOnMaskBlack))
    } else {
        // Left-to-right layouts get the shared gradient value as is, with no new brush built.
        rolePlayStoryCardGradient
    }

val ColorScheme.rolePlayStoryBorderGradientBrush
    @Composable
    get() = rolePlayStoryBorderGradient

val ColorScheme.intimacyProgressGradientBrush
    @Composable
    get() = intimacyProgressGradient

val ColorScheme.intimacyBackgroundGradientBrush
    @Composable
    get() = intimacyBackgroundGradient

val ColorScheme.intimacyUpgradeDescBackgroundGradientBrush
    @Composable
    get() = intimacyUpgradeDescBackgroundGradient

val ColorScheme.intimacyStatusCriticalHorizontalGradientBrush
    @Composable
    get() = intimacyStatusCriticalHorizontalGradient

val ColorScheme.intimacyStatusCriticalBorderHorizontalGradientBrush
    @Composable
    get() = intimacyStatusCriticalBorderHorizontalGradient

val ColorScheme.freeLimitDialogInnerBorderGradientBrush
    @Composable
    get() = freeLimitDialogInnerBorderGradient

val ColorScheme.intimacyLockBackgroundGradientBrush
    @Composable
    get() = intimacyLockBackgroundGradient
