package com.norlenex.ai.comp.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Each value is a packed 0xAARRGGBB Long, with alpha in the top byte, so 0xFF means fully opaque.
 */
private val themeWhite = Color(0xFFFFFFFF)
private val bottomNavBackgroundColor = Color(0xFFF6F5FA)
/**
 * Alpha 0x29 is 41 of 255, about 16% opacity. The semi-transparent colors below follow the same
 * rule: 0x99 gives 60%, 0x66 gives 40%, and 0x80 gives about 50%.
 */
private val cardShadowColor = Color(0x299F91AC)
private val memberBenefitGroupTextColor = Color(0xB3FFECE3)
private val memberBenefitGroupBgColor = Color(0xFF312622)
private val memberBottomBarBgColor = Color(0x99605063)
private val memberBackgroundMaskColor = Color(0xFF1A1329)
private val memberNonSupportBlurBgColor = Color(0xB33A2B39)
private val closeButtonColor = Color(0xFFB9A8AF)
private val dragHandlerColor = Color(0xFFEBE3E6)
private val reviewActionColor = Color(0xFF0E9DDD)
private val reviewNormalActionColor = Color(0xFFD3D3D3)
private val reviewNewStarNormalBackgroundColor = Color(0x66252525)
private val reviewNewStarSelectBackgroundColor = Color(0xFFFFF873)
private val reviewNewStarNormalShadowColor = Color(0x26000000)
private val xmasPrimaryColor = Color(0xFF9C0A1C)
private val xmasBotButtonColor = Color(0xFFE74625)
private val xmasBgColor = Color(0xFF13543C)
private val xmasTextColor = Color(0xFF19471C)
private val xmasMemberBgColor = Color(0x800B4C45)
private val xmasTextOnBgColor = Color(0xFFF4D3AC)
private val xmasAccentAccentColor = Color(0xFFFFB059)
private val xmasCoinColor = Color(0xFFFFE489)
private val xmasBgTaskBannerColor = Color(0xFF8752FF)

val ColorScheme.bottomNavBackground
    @Composable get() = bottomNavBackgroundColor

val ColorScheme.cardShadow
    @Composable get() = cardShadowColor

val ColorScheme.memberBenefitGroupText
    @Composable get() = memberBenefitGroupTextColor

val ColorScheme.memberBenefitGroupBg
    @Composable get() = memberBenefitGroupBgColor

val ColorScheme.memberBottomBarBg
    @Composable get() = memberBottomBarBgColor

/**
 * This reuses the shared white constant, so changing themeWhite also changes this color.
 */
val ColorScheme.onMemberCornerMarkV2
    @Composable get() = themeWhite

val ColorScheme.memberBackgroundMask
    @Composable get() = memberBackgroundMaskColor

val ColorScheme.closeButton
    @Composable get() = closeButtonColor

val ColorScheme.dragHandler
    @Composable get() = dragHandlerColor

val ColorScheme.reviewAction
    @Composable get() = reviewActionColor

val ColorScheme.reviewNormalAction
    @Composable get() = reviewNormalActionColor

val ColorScheme.reviewNewStarNormalBackground
    @Composable get() = reviewNewStarNormalBackgroundColor

val ColorScheme.reviewNewStarSelectBackground
    @Composable get() = reviewNewStarSelectBackgroundColor

val ColorScheme.reviewNewStarNormalShadow
    @Composable get() = reviewNewStarNormalShadowColor

val ColorScheme.xmasPrimary
    @Composable get() = xmasPrimaryColor

val ColorScheme.xmasBotButton
    @Composable get() = xmasBotButtonColor

val ColorScheme.xmasBg
    @Composable get() = xmasBgColor

val ColorScheme.xmasText
    @Composable get() = xmasTextColor

val ColorScheme.xmasMemberBg
    @Composable get() = xmasMemberBgColor

val ColorScheme.xmasTextOnBg
    @Composable get() = xmasTextOnBgColor

val ColorScheme.xmasAccentAccent
    @Composable get() = xmasAccentAccentColor

val ColorScheme.xmasCoin
    @Composable get() = xmasCoinColor

val ColorScheme.xmasBgTaskBanner
    @Composable get() = xmasBgTaskBannerColor

val ColorScheme.memberNonSupportBlurBg
    @Composable get() = memberNonSupportBlurBgColor
