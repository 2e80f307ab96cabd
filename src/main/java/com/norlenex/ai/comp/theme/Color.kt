/*
 * Defines the app's palette as top-level Compose Color constants and exposes most of them as
 * extension properties on the Material 3 ColorScheme, so they can be read from any ColorScheme
 * instance such as MaterialTheme.colorScheme. Raw values come first, many of them private or
 * internal. Later vals alias earlier ones, and because top-level properties initialize in
 * declaration order, each alias sits below its source. The block of Light-suffixed vals chains
 * such aliases into a full set of Material role colors. Each ColorScheme getter is @Composable and
 * returns a fixed constant without reading its receiver, so the result is the same on any scheme.
 */
package com.norlenex.ai.comp.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable

/**
 * Each Color(0x...) literal here is packed as 0xAARRGGBB, so the first byte after 0x is alpha:
 * 0xFF is opaque, and lower bytes give the translucent values used further down.
 */
val themePrimary = Color(0xFF9668FF)
val themePrimaryLight = Color(0xFFD0BBFF)
val themePurpleSuperLite = Color(0xFFF7F2FE)
/**
 * Holds the same ARGB as themeBrandColorSuperLite, intimacyScoreBackgroundColor and
 * chatModeCardBackgroundColor, but each is declared separately, so editing one leaves the others
 * unchanged; alpha 0x0F is 15/255, about 6% opacity.
 */
val themePurpleSuperLiteAlpha = Color(0x0F9668FF)
val themeRed = Color(0xFFEE4F4F)
val themeYellow = Color(0xFFFEDA1F)
val themeGreen = Color(0xFF22C55E)
/**
 * themeWhite ends many alias chains, among them onPrimaryLight, onSecondaryLight, onErrorLight,
 * backgroundLight, surfaceLight and iaaDialogBackgroundEndColor, so changing it moves all of
 * those.
 */
val themeWhite = Color(0xFFFFFFFF)
val themeDimWhite = Color(0xFFD8D7D9)
val themeBlack = Color(0xFF0E0C13)
/**
 * Plain alias of themeBlack; tertiaryLight, onLiteBackground and toastDialogBackground read it, so
 * they follow themeBlack.
 */
val themeBlackTertiary = themeBlack
val themeGreyLite = Color(0xFFF9F6FF)
val themeGreyLight = Color(0xFFF2F2F2)
val themeGreyRegular = Color(0xFFE5E5E5)
val themeGreyLightDisabled = Color(0xFF8E8D90)
val themeGreyDark = Color(0xFF8F8E90)
val themeGreyDeepDark = Color(0xFF4A4A4A)
val themeGreyDescription = Color(0xFF999999)
/**
 * themeGreyMain and themeGreyTitle hold equal values as two independent constants; mainText and
 * titleText read them separately.
 */
val themeGreyMain = Color(0xFF666666)
val themeGreyTitle = Color(0xFF666666)
/**
 * Alpha 0x66 is 102/255, about 40% opacity, over the same RGB as themeGreyMain.
 */
val hoverGreyMainColor = Color(0x66666666)
val discoverFilterBorderUnselectedColor = Color(0xFFE7E7E7)
/**
 * themeBlackMaskEnd and themeBlackSurfaceColor hold equal values without aliasing;
 * chatBannerContentBackgroundColor is derived from the surface one only.
 */
val themeBlackMaskEnd = Color(0xFF252525)
val themeBlackSurfaceColor = Color(0xFF252525)
/**
 * Alpha 0xE6 is 230/255, roughly 90% opaque; exposed as blackMaskDark.
 */
val blackMaskDarkColor = Color(0xE6333333)
val themeOnBlackSurfaceColor = Color(0xFFE8E8E8)
val themeProContainerColor = Color(0xFF333333)
val themeOnProContainerColor = Color(0xFFFFFFFF)
/**
 * themeSubTitle feeds themeIcon, themeAuxGrayColor and iaaDialogCloseColor, and through them icon,
 * auxGray, markBackGround and iaaDialogClose, so all of these resolve to this one value.
 */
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
/**
 * From here the private constants can be read outside this file only through the ColorScheme
 * getters below or through internal and public vals that copy them.
 */
private val themeGolden = Color(0xFFC4701C)
private val themeGoldenEndColor = Color(0xFFFFDDCD)
private val liteButtonBackground = Color(0xFFFFECE3)
private val liteButtonBackgroundGradientEnd = Color(0xFFFFDDCD)
private val onLiteButtonColor = Color(0xFFA15734)
/**
 * Same ARGB as themeOnButtonGradientMain but independent; themeMemberPrimaryColor aliases this
 * value, so memberPrimary and coinNumber always match.
 */
private val coinNumberColor = Color(0xFFD16D3E)
private val onLiteButtonColorLite = Color(0xFFFFBEA0)
private val onLiteButtonColorDark = Color(0xFF35251C)
/**
 * Same value as onLiteButtonColorLite; themeMemberLikeGoldenColor aliases this constant, not that
 * one.
 */
private val onDarkBackgroundTextColor = Color(0xFFFFBEA0)
private val bgMemberBase = Color(0xFF1A1329)
private val themeImageUnlockMask = Color(0x99B4ACC7)
private val intimacyProgressBarBackground = Color(0x1A9F91AC)
private val intimacyProgressColor = Color(0xFFEA68FF)
private val intimacyBackgroundStartColor = Color(0xFFFDEFFF)
private val intimacyBackgroundEndColor = Color(0x00FCE9FF)
private val intimacyScoreBackgroundColor = Color(0x0F9668FF)
private val intimacyUpgradeDisabledBackgroundColor = Color(0x0F9F91AC)
private val intimacyGradientEndColor = Color(0xFFFF38BE)
private val intimacyStatusNormalBackgroundColor = Color(0x99000000)
/**
 * copy(alpha = 0.9f) replaces the literal's 0xFF alpha, so the stored color is about 90% opaque.
 */
private val themeStoryBotBackground = Color(0xFF5F527C).copy(alpha = 0.9f)
private val dailyBonusCoinColor = Color(0xFFFFE8B7)
private val dailyBonusNonSignedBackgroundColor = Color(0xFFF6F2FF)
private val iaaActionGreenColor = Color(0xFF18CC73)
private val iaaDialogBackgroundStartColor = Color(0xFFD0FFE8)
/**
 * Public alias of themeWhite; iaaDailyTaskCardBackgroundColor copies it, and
 * iaaEntryProgressDisabledColor is derived from that.
 */
val iaaDialogBackgroundEndColor = themeWhite
/**
 * Chain traced: themeSubTitle to themeIcon to iaaDialogCloseColor to
 * iaaDialogSecondaryActionColor, so the close and secondary-action colors are both themeSubTitle.
 */
private val iaaDialogCloseColor = themeIcon
private val iaaDialogSecondaryActionColor = iaaDialogCloseColor
private val iaaDailyTaskCardBackgroundColor = iaaDialogBackgroundEndColor
private val iaaDailyTaskCardBorderColor = themePrimary
/**
 * Traced: themeWhite through iaaDialogBackgroundEndColor and iaaDailyTaskCardBackgroundColor, then
 * alpha set to 0.4, giving white at 40% opacity.
 */
private val iaaEntryProgressDisabledColor = iaaDailyTaskCardBackgroundColor.copy(alpha = 0.4f)
private val newUserCreditsClaimSuccessColor = Color(0xFFFFE8B7)
private val themeSurfaceVariant = Color(0xFFFAFAFA)
private val onLimitedOfferButtonColor = Color(0xFF290A5D)
/**
 * Same value as themePrimaryLight, but a separate literal.
 */
private val limitedOfferTextColor = Color(0xFFD0BBFF)
private val limitedOfferPrivacyTextColor = Color(0xFFCCCCCC)

/** 音频消息时长文本颜色 */
private val audioMessageDurationColor = Color.White.copy(alpha = 0.6f) // 60% White

/** 语音聊天状态背景色 */
private val voiceChatStatusBackgroundColor = Color(0xCC000000)

/** 语音聊天计时器背景色 */
private val voiceChatTimerBackgroundColor = Color(0x80000000)

/** 语音聊天打断按钮颜色 */
private val voiceChatInterruptButtonColor = Color(0xFFFF5252)

/** 语音聊天状态激活颜色 */
private val voiceChatStatusActiveColor = Color(0xFF4CAF50)

/** 语音聊天模糊遮罩颜色 */
private val voiceChatBlurMaskColor = Color(0x80000000)

/** 亲密度升级弹窗按钮颜色 */
private val intimacyUpgradePopupButtonColor = Color(0xFFEA68FF)

/** 亲密度升级弹窗文字颜色 */
private val intimacyUpgradePopupTextColor = Color(0xFFFFFFFF)

/** 额外金币颜色 */
private val extraCoinsColor = Color(0xFFF098FF)

/**
 * Alpha 0x80 is 128/255, about 50%.
 */
private val customMarkdownEmphasisColor = Color(0x80FFFFFF)

/** 主页背景色 */
private val mainScreenBackgroundColor = Color(0xFFF6F5FA)

/**
 * Same value as mainScreenBackgroundColor but a separate constant, so the two backgrounds can be
 * changed independently.
 */
private val bottomNavBackgroundColor = Color(0xFFF6F5FA)

/**
 * 卡片边框阴影颜色
 */
private val cardShadowColor = Color(0x299F91AC)

/**
 * 背景图切换弹窗选中项背景色
 */
internal val backgroundImageSelectionColor = Color(0x66999999)

/**
 * 背景图切换弹窗选中项边框色
 */
internal val borderImageSelectionColor = Color(0xFFFAFAF3)

/**
 * 会员权益组文字颜色
 */
internal val memberBenefitGroupTextColor = Color(0xB3FFECE3)

/**
 * 会员权益组背景色
 */
internal val memberBenefitGroupBgColor = Color(0xFF312622)

/**
 * 会员底栏背景色
 */
internal val memberBottomBarBgColor = Color(0x99605063)

/**
 * 会员背景遮罩色（角色背景灰蒙蒙效果）
 */
internal val memberBackgroundMaskColor = Color(0xFF1A1329)

/**
 * 会员默认背景遮罩色（无角色背景默认效果）
 */
internal val memberDefaultBackgroundMaskColor = Color(0xFF1D152E)

/**
 * 会员非支持设备高斯模糊背景色
 */
internal val memberNonSupportBlurBgColor = Color(0xB33A2B39)

/**
 * 会员非支持设备高斯模糊底栏背景色
 */
internal val memberNonSupportBlurBottomBarBgColor = Color(0xFF45384C)

/** 关闭按钮颜色 */
private val closeButtonColor = Color(0xFFB9A8AF)

/** 拖拽手柄颜色 */
private val dragHandlerColor = Color(0xFFEBE3E6)

/** 评价操作颜色 */
private val reviewActionColor = Color(0xFF0E9DDD)

/** 评价普通操作颜色 */
private val reviewNormalActionColor = Color(0xFFD3D3D3)

/**
 * 新星评分面板 - 未选中星星背景色
 */
private val reviewNewStarNormalBackgroundColor = Color(0x66252525)

/**
 * 新星评分面板 - 选中星星背景色
 */
private val reviewNewStarSelectBackgroundColor = Color(0xFFFFF873)


/**
 * 新星评分面板 - 星星未选中阴影色
 */
private val reviewNewStarNormalShadowColor = Color(0x26000000)

/**
 * Each seasonal value stays private and reaches callers only through its matching xmas-prefixed
 * ColorScheme getter.
 */
private val xmasPrimaryColor = Color(0xFF9C0A1C)
private val xmasBotButtonColor = Color(0xFFE74625)
private val xmasBgColor = Color(0xFF13543C)
private val xmasTextColor = Color(0xFF19471C)
/**
 * Alpha 0x80, about 50%, unlike the other values in this group, which are all opaque.
 */
private val xmasMemberBgColor = Color(0x800B4C45)
private val xmasTextOnBgColor = Color(0xFFF4D3AC)
private val xmasAccentAccentColor = Color(0xFFFFB059)
private val xmasCoinColor = Color(0xFFFFE489)
private val xmasBgTaskBannerColor = Color(0xFF8752FF)

/** 周期优惠弹窗关闭按钮颜色 */
private val weeklyOfferCloseColor = Color(0xFFFF6898)

/** 周期优惠弹窗主按钮背景颜色 */
private val weeklyOfferMainButtonBgColor = Color(0xFFFF6898)

/** 续费价格卡片背景色 */
private val renewalPriceCardBackgroundColor = Color(0x26D16D3E)

/** 装扮弹窗背景渐变终点色 */
private val dressUpBgEndColor = Color(0xFFF2ECFF)

/** 品牌色 */
internal val themeBrandColor = themePrimary
/**
 * A literal rather than an alias, though it equals themePurpleSuperLiteAlpha; brandColorSuperLite
 * reads this one.
 */
internal val themeBrandColorSuperLite = Color(0x0F9668FF)

/** 辅助色 */
internal val themeAuxGrayColor = themeSubTitle
/**
 * Aliases resolve at initialization: themeAuxAlertColor is themeRed and themeAuxLightPurple is
 * themePrimaryLight.
 */
internal val themeAuxAlertColor = themeRed
/**
 * Same value as intimacyProgressColor and intimacyUpgradePopupButtonColor, but independent of
 * both.
 */
internal val themeAuxIntimacyColor = Color(0xFFEA68FF)
internal val themeAuxLightPurple = themePrimaryLight

/** 背景 */
internal val themeBackgroundDarkColor = Color(0xFF333333)
/**
 * Same value as themeGreyMain, declared separately and read by backgroundLiteGray.
 */
internal val themeBackgroundLiteGrayColor = Color(0xFF666666)

/** 文本 */
internal val themeSecondaryTextColor = themeGreyDescription
internal val themeOnDarkBackgroundTextColor = themeWhite
/**
 * Equal to themeBlackSurfaceColor and themeBlackMaskEnd without aliasing them.
 */
internal val themeBackgroundDarkMain = Color(0xFF252525)
/**
 * This is themeBlack, and themeFontTitleColor aliases it in turn, so fontTitle,
 * backgroundDarkerMain, headlineText and foreground all yield themeBlack.
 */
internal val themeBackgroundDarkerMain = themeBlack

/** 会员标记 */
internal val themeMemberPrimaryColor = coinNumberColor
/**
 * The member aliases point at private constants: themeMemberPrimaryColor reads coinNumberColor and
 * this one reads liteButtonBackground, so memberLiteGolden equals liteButton.
 */
internal val themeMemberLiteGoldenColor = liteButtonBackground
internal val themeOnGradientMemberColor = Color(0xFFA13300)

internal val themeMemberLikeGoldenColor = onDarkBackgroundTextColor

/** 字体颜色 */
internal val themeFontTitleColor = themeBackgroundDarkerMain
/**
 * Hint and secondary font colors alias themeGreyDescription and themeGreyTitle, so fontHint,
 * descriptionText, secondaryText and mutedForeground resolve to the same color.
 */
internal val themeFontHintColor = themeGreyDescription
internal val themeFontSecondaryColor = themeGreyTitle
internal val themeFontHintBrandColor = Color(0xFF7F7589)
internal val textBackgroundMeColor = Color(0xFF696271)
internal val textEmphasisColor = Color(0xFFDCD1F6)
internal val themeFontTitleLightColor = themeWhite
internal val themeOnBlackSurfaceTextColor = Color(0xFFF6F5FA)

/** UI Surface */
internal val backgroundDarkGrayColor = Color(0xFF333333)
/**
 * A separate literal equal to themeBrandColorSuperLite, while the selected-border color next to it
 * aliases themeBrandColor directly.
 */
private val chatModeCardBackgroundColor = Color(0x0F9668FF)
private val chatModeCardSelectedBorderColor = themeBrandColor
/**
 * Built with copy so the alpha is explicit: black at 0.8 here and themeBlackSurfaceColor at 0.9 on
 * the next line.
 */
private val chatBannerControlsBackgroundColor = Color.Black.copy(alpha = 0.8f)
private val chatBannerContentBackgroundColor = themeBlackSurfaceColor.copy(alpha = 0.9f)
private val chatBannerPrimaryTextColor = Color(0xFFF5F5F5)
private val chatBannerSecondaryTextColor = Color(0xFF9F9EAA)
/**
 * The literal is opaque; copy(alpha = 0.2f) brings it to 20% over the same RGB as themeSubTitle.
 */
private val regenerateChipBorderColor = Color(0xFF9F91AC).copy(alpha = 0.2f)
/**
 * Internal rather than private, so other files in the module can read these directly as well as
 * through intimacyDetailNormalBg and intimacyDetailFrozenBg.
 */
internal val intimacyDetailNormalBgColor = Color(0xFFFF80B5)
/**
 * Equal to intimacyHeartFrozenColor but independent of it.
 */
internal val intimacyDetailFrozenBgColor = Color(0xFF86A9FF)
private val intimacyHeartShadowColor = Color(0xFF6B3075)
private val intimacyHeartGlowColor = Color(0xFFF8D0FF)
private val intimacyHeartFrozenShadowColor = Color(0xFF46516C)
private val intimacyHeartFrozenColor = Color(0xFF86A9FF)
private val intimacyHeartFrozenGlowColor = Color(0xFFE2E8FF)
private val intimacyDetailAvatarBorderL5Color = Color(0xFFFFA8DF)
private val intimacyGiftSelectedColor = Color(0xFF9769FF)

/**
 * Each Light role copies an earlier val, and the chain collapses to a few values. Traced: primary,
 * primaryContainer, secondary and onSecondaryContainer are themePrimary; onPrimary,
 * onPrimaryContainer, onSecondary, secondaryContainer, onTertiary, tertiaryContainer, onError,
 * onErrorContainer, background and surface are themeWhite; tertiary, onTertiaryContainer,
 * onBackground, onSurface and onSurfaceVariant are themeBlack; error and errorContainer are
 * themeRed.
 */
internal val primaryLight = themePrimary
internal val onPrimaryLight = themeWhite
internal val primaryContainerLight = primaryLight
internal val onPrimaryContainerLight = onPrimaryLight
internal val secondaryLight = primaryContainerLight
internal val onSecondaryLight = onPrimaryContainerLight
internal val secondaryContainerLight = onSecondaryLight
internal val onSecondaryContainerLight = secondaryLight
internal val tertiaryLight = themeBlackTertiary
internal val onTertiaryLight = secondaryContainerLight
internal val tertiaryContainerLight = onSecondaryLight
internal val onTertiaryContainerLight = tertiaryLight
internal val errorLight = themeRed
internal val onErrorLight = onSecondaryLight
internal val errorContainerLight = errorLight
internal val onErrorContainerLight = onErrorLight
/**
 * backgroundLight reaches themeWhite through onTertiaryLight, secondaryContainerLight and
 * onSecondaryLight, so it depends on all of them being initialized above it.
 */
internal val backgroundLight = onTertiaryLight
internal val onBackgroundLight = tertiaryLight
internal val surfaceLight = backgroundLight
internal val onSurfaceLight = onBackgroundLight
internal val surfaceVariantLight = themeSurfaceVariant
internal val onSurfaceVariantLight = onSurfaceLight
/**
 * From here the role vals are public rather than internal.
 */
val outlineLight = themeGreyLight
val outlineVariantLight = themeGreyRegular
/**
 * scrimLight resolves through onSurfaceVariantLight to themeBlack, then gets 80% opacity.
 */
val scrimLight = onSurfaceVariantLight.copy(alpha = 0.8f)
val inverseSurfaceLight = onSurfaceVariantLight
val inverseOnSurfaceLight = onTertiaryLight
val inversePrimaryLight = themePurpleSuperLite
/**
 * Surface tiers traced: surfaceDim, surfaceContainerLow and surfaceContainer are themeGreyLight;
 * surfaceContainerHigh and Highest are themeGreyRegular; surfaceBright and surfaceContainerLowest
 * are themeWhite.
 */
val surfaceDimLight = outlineLight
val surfaceBrightLight = themeWhite
val surfaceContainerLowestLight = surfaceBrightLight
val surfaceContainerLowLight = surfaceDimLight
val surfaceContainerLight = surfaceContainerLowLight
val surfaceContainerHighLight = outlineVariantLight
val surfaceContainerHighestLight = surfaceContainerHighLight

/** 优惠券恭喜弹窗阴影颜色 */
val couponCongratsShadowColor = Color(0xFFFFE999)

/** 优惠券折扣文字颜色 */
val couponDiscountTextColor = Color(0xFFB04211)

/** 新手引导箭头按钮背景色 */
val onboardingArrowButtonBackground = Color(0x33FFFFFF)

/** 新手引导视频进度条轨道色 */
val onboardingVideoProgressTrackColor = Color(0x66FFFFFF)

/** 通知卡片背景色 */
val themeFeedNoticeCardBackground = themeAuxGrayColor.copy(alpha = 0.05f)

/** Feed 举报分享底部面板背景色 */
val themeFeedReportSheetBackground = surfaceContainerLowestLight

/** Feed 举报分享底部面板拖动把手色 */
val themeFeedReportSheetDragHandle = Color(0xFFCCCCCC)

val Purple80 = Color(0xFFD0BCFF)

val PurpleGrey80 = Color(0xFFCCC2DC)

val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6200EE)

val PurpleGrey40 = Color(0xFF625b71)

val Pink40 = Color(0xFF7D5260)

private val surfaceDark = Color(0xFF1C1B1F)

private val themePurple = Color(0xFFAD7FF9)

private val themePurpleLite = Color(0xFFD4C0F7)

private val themeGradientOnDark = Color(0xFFF413FF)

/**
 * An extension on Color.Companion, so it reads as Color.Gradient; each read builds a new two-item
 * list that starts with themeGradientOnDark and ends with themePurple.
 */
val Color.Companion.Gradient: List<Color>
    @Composable
    get() = listOf(themeGradientOnDark, themePurple)

val ColorScheme.headlineText: Color
	@Composable
	get() = themeBlack

val ColorScheme.descriptionText: Color
	@Composable
	get() = themeGreyDescription

val ColorScheme.titleText: Color
	@Composable
	get() = themeGreyTitle

val ColorScheme.mainText: Color
	@Composable
	get() = themeGreyMain

val ColorScheme.alertText: Color
	@Composable
	get() = themeRed

val ColorScheme.subTitleText: Color
	@Composable
	get() = themeSubTitle

val ColorScheme.icon: Color
	@Composable
	get() = themeIcon

/**
 * Returns themeWhite, while the Light chain resolves onSurfaceLight to themeBlack, so this and the
 * Material onSurface role are not interchangeable.
 */
val ColorScheme.onSurfaceText: Color
	@Composable
	get() = themeWhite

val ColorScheme.greyLiteBackground: Color
	@Composable
	get() = themeGreyLite

/**
 * Gives themeGreyLight, the same value as outlineLight and surfaceDimLight.
 */
val ColorScheme.dimBackground: Color
	@Composable
	get() = themeGreyLight

val ColorScheme.liteBackground: Color
	@Composable
	get() = themeWhite

val ColorScheme.onLiteBackground: Color
	@Composable
	get() = themeBlackTertiary

val ColorScheme.themeSuccess: Color
	@Composable
	get() = themeGreen

val ColorScheme.themeWarning: Color
	@Composable
	get() = themeYellow

val ColorScheme.themeError: Color
	@Composable
	get() = themeRed

/**
 * Resolves through themeAuxGrayColor to themeSubTitle.
 */
val ColorScheme.markBackGround: Color
	@Composable
	get() = themeAuxGrayColor

/**
 * No declared type; Kotlin infers Color from the getter expression, as it does for the other
 * untyped getters below.
 */
val ColorScheme.onGradientButton
	@Composable
	get() = themeOnButtonGradientMain

val ColorScheme.tintBotAbility: Color
	@Composable
	get() = themeTintBotAbility

val ColorScheme.blackMask
	@Composable
	get() = themeBlackMaskEnd

val ColorScheme.onBlackMask
	@Composable
	get() = themeWhite

val ColorScheme.bgOnBlackMask
	@Composable
	get() = themeBackgroundOnMaskBlack

val ColorScheme.liteButton
	@Composable
	get() = liteButtonBackground

val ColorScheme.onLiteButton
	@Composable
	get() = onLiteButtonColor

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

/**
 * primaryLite, auxLightPurple and primaryLighter all return themePrimaryLight.
 */
val ColorScheme.primaryLite: Color
    @Composable get() = themePrimaryLight

/**
 * Intimacy Module Colors
 */
val ColorScheme.intimacyProgressBarBg: Color
    /**
     * Alpha 0x1A is 26/255, about 10%, over themeSubTitle's RGB.
     */
    @Composable get() = intimacyProgressBarBackground

val ColorScheme.intimacyPrimary: Color
    @Composable get() = intimacyProgressColor

val ColorScheme.onIntimacyPrimary: Color
    @Composable get() = themeWhite

val ColorScheme.intimacyScoreBackground: Color
    @Composable get() = intimacyScoreBackgroundColor

val ColorScheme.intimacyUpgradeDisabledBackground: Color
    /**
     * Alpha 0x0F, about 6%, again over themeSubTitle's RGB.
     */
    @Composable get() = intimacyUpgradeDisabledBackgroundColor

val ColorScheme.intimacyStatusNormalBackground: Color
    /**
     * Black at alpha 0x99, 153/255, about 60%.
     */
    @Composable get() = intimacyStatusNormalBackgroundColor

val ColorScheme.storyBotBackground: Color
    @Composable get() = themeStoryBotBackground

val ColorScheme.hoverGreyMain: Color
    @Composable get() = hoverGreyMainColor

val ColorScheme.discoverFilterBorderUnselected: Color
    @Composable get() = discoverFilterBorderUnselectedColor

val ColorScheme.previewDialogMask: Color
    /**
     * Computes a copy on each read: themeBlack at 60% opacity, whereas
     * previewActionButtonBackground uses Color.Black at the same alpha.
     */
    @Composable get() = themeBlack.copy(alpha = 0.6f)

val ColorScheme.previewActionButtonBackground: Color
    @Composable get() = Color.Black.copy(alpha = 0.6f)

val ColorScheme.previewActionButtonContent: Color
    @Composable get() = themeSubTitle

val ColorScheme.toastDialogBackground: Color
    /**
     * The toast pair returns themeBlack here and themeWhite for the content.
     */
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
    /**
     * Resolves to themeWhite through two aliases.
     */
    @Composable get() = iaaDailyTaskCardBackgroundColor

val ColorScheme.iaaDailyTaskCardBorder: Color
    /**
     * Resolves to themePrimary.
     */
    @Composable get() = iaaDailyTaskCardBorderColor

val ColorScheme.iaaEntryProgressDisabled: Color
    /**
     * White at 40%, as derived above.
     */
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
    /**
     * Black at 0xCC, about 80%; the timer background on the next getter is black at 0x80, about
     * 50%.
     */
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

val ColorScheme.bottomNavBackground
    @Composable get() = bottomNavBackgroundColor

val ColorScheme.cardShadow
    @Composable get() = cardShadowColor

val ColorScheme.memberBenefitGroupText
    /**
     * Alpha 0xB3 is 179/255, about 70%.
     */
    @Composable get() = memberBenefitGroupTextColor

val ColorScheme.memberBenefitGroupBg
    @Composable get() = memberBenefitGroupBgColor

val ColorScheme.memberBottomBarBg
    /**
     * Alpha 0x99, about 60%.
     */
    @Composable get() = memberBottomBarBgColor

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
    /**
     * Alpha 0x66, about 40%, over the same RGB as themeBlackSurfaceColor.
     */
    @Composable get() = reviewNewStarNormalBackgroundColor

val ColorScheme.reviewNewStarSelectBackground
    @Composable get() = reviewNewStarSelectBackgroundColor

val ColorScheme.reviewNewStarNormalShadow
    /**
     * Black at 0x26, 38/255, about 15%.
     */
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
 * Returns themeBackgroundDarkColor, which equals themeProContainerColor and
 * backgroundDarkGrayColor in value but does not alias them.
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

/**
 * Provides direct access to brand-specific colors within the MaterialTheme.
 */
val ColorScheme.backgroundLiteGray: Color @Composable get() = themeBackgroundLiteGrayColor

/**
 * themeOnDarkBackgroundTextColor is themeWhite, so this differs from onDarkBackgroundText, which
 * returns the private onDarkBackgroundTextColor.
 */
val ColorScheme.onBackgroundDarkText: Color @Composable get() = themeOnDarkBackgroundTextColor

val ColorScheme.backgroundDarkMain: Color @Composable get() = themeBackgroundDarkMain

val ColorScheme.backgroundDarkerMain: Color @Composable get() = themeBackgroundDarkerMain

/**
 * Resolves to coinNumberColor, so this equals coinNumber.
 */
val ColorScheme.memberPrimary: Color @Composable get() = themeMemberPrimaryColor

val ColorScheme.memberLiteGolden: Color @Composable get() = themeMemberLiteGoldenColor

val ColorScheme.onGradientMember: Color @Composable get() = themeOnGradientMemberColor

/**
 * Resolves to onDarkBackgroundTextColor, so this equals onDarkBackgroundText.
 */
val ColorScheme.memberLikeGolden: Color @Composable get() = themeMemberLikeGoldenColor

val ColorScheme.fontTitle: Color @Composable get() = themeFontTitleColor

val ColorScheme.fontHint: Color @Composable get() = themeFontHintColor

val ColorScheme.fontSecondary: Color @Composable get() = themeFontSecondaryColor

val ColorScheme.fontHintBrand: Color @Composable get() = themeFontHintBrandColor

val ColorScheme.onBlackSurfaceText: Color @Composable get() = themeOnBlackSurfaceTextColor

val ColorScheme.backgroundDarkGray: Color @Composable get() = backgroundDarkGrayColor

val ColorScheme.dressUpBgEnd: Color @Composable get() = dressUpBgEndColor

val ColorScheme.chatModeCardBackground: Color @Composable get() = chatModeCardBackgroundColor

/**
 * themeBrandColor, which is themePrimary.
 */
val ColorScheme.chatModeCardSelectedBorder: Color @Composable get() = chatModeCardSelectedBorderColor

val ColorScheme.chatBannerControlsBackground: Color @Composable get() = chatBannerControlsBackgroundColor

val ColorScheme.chatBannerContentBackground: Color @Composable get() = chatBannerContentBackgroundColor

val ColorScheme.chatBannerPrimaryText: Color @Composable get() = chatBannerPrimaryTextColor

val ColorScheme.chatBannerSecondaryText: Color @Composable get() = chatBannerSecondaryTextColor

val ColorScheme.regenerateChipBorder: Color @Composable get() = regenerateChipBorderColor

val ColorScheme.intimacyDetailNormalBg: Color @Composable get() = intimacyDetailNormalBgColor

/**
 * Not an extension: a public alias that reaches themeWhite through themeFeedReportSheetBackground,
 * surfaceContainerLowestLight and surfaceBrightLight.
 */
val themeFeedReportPopupBackground = themeFeedReportSheetBackground

/**
 * Black at 10% opacity.
 */
val themeFeedReportPopupShadow = Color.Black.copy(alpha = 0.1f)

val themeFeedTagColor = Color(0xFF3B82F6)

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
 * Returns the same constant as couponDiscountText, so changing couponDiscountTextColor changes
 * both.
 */
val ColorScheme.couponClaimText: Color
    @Composable get() = couponDiscountTextColor

val ColorScheme.onboardingArrowButton: Color
    @Composable get() = onboardingArrowButtonBackground

val ColorScheme.innerVoiceTitleBorder: Color
    /**
     * Computed on each read: themeBrandColor, that is themePrimary, at 40% opacity.
     */
    @Composable get() = themeBrandColor.copy(alpha = 0.4f)

/**
 * The track is white at 0x66, about 40%, while the indicator getter below returns opaque
 * themeWhite.
 */
val ColorScheme.onboardingVideoProgressTrack: Color
    @Composable get() = onboardingVideoProgressTrackColor

val ColorScheme.onboardingVideoProgressIndicator: Color
    @Composable get() = themeWhite

val ColorScheme.feedNoticeCardBackground: Color
    /**
     * themeSubTitle, reached through themeAuxGrayColor, at 5% opacity, computed once when the
     * file's properties initialize.
     */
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

/** 品牌色，同 brandColor */
val ColorScheme.brand: Color
    @Composable get() = themeBrandColor

/** 金色渐变起点，与 themeGoldenEnd 成对 */
val ColorScheme.themeGoldenStart: Color
    /**
     * Returns themeGolden, the same private value behind themeGoldenText.
     */
    @Composable get() = themeGolden

/** 浅色底上的正文色与弱化文字色 */
val ColorScheme.foreground: Color
    /**
     * Same result as headlineText.
     */
    @Composable get() = themeBlack
val ColorScheme.mutedForeground: Color
    @Composable get() = themeGreyDescription

val ColorScheme.borderColor: Color
    /**
     * themeGreyRegular, the same value as outlineVariantLight and the two high surface-container
     * tiers.
     */
    @Composable get() = themeGreyRegular

val ColorScheme.sheetCardContainer: Color
    /**
     * themeSurfaceVariant, which also backs surfaceVariantLight.
     */
    @Composable get() = themeSurfaceVariant

/** 每日任务：标签文字、奖励数值、按钮底色与禁用底色 */
val ColorScheme.labelText: Color
    @Composable get() = themeSubTitle
val ColorScheme.primaryBoldest: Color
    /**
     * primaryBoldest and secondaryBoldest both end at themePrimary, one through themeBrandColor
     * and one directly, so repointing themeBrandColor changes only the first.
     */
    @Composable get() = themeBrandColor
val ColorScheme.secondaryBoldest: Color
    @Composable get() = themePrimary
val ColorScheme.primaryLighter: Color
    /**
     * Same value as primaryLite.
     */
    @Composable get() = themePrimaryLight
