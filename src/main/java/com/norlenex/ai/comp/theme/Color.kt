package com.norlenex.ai.comp.theme

import androidx.compose.ui.graphics.Color

/**
 * The brand color, the primary, secondary and onSecondaryContainer scheme roles, and
 * iaaDailyTaskCardBorderColor all resolve to this value.
 */
private val themePrimary = Color(0xFF9668FF)
private val themePrimaryLight = Color(0xFFD0BBFF)
private val themePurpleSuperLite = Color(0xFFF7F2FE)
/**
 * An alpha of 0x0F is 15/255, about 6% of the themePrimary hue. The same literal appears again in
 * intimacyScoreBackgroundColor, themeBrandColorSuperLite and chatModeCardBackgroundColor. None of
 * them alias themePrimary, so changing themePrimary leaves them unchanged.
 */
private val themePurpleSuperLiteAlpha = Color(0x0F9668FF)
private val themeRed = Color(0xFFEE4F4F)
private val themeYellow = Color(0xFFFEDA1F)
private val themeGreen = Color(0xFF22C55E)
private val themeWhite = Color(0xFFFFFFFF)
private val themeDimWhite = Color(0xFFD8D7D9)
private val themeBlack = Color(0xFF0E0C13)
/**
 * This aliases themeBlack, and tertiaryLight with everything derived from it follows this value.
 */
private val themeBlackTertiary = themeBlack
private val themeGreyLite = Color(0xFFF9F6FF)
private val themeGreyLight = Color(0xFFF2F2F2)
private val themeGreyRegular = Color(0xFFE5E5E5)
private val themeGreyLightDisabled = Color(0xFF8E8D90)
private val themeGreyDark = Color(0xFF8F8E90)
private val themeGreyDeepDark = Color(0xFF4A4A4A)
private val themeGreyDescription = Color(0xFF999999)
private val themeGreyMain = Color(0xFF666666)
/**
 * This matches themeGreyMain but is declared independently.
 */
private val themeGreyTitle = Color(0xFF666666)
/**
 * An alpha of 0x66 is 102/255, which is 40% opacity on 666666.
 */
private val hoverGreyMainColor = Color(0x66666666)
private val discoverFilterBorderUnselectedColor = Color(0xFFE7E7E7)
private val themeBlackMaskEnd = Color(0xFF252525)
private val themeBlackSurfaceColor = Color(0xFF252525)
private val blackMaskDarkColor = Color(0xE6333333)
private val themeOnBlackSurfaceColor = Color(0xFFE8E8E8)
private val themeProContainerColor = Color(0xFF333333)
private val themeOnProContainerColor = Color(0xFFFFFFFF)
private val themeSubTitle = Color(0xFF9F91AC)
/**
 * themeIcon is an alias, so iaaDialogCloseColor and iaaDialogSecondaryActionColor follow
 * themeSubTitle.
 */
private val themeIcon = themeSubTitle
private val themeButtonGradientStart = Color(0xFFF3CEBC)
private val themeButtonGradientEnd = Color(0xFFF7A782)
private val themeVipGradientStart = Color(0xFFF5E088)
private val themeVipGradientEnd = Color(0xFFD9A01D)
private val themeOnButtonGradientMain = Color(0xFFD16D3E)
private val themeTintBotAbility = Color(0xFFFFE8B7)
private val themeTintBotPersonality1 = Color(0xFFBDC8FF)
private val themeTintBotPersonality2 = Color(0xFFD6B7FF)
private val themeTintBotPersonality3 = Color(0xFFFFB7D7)
private val themeTintBotPersonality4 = Color(0xFFB5ECB3)
private val themeIntimateIconBackground = Color(0xFFFCE9FF)
private val themeIntimacyIconFreezeBackground = Color(0xFFD9E1F3)
private val themeBackgroundOnMaskBlack = Color(0xFF333333)
private val themeGolden = Color(0xFFC4701C)
private val themeGoldenEndColor = Color(0xFFFFDDCD)
private val liteButtonBackground = Color(0xFFFFECE3)
private val liteButtonBackgroundGradientEnd = Color(0xFFFFDDCD)
private val onLiteButtonColor = Color(0xFFA15734)
private val coinNumberColor = Color(0xFFD16D3E)
private val onLiteButtonColorLite = Color(0xFFFFBEA0)
private val onLiteButtonColorDark = Color(0xFF35251C)
private val onDarkBackgroundTextColor = Color(0xFFFFBEA0)
private val bgMemberBase = Color(0xFF1A1329)
private val themeImageUnlockMask = Color(0x99B4ACC7)
private val intimacyProgressBarBackground = Color(0x1A9F91AC)
private val intimacyProgressColor = Color(0xFFEA68FF)
private val intimacyBackgroundStartColor = Color(0xFFFDEFFF)
/**
 * The alpha is 0x00 but the RGB matches themeIntimateIconBackground, so a gradient ending here
 * fades only in alpha and keeps the pink hue.
 */
private val intimacyBackgroundEndColor = Color(0x00FCE9FF)
private val intimacyScoreBackgroundColor = Color(0x0F9668FF)
private val intimacyUpgradeDisabledBackgroundColor = Color(0x0F9F91AC)
private val intimacyGradientEndColor = Color(0xFFFF38BE)
private val intimacyStatusNormalBackgroundColor = Color(0x99000000)
/**
 * The 0.9 alpha replaces the literal's 0xFF alpha, which makes the color 90% opaque.
 */
private val themeStoryBotBackground = Color(0xFF5F527C).copy(alpha = 0.9f)
private val dailyBonusCoinColor = Color(0xFFFFE8B7)
private val dailyBonusNonSignedBackgroundColor = Color(0xFFF6F2FF)
private val iaaActionGreenColor = Color(0xFF18CC73)
private val iaaDialogBackgroundStartColor = Color(0xFFD0FFE8)
private val iaaDialogBackgroundEndColor = themeWhite
private val iaaDialogCloseColor = themeIcon
private val iaaDialogSecondaryActionColor = iaaDialogCloseColor
private val iaaDailyTaskCardBackgroundColor = iaaDialogBackgroundEndColor
private val iaaDailyTaskCardBorderColor = themePrimary
/**
 * This resolves through iaaDailyTaskCardBackgroundColor and iaaDialogBackgroundEndColor to
 * themeWhite at 40% alpha.
 */
private val iaaEntryProgressDisabledColor = iaaDailyTaskCardBackgroundColor.copy(alpha = 0.4f)
private val newUserCreditsClaimSuccessColor = Color(0xFFFFE8B7)
private val themeSurfaceVariant = Color(0xFFFAFAFA)
private val onLimitedOfferButtonColor = Color(0xFF290A5D)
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

private val customMarkdownEmphasisColor = Color(0x80FFFFFF)

/** 主页背景色 */
private val mainScreenBackgroundColor = Color(0xFFF6F5FA)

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

private val xmasPrimaryColor = Color(0xFF9C0A1C)
private val xmasBotButtonColor = Color(0xFFE74625)
private val xmasBgColor = Color(0xFF13543C)
private val xmasTextColor = Color(0xFF19471C)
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
internal val themeBrandColorSuperLite = Color(0x0F9668FF)

/** 辅助色 */
internal val themeAuxGrayColor = themeSubTitle
internal val themeAuxAlertColor = themeRed
/**
 * This repeats the intimacyProgressColor literal instead of aliasing it, so the two values can
 * drift apart.
 */
internal val themeAuxIntimacyColor = Color(0xFFEA68FF)
internal val themeAuxLightPurple = themePrimaryLight

/** 背景 */
internal val themeBackgroundDarkColor = Color(0xFF333333)
internal val themeBackgroundLiteGrayColor = Color(0xFF666666)

/** 文本 */
internal val themeSecondaryTextColor = themeGreyDescription
internal val themeOnDarkBackgroundTextColor = themeWhite
/**
 * This has the same value as themeBlackSurfaceColor but is a separate literal.
 */
internal val themeBackgroundDarkMain = Color(0xFF252525)
internal val themeBackgroundDarkerMain = themeBlack

/** 会员标记 */
internal val themeMemberPrimaryColor = coinNumberColor
internal val themeMemberLiteGoldenColor = liteButtonBackground
internal val themeOnGradientMemberColor = Color(0xFFA13300)

/**
 * This resolves to FFBEA0, the same value as onLiteButtonColorLite.
 */
internal val themeMemberLikeGoldenColor = onDarkBackgroundTextColor

/** 字体颜色 */
internal val themeFontTitleColor = themeBackgroundDarkerMain
internal val themeFontHintColor = themeGreyDescription
internal val themeFontSecondaryColor = themeGreyTitle
internal val themeFontHintBrandColor = Color(0xFF7F7589)
internal val textBackgroundMeColor = Color(0xFF696271)
internal val textEmphasisColor = Color(0xFFDCD1F6)
internal val themeFontTitleLightColor = themeWhite
internal val themeOnBlackSurfaceTextColor = Color(0xFFF6F5FA)

/** UI Surface */
internal val backgroundDarkGrayColor = Color(0xFF333333)
private val chatModeCardBackgroundColor = Color(0x0F9668FF)
private val chatModeCardSelectedBorderColor = themeBrandColor
private val chatBannerControlsBackgroundColor = Color.Black.copy(alpha = 0.8f)
/**
 * themeBlackSurfaceColor (252525) at 90% alpha.
 */
private val chatBannerContentBackgroundColor = themeBlackSurfaceColor.copy(alpha = 0.9f)
private val chatBannerPrimaryTextColor = Color(0xFFF5F5F5)
private val chatBannerSecondaryTextColor = Color(0xFF9F9EAA)
/**
 * This uses the themeSubTitle RGB at 20% alpha and is written as its own literal.
 */
private val regenerateChipBorderColor = Color(0xFF9F91AC).copy(alpha = 0.2f)
private val intimacyDetailNormalBgColor = Color(0xFFFF80B5)
private val intimacyDetailFrozenBgColor = Color(0xFF86A9FF)
private val intimacyHeartShadowColor = Color(0xFF6B3075)
private val intimacyHeartGlowColor = Color(0xFFF8D0FF)
private val intimacyHeartFrozenShadowColor = Color(0xFF46516C)
private val intimacyHeartFrozenColor = Color(0xFF86A9FF)
private val intimacyHeartFrozenGlowColor = Color(0xFFE2E8FF)
private val intimacyDetailAvatarBorderL5Color = Color(0xFFFFA8DF)
private val intimacyGiftSelectedColor = Color(0xFF9769FF)

/**
 * The scheme roles below alias each other in a chain, so re-pointing one name moves every role
 * that follows from it. For example, onPrimaryLight resolves through onSecondaryLight and
 * onTertiaryLight to backgroundLight, surfaceLight and onErrorLight, which are all themeWhite.
 * Point a role straight at a base color when it must change alone.
 */
private val primaryLight = themePrimary
private val onPrimaryLight = themeWhite
private val primaryContainerLight = primaryLight
private val onPrimaryContainerLight = onPrimaryLight
private val secondaryLight = primaryContainerLight
private val onSecondaryLight = onPrimaryContainerLight
/**
 * The container takes the "on" color, so secondaryContainer is white and onSecondaryContainer is
 * themePrimary. This is the reverse of the primary pair.
 */
private val secondaryContainerLight = onSecondaryLight
private val onSecondaryContainerLight = secondaryLight
/**
 * tertiaryLight resolves to themeBlack, and through it onBackground, onSurface, onSurfaceVariant
 * and inverseSurface do too.
 */
private val tertiaryLight = themeBlackTertiary
private val onTertiaryLight = secondaryContainerLight
private val tertiaryContainerLight = onSecondaryLight
private val onTertiaryContainerLight = tertiaryLight
private val errorLight = themeRed
private val onErrorLight = onSecondaryLight
private val errorContainerLight = errorLight
private val onErrorContainerLight = onErrorLight
private val backgroundLight = onTertiaryLight
private val onBackgroundLight = tertiaryLight
private val surfaceLight = backgroundLight
private val onSurfaceLight = onBackgroundLight
private val surfaceVariantLight = themeSurfaceVariant
private val onSurfaceVariantLight = onSurfaceLight
private val outlineLight = themeGreyLight
private val outlineVariantLight = themeGreyRegular
/**
 * This is themeBlack at 80% alpha, because copy replaces the source alpha of 0xFF.
 */
private val scrimLight = onSurfaceVariantLight.copy(alpha = 0.8f)
private val inverseSurfaceLight = onSurfaceVariantLight
private val inverseOnSurfaceLight = onTertiaryLight
private val inversePrimaryLight = themePurpleSuperLite
/**
 * Dim, Low and the plain container all resolve to themeGreyLight (F2F2F2). High and Highest
 * resolve to themeGreyRegular (E5E5E5). Lowest and Bright are white.
 */
private val surfaceDimLight = outlineLight
private val surfaceBrightLight = themeWhite
private val surfaceContainerLowestLight = surfaceBrightLight
private val surfaceContainerLowLight = surfaceDimLight
private val surfaceContainerLight = surfaceContainerLowLight
private val surfaceContainerHighLight = outlineVariantLight
private val surfaceContainerHighestLight = surfaceContainerHighLight

/** 优惠券恭喜弹窗阴影颜色 */
internal val couponCongratsShadowColor = Color(0xFFFFE999)

/** 优惠券折扣文字颜色 */
internal val couponDiscountTextColor = Color(0xFFB04211)

/** 新手引导箭头按钮背景色 */
private val onboardingArrowButtonBackground = Color(0x33FFFFFF)

/** 新手引导视频进度条轨道色 */
private val onboardingVideoProgressTrackColor = Color(0x66FFFFFF)

/** 通知卡片背景色 */
private val themeFeedNoticeCardBackground = themeAuxGrayColor.copy(alpha = 0.05f)

/** Feed 举报分享底部面板背景色 */
private val themeFeedReportSheetBackground = surfaceContainerLowestLight

/** Feed 举报分享底部面板拖动把手色 */
private val themeFeedReportSheetDragHandle = Color(0xFFCCCCCC)
