package com.norlenex.ai.comp.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Card & Surface
private val dressUpBgEndColor = Color(0xFFF2ECFF)

// Backgrounds, member and font colors
private val themeBackgroundLiteGrayColor = Color(0xFF666666)
/**
 * Literals are 0xAARRGGBB; a leading FF means fully opaque.
 */
private val themeOnDarkBackgroundTextColor = Color(0xFFFFFFFF)
private val themeBackgroundDarkMain = Color(0xFF252525)
private val themeBackgroundDarkerMain = Color(0xFF0E0C13)
private val themeMemberPrimaryColor = Color(0xFFD16D3E)
private val themeMemberLiteGoldenColor = Color(0xFFFFECE3)
private val themeOnGradientMemberColor = Color(0xFFA13300)
private val themeMemberLikeGoldenColor = Color(0xFFFFBEA0)
/**
 * Same ARGB value as themeBackgroundDarkerMain but a separate property, so either can change
 * alone.
 */
private val themeFontTitleColor = Color(0xFF0E0C13)
private val themeFontHintColor = Color(0xFF999999)
/**
 * Same value as themeBackgroundLiteGrayColor; editing one does not change the other.
 */
private val themeFontSecondaryColor = Color(0xFF666666)
private val themeFontHintBrandColor = Color(0xFF7F7589)
private val themeOnBlackSurfaceTextColor = Color(0xFFF6F5FA)
private val backgroundDarkGrayColor = Color(0xFF333333)

// Chat Mode Card
private val chatModeCardBackgroundColor = Color(0x0F9668FF)
/**
 * Tracks themeBrandColor, so changing the brand color also changes the selected card border.
 */
private val chatModeCardSelectedBorderColor = themeBrandColor

// Chat Banners
private val chatBannerControlsBackgroundColor = Color.Black.copy(alpha = 0.8f)
/**
 * Alpha 0.9 keeps about 230 of 255 (0xE6), letting a little of what lies behind show through.
 */
private val chatBannerContentBackgroundColor = themeBlackSurfaceColor.copy(alpha = 0.9f)
private val chatBannerPrimaryTextColor = Color(0xFFF5F5F5)
private val chatBannerSecondaryTextColor = Color(0xFF9F9EAA)

// Regenerate Chip & Misc
private val regenerateChipBorderColor = Color(0xFF9F91AC).copy(alpha = 0.2f)
private val intimacyDetailNormalBgColor = Color(0xFFFF80B5)

/**
 * Provides direct access to brand-specific colors within the MaterialTheme.
 */
val ColorScheme.backgroundLiteGray: Color @Composable get() = themeBackgroundLiteGrayColor
val ColorScheme.onBackgroundDarkText: Color @Composable get() = themeOnDarkBackgroundTextColor
val ColorScheme.backgroundDarkMain: Color @Composable get() = themeBackgroundDarkMain
val ColorScheme.backgroundDarkerMain: Color @Composable get() = themeBackgroundDarkerMain
val ColorScheme.memberPrimary: Color @Composable get() = themeMemberPrimaryColor
val ColorScheme.memberLiteGolden: Color @Composable get() = themeMemberLiteGoldenColor
val ColorScheme.onGradientMember: Color @Composable get() = themeOnGradientMemberColor
val ColorScheme.memberLikeGolden: Color @Composable get() = themeMemberLikeGoldenColor
val ColorScheme.fontTitle: Color @Composable get() = themeFontTitleColor
val ColorScheme.fontHint: Color @Composable get() = themeFontHintColor
val ColorScheme.fontSecondary: Color @Composable get() = themeFontSecondaryColor
val ColorScheme.fontHintBrand: Color @Composable get() = themeFontHintBrandColor
val ColorScheme.onBlackSurfaceText: Color @Composable get() = themeOnBlackSurfaceTextColor
val ColorScheme.backgroundDarkGray: Color @Composable get() = backgroundDarkGrayColor
val ColorScheme.dressUpBgEnd: Color @Composable get() = dressUpBgEndColor
val ColorScheme.chatModeCardBackground: Color @Composable get() = chatModeCardBackgroundColor
val ColorScheme.chatModeCardSelectedBorder: Color @Composable get() = chatModeCardSelectedBorderColor
val ColorScheme.chatBannerControlsBackground: Color @Composable get() = chatBannerControlsBackgroundColor
val ColorScheme.chatBannerContentBackground: Color @Composable get() = chatBannerContentBackgroundColor
val ColorScheme.chatBannerPrimaryText: Color @Composable get() = chatBannerPrimaryTextColor
val ColorScheme.chatBannerSecondaryText: Color @Composable get() = chatBannerSecondaryTextColor
val ColorScheme.regenerateChipBorder: Color @Composable get() = regenerateChipBorderColor
val ColorScheme.intimacyDetailNormalBg: Color @Composable get() = intimacyDetailNormalBgColor
