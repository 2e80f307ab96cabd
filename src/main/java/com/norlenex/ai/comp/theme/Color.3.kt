package com.norlenex.ai.comp.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Private colour constants and the composable getters on ColorScheme that return the theme's
// named colours.

private val themePrimaryLight = Color(0xFFD0BBFF)

/**
 * Each hex value reads as 0xAARRGGBB, so the first byte is alpha and 0xFF is fully opaque.
 */
private val themePurpleSuperLite = Color(0xFFF7F2FE)
private val themeWhite = Color(0xFFFFFFFF)
private val themeBlack = Color(0xFF0E0C13)


/**
 * Hover grey color for main UI elements (0x66 ≈ 0.4f alpha)
 */
private val hoverGreyMainColor = Color(0x66666666)

private val discoverFilterBorderUnselectedColor = Color(0xFFE7E7E7)
private val themeButtonGradientStart = Color(0xFFF3CEBC)
private val themeButtonGradientEnd = Color(0xFFF7A782)
private val themeGolden = Color(0xFFC4701C)
private val themeGoldenEndColor = Color(0xFFFFDDCD)
private val coinNumberColor = Color(0xFFD16D3E)

/**
 * This has the same value as onDarkBackgroundTextColor but is a separate constant, so changing one
 * leaves the other as it is.
 */
private val onLiteButtonColorLite = Color(0xFFFFBEA0)
private val onLiteButtonColorDark = Color(0xFF35251C)
private val onDarkBackgroundTextColor = Color(0xFFFFBEA0)

private val bgMemberBase = Color(0xFF1A1329)
/**
 * An alpha of 0x99 is 153/255, which is 0.6 opacity.
 */
private val themeImageUnlockMask = Color(0x99B4ACC7)

//  === Intimacy Module Colors ===
private val intimacyProgressBarBackground = Color(0x1A9F91AC)
private val intimacyProgressColor = Color(0xFFEA68FF)
/**
 * An alpha of 0x0F is 15/255, about 0.06 opacity.
 */
private val intimacyScoreBackgroundColor = Color(0x0F9668FF)
private val intimacyUpgradeDisabledBackgroundColor = Color(0x0F9F91AC)
private val intimacyStatusNormalBackgroundColor = Color(0x99000000)

/**
 * copy replaces the opaque 0xFF alpha with 0.9. This runs once, when the file is initialised.
 */
private val themeStoryBotBackground = Color(0xFF5F527C).copy(alpha = 0.9f)

/**
 * These getters never read the receiver, so each returns one fixed colour whatever ColorScheme is
 * active.
 */
val ColorScheme.coinNumber: Color
    @Composable get() = coinNumberColor


val ColorScheme.onDarkBackgroundText: Color
    @Composable get() = onDarkBackgroundTextColor

val ColorScheme.buttonGradientStart: Color
    @Composable get() = themeButtonGradientStart


val ColorScheme.buttonGradientEnd: Color
    @Composable get() = themeButtonGradientEnd

val ColorScheme.onLiteButtonLite: Color
    @Composable get() = onLiteButtonColorLite

val ColorScheme.onLiteButtonDark: Color
    @Composable get() = onLiteButtonColorDark

val ColorScheme.primarySuperLite: Color
    @Composable get() = themePurpleSuperLite

val ColorScheme.memberContainer: Color
    @Composable get() = bgMemberBase

val ColorScheme.themeGoldenText: Color
    @Composable get() = themeGolden

val ColorScheme.themeGoldenEnd: Color
    @Composable get() = themeGoldenEndColor

val ColorScheme.imageUnlockMask: Color
    @Composable get() = themeImageUnlockMask

val ColorScheme.primaryLite: Color
    @Composable get() = themePrimaryLight

/**
 * Intimacy Module Colors
 */
val ColorScheme.intimacyProgressBarBg: Color
    @Composable get() = intimacyProgressBarBackground

val ColorScheme.intimacyPrimary: Color
    @Composable get() = intimacyProgressColor

val ColorScheme.onIntimacyPrimary: Color
    @Composable get() = themeWhite

val ColorScheme.intimacyScoreBackground: Color
    @Composable get() = intimacyScoreBackgroundColor

val ColorScheme.intimacyUpgradeDisabledBackground: Color
    @Composable get() = intimacyUpgradeDisabledBackgroundColor

val ColorScheme.intimacyStatusNormalBackground: Color
    @Composable get() = intimacyStatusNormalBackgroundColor

val ColorScheme.storyBotBackground: Color
    @Composable get() = themeStoryBotBackground

val ColorScheme.hoverGreyMain: Color
    @Composable get() = hoverGreyMainColor

val ColorScheme.discoverFilterBorderUnselected: Color
    @Composable get() = discoverFilterBorderUnselectedColor

val ColorScheme.previewDialogMask: Color
    /**
     * The alpha is reapplied on every read and overrides the opaque alpha of themeBlack.
     */
    @Composable get() = themeBlack.copy(alpha = 0.6f)

val ColorScheme.previewActionButtonBackground: Color
    /**
     * This is based on Color.Black, not themeBlack, so it differs slightly from previewDialogMask.
     */
    @Composable get() = Color.Black.copy(alpha = 0.6f)
