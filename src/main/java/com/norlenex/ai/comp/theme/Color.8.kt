package com.norlenex.ai.comp.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val themeWhite = Color(0xFFFFFFFF)
private val themeBrandColor = Color(0xFF9668FF)
private val intimacyDetailFrozenBgColor = Color(0xFF86A9FF)
private val intimacyHeartShadowColor = Color(0xFF6B3075)
private val intimacyHeartGlowColor = Color(0xFFF8D0FF)
private val intimacyHeartFrozenShadowColor = Color(0xFF46516C)
private val intimacyHeartFrozenGlowColor = Color(0xFFE2E8FF)
private val intimacyHeartFrozenColor = Color(0xFF86A9FF)
private val intimacyDetailAvatarBorderL5Color = Color(0xFFFFA8DF)
private val intimacyGiftSelectedColor = Color(0xFF9769FF)
val couponCongratsShadowColor = Color(0xFFFFE999)
val couponDiscountTextColor = Color(0xFF653111)
/**
 * An alpha byte of 0x33 is 51/255, which is white at 20% opacity.
 */
val onboardingArrowButtonBackground = Color(0x33FFFFFF)
/**
 * An alpha byte of 0x66 is 102/255, which is white at 40% opacity.
 */
val onboardingVideoProgressTrackColor = Color(0x66FFFFFF)
/**
 * This is themeAuxGrayColor at 5% alpha, so the card is only faintly tinted over what lies beneath
 * it.
 */
val themeFeedNoticeCardBackground = themeAuxGrayColor.copy(alpha = 0.05f)
val themeFeedReportSheetBackground = surfaceContainerLowestLight
val themeFeedReportSheetDragHandle = Color(0xFFCCCCCC)
/**
 * This aliases the sheet background, which is surfaceContainerLowestLight, a light-scheme value
 * even when a dark scheme is active.
 */
val themeFeedReportPopupBackground = themeFeedReportSheetBackground
val themeFeedReportPopupShadow = Color.Black.copy(alpha = 0.1f)
val themeFeedTagColor = Color(0xFF3B82F6)

/**
 * These getters ignore the ColorScheme receiver and return fixed colors, so they stay the same in
 * light, dark and dynamic schemes.
 */
val ColorScheme.intimacyDetailFrozenBg: Color
    @Composable get() = intimacyDetailFrozenBgColor
val ColorScheme.intimacyHeartShadow: Color
    @Composable get() = intimacyHeartShadowColor
val ColorScheme.intimacyHeartGlow: Color
    @Composable get() = intimacyHeartGlowColor
val ColorScheme.intimacyHeartFrozenShadow: Color
    @Composable get() = intimacyHeartFrozenShadowColor
val ColorScheme.intimacyHeartFrozenGlow: Color
    @Composable get() = intimacyHeartFrozenGlowColor
val ColorScheme.intimacyHeartFrozen: Color
    @Composable get() = intimacyHeartFrozenColor
val ColorScheme.intimacyDetailAvatarBorderL5: Color
    @Composable get() = intimacyDetailAvatarBorderL5Color
val ColorScheme.intimacyGiftSelected: Color
    @Composable get() = intimacyGiftSelectedColor
val ColorScheme.couponCongratsShadow: Color
    @Composable get() = couponCongratsShadowColor
val ColorScheme.couponDiscountText: Color
    @Composable get() = couponDiscountTextColor
/**
 * Claim text reuses the discount text color, so changing couponDiscountTextColor recolors both.
 */
val ColorScheme.couponClaimText: Color
    @Composable get() = couponDiscountTextColor
val ColorScheme.onboardingArrowButton: Color
    @Composable get() = onboardingArrowButtonBackground
val ColorScheme.innerVoiceTitleBorder: Color
    /**
     * This is the brand color at 40% alpha, and a new Color is built on every read.
     */
    @Composable get() = themeBrandColor.copy(alpha = 0.4f)
val ColorScheme.onboardingVideoProgressTrack: Color
    @Composable get() = onboardingVideoProgressTrackColor
val ColorScheme.onboardingVideoProgressIndicator: Color
    @Composable get() = themeWhite
val ColorScheme.feedNoticeCardBackground: Color
    @Composable get() = themeFeedNoticeCardBackground
val ColorScheme.feedReportSheetBackground: Color
    @Composable get() = themeFeedReportSheetBackground
val ColorScheme.feedReportSheetDragHandle: Color
    @Composable get() = themeFeedReportSheetDragHandle
val ColorScheme.feedReportPopupBackground: Color
    @Composable get() = themeFeedReportPopupBackground
val ColorScheme.feedReportPopupShadow: Color
    @Composable get() = themeFeedReportPopupShadow
val ColorScheme.feedTagColor: Color
    @Composable get() = themeFeedTagColor
