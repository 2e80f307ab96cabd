package com.norlenex.ai.comp.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Colors use the 0xAARRGGBB layout, so the leading byte is alpha and 0xFF means fully opaque.
 */
private val themeSubTitle = Color(0xFF9F91AC)
private val themeWhite = Color(0xFFFFFFFF)
/**
 * Aliases follow any change to the color they point to, so this one always tracks themeBlack.
 */
private val themeBlackTertiary = themeBlack
private val dailyBonusCoinColor = Color(0xFFFFE8B7)
private val dailyBonusNonSignedBackgroundColor = Color(0xFFF6F2FF)
private val iaaActionGreenColor = Color(0xFF18CC73)
private val iaaDialogCloseColor = themeIcon
private val iaaDialogSecondaryActionColor = iaaDialogCloseColor
private val iaaDailyTaskCardBackgroundColor = iaaDialogBackgroundEndColor
private val iaaDailyTaskCardBorderColor = themePrimary
/**
 * This must stay below iaaDailyTaskCardBackgroundColor because top-level properties in a file
 * initialize in the order they are declared. copy sets alpha to 0.40 whatever the source alpha is.
 */
private val iaaEntryProgressDisabledColor = iaaDailyTaskCardBackgroundColor.copy(alpha = 0.40f)
private val newUserCreditsClaimSuccessColor = Color(0xFFFFE8B7)
private val onLimitedOfferButtonColor = Color(0xFF290A5D)
private val limitedOfferTextColor = Color(0xFFD0BBFF)
private val limitedOfferPrivacyTextColor = Color(0xFFCCCCCC)
/**
 * 0xE6 is 230/255, which is about 90% opaque.
 */
private val blackMaskDarkColor = Color(0xE6333333)
private val audioMessageDurationColor = Color.White.copy(alpha = 0.60f)
/**
 * 0xCC is 204/255, about 80% opaque, and the 0x80 below is about 50%.
 */
private val voiceChatStatusBackgroundColor = Color(0xCC000000)
private val voiceChatTimerBackgroundColor = Color(0x80000000)
private val intimacyUpgradePopupButtonColor = Color(0xFFEA68FF)
private val intimacyUpgradePopupTextColor = Color(0xFFFFFFFF)
private val customMarkdownEmphasisColor = Color(0x80ffffff)
private val mainScreenBackgroundColor = Color(0xFFF6F5FA)

/**
 * These getters ignore the ColorScheme receiver, so each color is the same in light and dark
 * schemes.
 */
val ColorScheme.previewActionButtonContent: Color
    @Composable get() = themeSubTitle

val ColorScheme.toastDialogBackground: Color
    @Composable get() = themeBlackTertiary

val ColorScheme.toastDialogContent: Color
    @Composable get() = themeWhite

val ColorScheme.dailyBonusCoin: Color
    @Composable get() = dailyBonusCoinColor

val ColorScheme.dailyBonusNonSignedBackground: Color
    @Composable get() = dailyBonusNonSignedBackgroundColor

val ColorScheme.iaaActionGreen: Color
    @Composable get() = iaaActionGreenColor

val ColorScheme.iaaDialogClose: Color
    @Composable get() = iaaDialogCloseColor

val ColorScheme.iaaDialogSecondaryAction: Color
    @Composable get() = iaaDialogSecondaryActionColor

val ColorScheme.iaaDailyTaskCardBackground: Color
    @Composable get() = iaaDailyTaskCardBackgroundColor

val ColorScheme.iaaDailyTaskCardBorder: Color
    @Composable get() = iaaDailyTaskCardBorderColor

val ColorScheme.iaaEntryProgressDisabled: Color
    @Composable get() = iaaEntryProgressDisabledColor

val ColorScheme.newUserCreditsClaimSuccess: Color
    @Composable get() = newUserCreditsClaimSuccessColor

val ColorScheme.onLimitedOfferButton: Color
    @Composable get() = onLimitedOfferButtonColor

val ColorScheme.limitedOfferText: Color
    @Composable get() = limitedOfferTextColor

val ColorScheme.limitedOfferPrivacyText: Color
    @Composable get() = limitedOfferPrivacyTextColor

val ColorScheme.blackMaskDark: Color
    @Composable get() = blackMaskDarkColor

val ColorScheme.audioMessageDuration: Color
    @Composable get() = audioMessageDurationColor

val ColorScheme.voiceChatStatusBackground: Color
    @Composable get() = voiceChatStatusBackgroundColor

val ColorScheme.voiceChatTimerBackground: Color
    @Composable get() = voiceChatTimerBackgroundColor

val ColorScheme.intimacyUpgradePopupButton: Color
    @Composable get() = intimacyUpgradePopupButtonColor

val ColorScheme.intimacyUpgradePopupText: Color
    @Composable get() = intimacyUpgradePopupTextColor

val ColorScheme.customMarkdownEmphasis: Color
    @Composable get() = customMarkdownEmphasisColor

val ColorScheme.mainScreenBackground: Color
    @Composable get() = mainScreenBackgroundColor
