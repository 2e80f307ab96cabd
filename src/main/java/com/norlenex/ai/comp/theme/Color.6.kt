package com.norlenex.ai.comp.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Private colour constants and the composable extension properties that read them from a ColorScheme.

// 紫色主题（Purple）
private val themePurpleSuperLiteAlpha = Color(0x0F9668FF) // superlite + alpha
private val themeBlackSurfaceColor = Color(0xFF252525)
private val themeOnBlackSurfaceColor = Color(0xFFE8E8E8)
private val themeProContainerColor = Color(0xFF333333)
private val themeOnProContainerColor = Color(0xFFFFFFFF)
private val extraCoinsColor = Color(0xFFF098FF)
/**
 * Alpha 0x66 is 102/255, so 40% opacity.
 */
private val backgroundImageSelectionColor = Color(0x66999999) // 0x66
private val borderImageSelectionColor = Color(0xFFFAFAF3)
// 会员页面
private val memberNonSupportBlurBottomBarBgColor = Color(0xFF45384C)
// 限时优惠页面
private val weeklyOfferCloseColor = Color(0xFFFF6898)
/**
 * Same value as weeklyOfferCloseColor but a separate constant, so either can change alone.
 */
private val weeklyOfferMainButtonBgColor = Color(0xFFFF6898)
/**
 * Alpha 0x26 is 38/255, about 15% opacity.
 */
private val renewalPriceCardBackgroundColor = Color(0x26D16D3E) // 0x26
private val themeBrandColor = Color(0xFF9668FF)
/**
 * Same ARGB value as themePurpleSuperLiteAlpha: the brand purple at alpha 0x0F, 15/255 ≈ 6%
 * opacity.
 */
private val themeBrandColorSuperLite = Color(0x0F9668FF) // superlite + alpha
private val themeAuxGrayColor = Color(0xFF9F91AC)
private val themeAuxAlertColor = Color(0xFFEE4F4F)
private val themeAuxIntimacyColor = Color(0xFFEA68FF)
private val themeAuxLightPurple = Color(0xFFD0BBFF)
private val themeSecondaryTextColor = Color(0xFF999999)
private val themeBackgroundDarkColor = Color(0xFF333333)
private val textBackgroundMeColor = Color(0xFF696271)
private val textEmphasisColor = Color(0xFFDCD1F6)
private val themeFontTitleLightColor = Color(0xFFFFFFFF)

@get:Composable
val ColorScheme.memberNonSupportBlurBottomBarBg: Color get() = memberNonSupportBlurBottomBarBgColor

@get:Composable
val ColorScheme.themeBlackSurface: Color get() = themeBlackSurfaceColor

@get:Composable
val ColorScheme.themeOnBlackSurface: Color get() = themeOnBlackSurfaceColor

@get:Composable
val ColorScheme.weeklyOfferClose: Color get() = weeklyOfferCloseColor

@get:Composable
val ColorScheme.weeklyOfferMainButtonBg: Color get() = weeklyOfferMainButtonBgColor

@get:Composable
val ColorScheme.renewalPriceCardBackground: Color get() = renewalPriceCardBackgroundColor

/**
 * Shares themeBackgroundDarkColor with backgroundDark; editing that constant changes both.
 */
@get:Composable
val ColorScheme.onMemberGradientButton: Color get() = themeBackgroundDarkColor

@get:Composable
val ColorScheme.brandColor: Color get() = themeBrandColor

@get:Composable
val ColorScheme.brandColorSuperLite: Color get() = themeBrandColorSuperLite

@get:Composable
val ColorScheme.themeProContainer: Color get() = themeProContainerColor

@get:Composable
val ColorScheme.onProContainer: Color get() = themeOnProContainerColor

@get:Composable
val ColorScheme.backgroundImageSelection: Color get() = backgroundImageSelectionColor

@get:Composable
val ColorScheme.borderImageSelection: Color get() = borderImageSelectionColor

@get:Composable
val ColorScheme.extraCoins: Color get() = extraCoinsColor

@get:Composable
val ColorScheme.textBackgroundMe: Color get() = textBackgroundMeColor

@get:Composable
val ColorScheme.textEmphasis: Color get() = textEmphasisColor

@get:Composable
val ColorScheme.fontTitleLight: Color get() = themeFontTitleLightColor

/**
 * Returns a fixed purple, not a tint of the scheme's primary.
 */
@get:Composable
val ColorScheme.primarySuperLiteAlpha: Color get() = themePurpleSuperLiteAlpha

@get:Composable
val ColorScheme.auxGray: Color get() = themeAuxGrayColor

@get:Composable
val ColorScheme.auxAlert: Color get() = themeAuxAlertColor

@get:Composable
val ColorScheme.auxIntimacy: Color get() = themeAuxIntimacyColor

@get:Composable
val ColorScheme.auxLightPurple: Color get() = themeAuxLightPurple

@get:Composable
val ColorScheme.secondaryText: Color get() = themeSecondaryTextColor

@get:Composable
val ColorScheme.backgroundDark: Color get() = themeBackgroundDarkColor
