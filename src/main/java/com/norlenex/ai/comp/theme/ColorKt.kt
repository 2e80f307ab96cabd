package com.norlenex.ai.comp.theme

import androidx.compose.ui.graphics.Color

val themePrimary = Color(0xFF9668FF)
val themePrimaryLight = Color(0xFFD0BBFF)
val themePurpleSuperLite = Color(0xFFF7F2FE)
/**
 * Same RGB as themePrimary, but the alpha byte 0x0F is 15/255, about 6% opacity, so it gives only
 * a faint purple wash over what lies beneath.
 */
val themePurpleSuperLiteAlpha = Color(0x0F9668FF)
val themeRed = Color(0xFFEE4F4F)
val themeYellow = Color(0xFFFEDA1F)
val themeGreen = Color(0xFF22C55E)

val themeWhite = Color(0xFFFFFFFF)
val themeDimWhite = Color(0xFFD8D7D9)
val themeBlack = Color(0xFF0E0C13)
/**
 * This is an alias, so any change to themeBlack also changes this color.
 */
val themeBlackTertiary = themeBlack
val themeGreyLite = Color(0xFFF9F6FF)
val themeGreyLight = Color(0xFFF2F2F2)
val themeGreyRegular = Color(0xFFE5E5E5)
val themeGreyLightDisabled = Color(0xFF8E8D90)
val themeGreyDark = Color(0xFF8F8E90)
val themeGreyDeepDark = Color(0xFF4A4A4A)
val themeGreyDescription = Color(0xFF999999)
val themeGreyMain = Color(0xFF666666)
val themeGreyTitle = Color(0xFF666666)
/**
 * Alpha 0x66 is 102/255, or 40%, so this is a translucent version of themeGreyMain.
 */
val hoverGreyMainColor = Color(0x66666666)
val discoverFilterBorderUnselectedColor = Color(0xFFE7E7E7)

val themeBlackMaskEnd = Color(0xFF252525)
val themeBlackSurfaceColor = Color(0xFF252525)
/**
 * Alpha 0xE6 is 230/255, about 90%, so a little of the content behind this mask still shows
 * through.
 */
val blackMaskDarkColor = Color(0xE6333333)
val themeOnBlackSurfaceColor = Color(0xFFE8E8E8)
val themeProContainerColor = Color(0xFF333333)
val themeOnProContainerColor = Color(0xFFFFFFFF)

val themeSubTitle = Color(0xFF9F91AC)
val themeIcon = themeSubTitle
val themeButtonGradientStart = Color(0xFFF3CEBC)
val themeButtonGradientEnd = Color(0xFFF7A782)
val themeVipGradientStart = Color(0xFFF5E088)
val themeVipGradientEnd = Color(0xFFD9A01D)
val themeOnButtonGradientMain = Color(0xFFD16D3E)
val themeTintBotAbility = Color(0xFFFFE8B7)
val themeTintBotPersonality1 = Color(0xFFBDC8FF)
val themeTintBotPersonality2 = Color(0xFFD6B7FF)
val themeTintBotPersonality3 = Color(0xFFFFB7D7)
val themeTintBotPersonality4 = Color(0xFFB5ECB3)

val themeIntimateIconBackground = Color(0xFFFCE9FF)
val themeIntimacyIconFreezeBackground = Color(0xFFD9E1F3)
val themeBackgroundOnMaskBlack = Color(0xFF333333)
val iaaDialogBackgroundEndColor = themeWhite
val themeFeedReportSheetBackground = surfaceContainerLowestLight
val themeFeedReportPopupBackground = themeFeedReportSheetBackground
val themeFeedReportPopupShadow = Color.Black.copy(alpha = 0.1f)
val themeFeedTagColor = Color(0xFF3B82F6)
