/*
 * Holds the app's shared gradient brushes and raw colour lists, built once when the file's
 * top-level properties are first loaded and then reused by any composable that paints with them.
 * `horizontalGradient` and `verticalGradient` with default bounds stretch across whatever shape
 * they fill. `linearGradient` with explicit `Offset` values works in pixel coordinates of the
 * drawing area, and the default clamp tile mode repeats the end colours past those points. Some
 * entries are bare colour or stop lists, so callers can build their own brush. Top-level
 * initializers in one file run in textual order, so a list must be declared before any brush that
 * reads it.
 */
package com.norlenex.ai.comp.theme

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * Default `startX`/`endX` run from 0 to infinity, which Compose resolves to the left and right
 * edges of the drawn area. The VIP colours therefore always span the full width, whatever the
 * component's size.
 */
val themeVipGradient: Brush = Brush.horizontalGradient(
    listOf(themeVipGradientStart, themeVipGradientEnd)
)

/**
 * Private and read only by `themeButtonGradient` below. It must stay above that brush: top-level
 * properties initialize in file order, so moving it below would hand the brush an uninitialized
 * list during class init.
 */
private val themeButtonColorList: List<Color> = listOf(themeButtonGradientStart, themeButtonGradientEnd)

/**
 * A single `Brush` instance shared by every caller. Brushes here are immutable values, so sharing
 * is fine. Changing the list above changes every button that uses this brush.
 */
val themeButtonGradient: Brush = Brush.horizontalGradient(
    themeButtonColorList
)

/**
 * The top stop is the same colour at zero alpha, not `Color.Transparent`. This keeps the RGB
 * fixed, so only opacity ramps from top to bottom. Starting from transparent black would pull the
 * midpoint toward a darker tone whenever the end colour is not black.
 */
val themeMaskGradient: Brush = Brush.verticalGradient(
    listOf(themeBlackMaskEnd.copy(alpha = 0f), themeBlackMaskEnd)
)

/**
 * Uses the same fade technique as `themeMaskGradient`, but on `themePrimary`. The fill is
 * invisible at the top edge and fully primary at the bottom, with the hue unchanged in between.
 */
val themePrimaryMaskGradient: Brush = Brush.verticalGradient(
    listOf(themePrimary.copy(alpha = 0f), themePrimary)
)

/**
 * Stop order is the mirror of `themeMaskGradient`: opaque at the top, fading to zero alpha at the
 * bottom. Pair the two when content needs shading at opposite edges.
 */
val themeMaskReversedGradient: Brush = Brush.verticalGradient(
    listOf(themeBlackMaskEnd, themeBlackMaskEnd.copy(alpha = 0f))
)

/**
 * Ends at alpha 0.8 rather than 1, so the bottom of an image still shows through under hint text.
 * For example, at 75% of the height the overlay alpha is 0.6.
 */
val imageHintMaskGradient: Brush = Brush.verticalGradient(
    listOf(themeBlackMaskEnd.copy(alpha = 0f), themeBlackMaskEnd.copy(alpha = 0.8f))
)

/** AI 能力卡渐变 */
val chatBotAbilityGradient: Brush = Brush.linearGradient(
    listOf(Color(0x33E1DCED), Color(0x66B1A3D0))
)

/** 记忆弹窗背景渐变 */
val memoryBackgroundGradient: Brush = Brush.linearGradient(
    listOf(
        Color(0xFFFFECE3),
        Color(0xFFFFDDCD)
    )
)

/** 商店页应用名横向渐变 */
val storeAppNameGradientHorizontal: Brush = Brush.linearGradient(
    colors = listOf(Color(0xFFFFFFFF), Color(0xFFFFF0E8), Color(0xFFFFB694))
)

/** 商店页应用名竖向渐变 */
val storeAppNameGradientVertical: Brush =
    Brush.verticalGradient(
        0.0f to Color(0x14FFF5DE),
        0.122f to Color(0x67BD7F),
        0.293f to Color(0x2232C4F0),
        0.391f to Color(0x59AEFF70),
        1.0f to Color(0xB270C1FF)
    )

/** 会员折扣叠印文字渐变 */
val memberDiscountMarkTextGradient: Brush =
    Brush.verticalGradient(listOf(Color(0xFF25FFC9), Color(0xFF7CDDFF)))

/**
 * A dialog background fading from the first colour at the top to the second at the bottom of
 * whatever shape it fills.
 */
val memberDialogGradient = Brush.verticalGradient(listOf(Color(0xFFFEEFDB), Color(0xFFFDA088)))

/**
 * Holds the same stops as `memberDialogGradient` but is a separate instance. Editing one leaves
 * the other unchanged, so restyling both screens means changing both values.
 */
val dressUpPopupGradient = Brush.verticalGradient(listOf(Color(0xFFFEEFDB), Color(0xFFFDA088)))

/**
 * rolePlay feed 卡片遮罩渐变：top 透明→bottom 半透黑，用于文字在亮图上的可读性。
 */
val rolePlayStoryCardGradient = Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.62f)))

/** chat 卡片内图片渐变遮罩：5 级 alpha 0/0.3/0.6/0.7/0.8 */
internal val chatCardOverlayColors: List<Color> = listOf(
    Color.Transparent,
    Color.Black.copy(alpha = 0.3f),
    Color.Black.copy(alpha = 0.6f),
    Color.Black.copy(alpha = 0.7f),
    Color.Black.copy(alpha = 0.8f)
)
/**
 * Positions that pair one-to-one with `chatCardOverlayColors`, so both lists must keep the same
 * size (five) and stay in ascending order. Compose rejects a gradient whose colour and stop counts
 * differ. As defined, alpha 0.3 sits at 20% of the height and 0.6 at 50%, so most of the darkening
 * happens in the lower half.
 */
internal val chatCardOverlayStops: List<Float> = listOf(0f, 0.2f, 0.5f, 0.7f, 1f)

/**
 * rolePlay feed 卡片描边渐变：C0C0C0→FF00B5 垂直。
 */
val rolePlayStoryBorderGradient = Brush.verticalGradient(
    colorStops = arrayOf(0f to Color(0xFFC0C0C0), 1f to Color(0xFFFF00B5))
)

/**
 * 亲密度进度条渐变：#6FF5D3 → #6F88F5（左青右蓝）。
 */
val intimacyProgressGradient = Brush.horizontalGradient(
    listOf(Color(0xFF6FF5D3), Color(0xFF6F88F5))
)

/**
 * 亲密度背景：白 → #FBE1D8。
 */
val intimacyBackgroundGradient = Brush.verticalGradient(
    listOf(Color(0xFFFFFFFF), Color(0xFFFBE1D8))
)

/**
 * 升级说明按钮渐变 #F99D74 → #FF5B10。
 */
val intimacyUpgradeDescBackgroundGradient = Brush.horizontalGradient(
    listOf(Color(0xFFF99D74), Color(0xFFFF5B10))
)

/** 亲密度告急状态横向渐变。 */
val intimacyStatusCriticalHorizontalGradient = Brush.horizontalGradient(
    listOf(Color(0xFFF7D9D5), Color(0xFFF58E7B))
)

/** 亲密度告急状态横向边框渐变。 */
val intimacyStatusCriticalBorderHorizontalGradient = Brush.horizontalGradient(
    listOf(Color(0xFFF1AFAE), Color(0xFFF0342D))
)

/** 亲密度锁定态背景渐变：#F5F3FF → 白。 */
val intimacyLockBackgroundGradient: Brush = Brush.horizontalGradient(
    listOf(Color(0xFFF5F3FF), Color.White)
)

/**
 * 免费额度弹窗内圈描边渐变：起点 #FFF2E0（米杏）→ 白 → 终点主色 themePrimary。
 */
val freeLimitDialogInnerBorderGradient: Brush = Brush.linearGradient(
    0.0f to Color(0xFFFFF2E0),    // 起点：米杏
    0.5f to Color.White,           // 过渡：白
    1.0f to themePrimary           // 终点：主色
)

/** 聊天亲密度组件背景渐变。 */
val chatIntimacyBackgroundGradient: Brush = Brush.linearGradient(
    colors = listOf(Color(0xFFFFF2E3), Color(0xFFFFE6D7)),
    start = Offset(0f, 26f), end = Offset(168f, 0f)
)
/**
 * Endpoints are fixed pixel positions, from (0, 21) at the lower left to (24, 0) at the upper
 * right. The blend happens inside a 24×21 px box, and the clamp mode fills everything beyond it
 * with the end colours. A point at (12, 10.5) projects to roughly the midpoint of that axis.
 */
val chatIntimacyBorderGradient: Brush = Brush.linearGradient(
    colors = listOf(Color(0xFFFFFFFF), Color.White),
    start = Offset(0f, 21f), end = Offset(24f, 0f)
)

/** 免费倒计时渐变。 */
val chatFreeCountDownGradient: Brush = Brush.horizontalGradient(
    listOf(Color(0xFFA0F8BF), Color(0xFFFFFFFF))
)

/** IAA 倒计时条 banner 渐变底：`#EECE8A → #ED7C00`。 */
val iaaCountdownBannerBackgroundGradientBrush: Brush = Brush.linearGradient(
    0.0f to Color(0xFFEECE8A),  // 左上亮金
    1.0f to Color(0xFFED7C00)   // 右下深橙
)

/** IAA 弹窗按钮渐变：`#E68400 → #FFAD58`。 */
val iaaDialogBackgroundGradientBrush: Brush = Brush.linearGradient(
    0.0f to Color(0xFFE68400),  // 左上深橙
    1.0f to Color(0xFFFFAD58)   // 右下亮金橙
)

// 群聊编辑态卡片激活底色渐变 #FB5A41→#FCA04E。
val chatEditModeGradient = Brush.horizontalGradient(listOf(Color(0xFFFB5A41), Color(0xFFFCA04E)))

/** 聊天页状态指示文字渐变：起点 #FF80A5 → 终点 #4A8FFF。 */
val chatIndicatorBackgroundGradient = Brush.horizontalGradient(
    listOf(Color(0xFFFF80A5), Color(0xFF4A8FFF))
)

/** 创建角色免费生成次数限额提示条底色渐变：left #FFF2E3 → right #FFE6D7。 */
val createBotFreeGenerationLimitGradient = Brush.horizontalGradient(
    listOf(Color(0xFFFFF2E3), Color(0xFFFFE6D7))
)

/**
 * 每日任务背景渐变：透明青 (16%) 到 10% 透明度的蓝 (100%)。
 */
val dailyTaskBackgroundGradient = Brush.verticalGradient(
    0.16f to Color(0x00EDDD),
    1.0f to Color(0x1A0086E1)
)

/** Mine 升级卡普通态标题渐变（#FBA65A → #F55E00）。 */
val mineProActiveNormalTitleGradient = Brush.horizontalGradient(listOf(Color(0xFFFBA65A), Color(0xFFF55E00)))

/** Mine 升级卡 Pro 态标题渐变（#FFA350 → #FFCE7E）。 */
val mineProActiveProTitleGradient = Brush.horizontalGradient(listOf(Color(0xFFFFA350), Color(0xFFFFCE7E)))

/** Mine 升级卡普通态按钮渐变（#FBA65A → #F55E00）。 */
val mineProActiveNormalButtonGradient = Brush.horizontalGradient(listOf(Color(0xFFFBA65A), Color(0xFFF55E00)))

/** Daily Bonus 连线渐变。 */
val dailyBonusConnectionGradient = Brush.verticalGradient(
    colors = listOf(Color(0xFFFFFFFF), Color.White)
)

/** Daily Bonus 文件夹本体渐变。 */
val dailyBonusFolderBackgroundGradient = Brush.verticalGradient(
    colors = listOf(Color(0xFFFFFFFF), Color.White)
)

/** Daily Bonus 金币底座渐变填充。 */
val dailyBonusCoinBackgroundGradient = Brush.horizontalGradient(listOf(Color(0xFFFFC452), Color(0xFFF57905)))

/** Daily Bonus 金币底座渐变描边：#FFDE46 → #FF8D4E。 */
val dailyBonusCoinBorderGradient = Brush.horizontalGradient(
    colorStops = arrayOf(
        0f to Color(0xFFFFDE46),
        1f to Color(0xFFFF8D4E)
    )
)

/** 消息中心 NEW 徽标渐变：[#FF708E, #FF3C69]。 */
val notificationNewBackgroundGradient = Brush.verticalGradient(listOf(Color(0xFFFF708E), Color(0xFFFF3C69)))

/** 新用户金币弹窗主体渐变：#FFE3D5 → #FFD3C3。 */
val newUserCoinDialogBackgroundGradient = Brush.linearGradient(listOf(Color(0xFFFFE3D5), Color(0xFFFFD3C3)), start = Offset.Zero, end = Offset.Infinite)

/** 新用户金币弹窗免费区背景渐变：#E58BAF → #9D275D。 */
val newUserCoinFreeCoinBackgroundGradient = Brush.verticalGradient(listOf(Color(0xFFE58BAF), Color(0xFF9D275D)))

/** Limited Offer 按钮渐变底：#F93166 → #D20047。 */
val limitedOfferButtonBrush =
    Brush.horizontalGradient(listOf(Color(0xFFF93166), Color(0xFFD20047)))

/** Limited Offer 主内容区背景渐变：#323232 → #000000。 */
val limitedOfferMainContentGradient = Brush.verticalGradient(listOf(Color(0xFF323232), Color.Black))

/** Limited Offer 遮罩渐变：#FFB268 alpha 0.5 → #FE7653 alpha 0.05。 */
val limitedOfferBackgroundGradient =
    Brush.verticalGradient(listOf(Color(0xFFFFB268).copy(alpha = 0.5f), Color(0xFFFE7653).copy(alpha = 0.05f)))

/** 语音聊天毛玻璃渐变：#404040 → #0D0D0D，70% alpha。 */
val voiceChatBlurGradient =
    Brush.horizontalGradient(listOf(Color(0xFF404040).copy(alpha = 0.7f), Color(0xFF0D0D0D).copy(alpha = 0.7f)))

/** 语音聊天状态指示渐变：#B94DE2 → #5AE4FC。 */
val voiceChatStatusIndicatorGradient =
    Brush.horizontalGradient(listOf(Color(0xFFB94DE2), Color(0xFF5AE4FC)))

/** 语音反馈色带渐变：#EB69F9 → #B94DE2 → #7210FF。 */
val voiceFeedbackGradient =
    Brush.horizontalGradient(
        colorStops = arrayOf(
            0f to Color(0xFFEB69F9),
            0.5f to Color(0xFFB94DE2),
            1f to Color(0xFF7210FF)
        )
    )

/** 亲密度升级弹窗内容渐变：#F94D07 → #F9CD07 → #F9F707。 */
val intimacyUpgradePopupContentGradient = Brush.verticalGradient(
    listOf(Color(0xFFF94D07), Color(0xFFF9CD07), Color(0xFFF9F707))
)

/** 会员角标 V2 渐变：#B3FFFF → #FFDD45，左下到右上。 */
val memberCornerMarkV2GradientBrush = Brush.linearGradient(
    colorStops = arrayOf(0f to Color(0xFFB3FFFF), 1f to Color(0xFFFFDD45)),
    start = Offset(0f, Float.POSITIVE_INFINITY),
    end = Offset(Float.POSITIVE_INFINITY, 0f)
)

/**
 * Each stop colour is an ARGB value with a low alpha byte, so the mask only tints the avatar. 0x33
 * is 51/255, about 20%, and 0x5F is 95/255, about 37%. The middle stop at 0.4039 means the first
 * blend covers about the top 40% of the height and the second blend fills the rest.
 */
val memberAvatarMaskV2GradientBrush =
    Brush.verticalGradient(
        colorStops = arrayOf(
            0.0f to Color(0x33B3FFFF),
            0.4039f to Color(0x33FFDD45),
            1.0f to Color(0x5FFFC94D)
        )
    )

/**
 * White runs from fully transparent at the top to fully opaque at 53.85%, then holds opaque to the
 * bottom. On a 260 px tall area, everything below about 140 px is solid white, and only the region
 * above fades.
 */
val memberDefaultMaskV2GradientBrush =
    Brush.verticalGradient(
        colorStops = arrayOf(
            0.0f to Color(0x00FFFFFF),
            0.5385f to Color(0xFFFFFFFF),
            1.0f to Color(0xFFFFFFFF)
        )
    )

/** Coins 页数值渐变：#FF674A → #FF2A19。 */
val coinNumberGradientColors = listOf(Color(0xFFFF674A), Color(0xFFFF2A19))
/**
 * Reads `coinNumberGradientColors`, which is declared just above. File-order initialization
 * requires that list to come first. Callers that need the raw colours, for example to build a
 * different brush direction, can use the list; this brush always blends from top to bottom.
 */
val coinNumberGradientBrush = Brush.verticalGradient(coinNumberGradientColors)

/** Coins 页权益项边框：#FFFFFF 70% → #77DDCA。 */
val coinBenefitBorderBrush =
    Brush.linearGradient(
        colorStops = arrayOf(
            0f to Color.White.copy(alpha = 0.7f),
            1f to Color(0xFF77DDCA)
        )
    )

/** Coins 页权益项背景：#FFFFFF 70% → #D9F0EC。 */
val coinBenefitBackgroundBrush =
    Brush.linearGradient(
        colorStops = arrayOf(
            0f to Color.White.copy(alpha = 0.7f),
            1f to Color(0xFFD9F0EC)
        )
    )

/** Coins 页 Best Value 边框：#FFE0E1 → #FE9F9D。 */
val coinBestValueBorderBrush =
    Brush.linearGradient(listOf(Color(0xFFFFE0E1), Color(0xFFFE9F9D)))

/** Coins 页 Best Value 背景：#FFEEEE → #FFDCDE。 */
val coinBestValueBackgroundBrush =
    Brush.linearGradient(listOf(Color(0xFFFFEEEE), Color(0xFFFFDCDE)))

/** Coins 页"Join Member"权益背景：白 80% → #D8F0FF 80%。 */
val coinJoinMemberBackgroundBrush =
    Brush.linearGradient(
        listOf(
            Color.White.copy(alpha = 0.8f),
            Color(0xFFD8F0FF).copy(alpha = 0.8f)
        )
    )

/** Coins 页 Life member 卡边框：#B3FFFF → #FFDD45，冷青 → 暖金。 */
@Suppress("unused")
val coinLifeProBorderBrush =
    Brush.linearGradient(
        colorStops = arrayOf(
            0f to Color(0xFFB3FFFF),
            1f to Color(0xFFFFDD45)
        ),
        start = Offset(0f, Float.POSITIVE_INFINITY),
        end = Offset(Float.POSITIVE_INFINITY, 0f)
    )

/** 会员装饰弹窗-分隔线：#FFFFFF → #B3B2C4。 */
val memberExperimentDecorateLineBrush: Brush =
    Brush.horizontalGradient(listOf(Color(0xFFFFFFFF), Color(0xFFB3B2C4)))

/** 会员装饰弹窗-分隔线（反向）：#B3B2C4 → #FFFFFF。
 *  与上面 line 互为反向渐变。 */
val memberExperimentDecorateLineReverseBrush: Brush =
    Brush.horizontalGradient(listOf(Color(0xFFB3B2C4), Color(0xFFFFFFFF)))

/** 会员装饰弹窗-菱形背景：#FFC9CB → #FF7E81，右下到左上。 */
val memberExperimentDecorateBackgroundBrush: Brush =
    Brush.linearGradient(listOf(Color(0xFFFFC9CB), Color(0xFFFF7E81)), start = Offset.Infinite, end = Offset.Zero)

/** 会员装饰弹窗-弹窗背景：#F2DB7F → #FEEADA。 */
val memberExperimentDecoratePopupBackgroundBrush: Brush =
    Brush.verticalGradient(listOf(Color(0xFFF2DB7F), Color(0xFFFEEADA)))

/** 订阅挽留：选中 plan 行背景，红 5% → 紫 5%。 */
val subscriptionRetentionContentBackgroundBrush: Brush =
    Brush.horizontalGradient(listOf(Color(0x0DFF6A5E), Color(0x0D9C35FE)))

/** 订阅挽留：选中 plan 行边框，红 → 紫。 */
val subscriptionRetentionContentBorderBrush: Brush =
    Brush.horizontalGradient(listOf(Color(0xFFFF6A5E), Color(0xFF9C35FE)))

/** 通用倒计时卡背景渐变：#FFC7EE 0%, #FBD2E6 51.05%, #FFBDDC 100%。 */
val countdownBackgroundBrush: Brush =
    Brush.verticalGradient(
        colorStops = arrayOf(
            0f to Color(0xFFFFC7EE),
            0.5105f to Color(0xFFFBD2E6),
            1f to Color(0xFFFFBDDC)
        )
    )

/**
 * Three vertical stops, with the middle one at 51%. The first blend covers roughly the upper half
 * of the countdown area and the second blend covers the lower half.
 */
val weeklyPopupCountdownBackgroundBrush: Brush =
    Brush.verticalGradient(
        colorStops = arrayOf(
            0f to Color(0xFFFEEFDB),
            0.51f to Color(0xFFFDE4CF),
            1f to Color(0xFFFFD9B5)
        )
    )

/** 装扮倒计时渐变：#B048E6 → #6E4BE6。 */
val dressUpCountdownGradient =
    Brush.verticalGradient(listOf(Color(0xFFB048E6), Color(0xFF6E4BE6)))

/** 会员专属渐变。 */
val gradientMemberColors = listOf(Color(0xFF1B1820), Color(0xFF183863))
/**
 * `Offset.Zero` to `Offset.Infinite` resolves to the top-left and bottom-right corners of the
 * drawn area, giving a diagonal gradient. The last stop is 0.675, so clamping keeps the colour
 * constant from about 63% of the diagonal onward. For example, at 0.8 the fill is already the
 * final `0xFF183863`.
 */
val gradientMemberBrush: Brush = Brush.linearGradient(
    colorStops = arrayOf(
        0.0f to Color(0xFF1B1820),
        0.2431f to Color(0xFF181820),
        0.6333f to Color(0xFF183863),
        0.6750f to Color(0xFF183863),
    ),
    start = Offset.Zero,
    end = Offset.Infinite,
)

/** 会员弱化渐变。 */
val gradientMemberWeakBrush: Brush = Brush.linearGradient(
    colorStops = arrayOf(
        0.0f to Color(0xFF1B1820),
        0.2244f to Color(0xFF1B1820),
        0.3677f to Color(0xFF1B1820),
    ),
    start = Offset.Zero,
    end = Offset.Infinite,
)

/** 背景暗色渐变。 */
val gradientBackgroundDarkerBrush: Brush = Brush.linearGradient(
    colorStops = arrayOf(
        0.0f to Color(0xFF0A0A0A),
        0.0833f to Color(0xFF0A0F0A),
        0.1667f to Color(0xFF0A140A),
        0.3333f to Color(0xFF0A1D0A),
        0.6667f to Color(0xFF0A3C0A),
    ),
    start = Offset.Zero,
    end = Offset.Infinite,
)

/** Xmas 主 Confirm 按钮渐变：#ED6622 → #FF4E36。 */
val xmas2025ButtonGradientColors = listOf(Color(0xFFED6622), Color(0xFFFF4E36))
/**
 * Uses fixed pixel endpoints rather than the shape's size. Colour is set by projecting each point
 * onto the (0,0)→(162,162) diagonal, so (81, 81) gets the halfway mix. Everything past (162, 162)
 * shows the last colour, whatever size the button is.
 */
val xmasMainConfirmGradientBrush: Brush = Brush.linearGradient(
    colors = xmas2025ButtonGradientColors,
    start = Offset(0f, 0f),
    end = Offset(162f, 162f),
)

/** 弹窗渐变描边：红 → 品红 → 透明。 */
val dialogGradientBorderBrush: Brush = Brush.linearGradient(
    colors = listOf(
        Color(0xFFFF3648),
        Color(0xFFEA34FF),
        Color.Transparent
    )
)

/**
 * 模式选择卡背景渐变：#FE911F → #DE7C1C。
 */
val modelChooseBackgroundGradientBrush: Brush = Brush.linearGradient(
    colors = listOf(Color(0xFFFE911F), Color(0xFFDE7C1C))
)

/** 模式选择卡标题背景渐变。 */
val modelChooseTitleBackgroundGradientBrush: Brush = Brush.linearGradient(
    colors = listOf(Color(0xFFFE911F), Color(0xFFDE7C1C))
)

/** Inner Voice 标题背景渐变。 */
val innerVoiceTitleBackgroundGradientBrush: Brush = Brush.horizontalGradient(
    listOf(Color(0xFFFE911F), Color(0xFFDE7C1C))
)

/** Inner Voice 按钮背景渐变：#FE911F → #DE7C1C。 */
val innerVoiceButtonBackgroundGradientBrush: Brush = Brush.linearGradient(
    0.0f to Color(0xFFFE911F),
    1.0f to Color(0xFFDE7C1C)
)

/**
 * 周限额优惠背景渐变：#FFDCCA → #FBCBB9。
 */
val chatWeekLimitOfferBackgroundGradientBrush: Brush = Brush.linearGradient(
    0.0f to Color(0xFFFFDCCA),
    1.0f to Color(0xFFFBCBB9)
)

/**
 * 聊天模式标签选中渐变：#5CDDEE → #F3855E。
 */
val chatModeLabelGradientBrush: Brush =
    Brush.horizontalGradient(listOf(Color(0xFF5CDDEE), Color(0xFFF3855E)))

/** 亲密度礼物选中态列表项背景渐变。 */
val intimacyGiftItemSelectedBackground: Brush = Brush.linearGradient(
    colors = listOf(Color(0xFFFFC972), Color(0xFFFFFCF0))
)

/** 亲密度礼物等级文字渐变（4 色）。 */
val intimacyGiftLevelTextGradient: Brush = Brush.linearGradient(
    colors = listOf(
        Color(0xFF469CED),
        Color(0xFF6DC6FF),
        Color(0xFF4664C9),
        Color(0xFF4664C9)
    )
)

/** 亲密度礼物分隔线渐变。 */
val intimacyGiftDividerGradient: Brush = Brush.verticalGradient(
    colors = listOf(Color(0xFF9E9E9E), Color.Transparent)
)

/** 亲密度礼物 banner 描边渐变（`#FFFFFF1A → #FF6B6BB3`）。 */
val intimacyGiftBannerBorderGradient: Brush = Brush.linearGradient(
    colors = listOf(Color(0x1AFFFFFF), Color(0xB3FF6B6B))
)

/** 亲密度礼物 banner 旋转背景填充渐变（`#FFFFFF9E → #FFFFFF24`）。 */
val intimacyGiftBannerRotatedBgFillGradient: Brush = Brush.linearGradient(
    colors = listOf(Color(0x9EFFFFFF), Color(0x24FFFFFF))
)

/** 亲密度礼物 banner 旋转背景描边渐变（`#FFFFFF9E → #FFFFFF1F`）。 */
val intimacyGiftBannerRotatedBgBorderGradient: Brush = Brush.linearGradient(
    colors = listOf(Color(0x9EFFFFFF), Color(0x1FFFFFFF))
)

/** 亲密度礼物 "Unique" 徽标渐变（黄 → 紫）。 */
val intimacyGiftUniqueBadgeGradient: Brush = Brush.linearGradient(
    colors = listOf(Color(0xFFFFFF00), Color(0xFFA22BEC)),
)

/** coupon 恭喜页标题渐变：#DFACF9 0%, #FCBCE4 25%, #FA7FA7 50%, #FEA291 75%, #FDB691 100%。 */
val couponCongratsTitleGradient = Brush.horizontalGradient(
    colorStops = arrayOf(
        0f to Color(0xFFDFACF9),
        0.25f to Color(0xFFFCBCE4),
        0.5f to Color(0xFFFA7FA7),
        0.75f to Color(0xFFFEA291),
        1f to Color(0xFFFDB691),
    ),
)

/** coupon 主卡描边渐变：#DBA4C8 → #FFFFFF → #DBA4C8。 */
val couponContentBorderGradient = Brush.horizontalGradient(
    colors = listOf(Color(0xFFDBA4C8), Color(0xFFFFFFFF), Color(0xFFDBA4C8)),
)

/** coupon 主卡标题渐变：#FE9683 → #FEA77D → #FFC060。 */
val couponContentTitleGradient = Brush.horizontalGradient(
    colorStops = arrayOf(0f to Color(0xFFFE9683), 0.5f to Color(0xFFFEA77D), 1f to Color(0xFFFFC060)),
)

/** Onboarding 卡片底部遮罩：透明→白。 */
val onboardingCardBottomGradient: Brush = Brush.verticalGradient(
    colors = listOf(Color.Transparent, Color.White)
)

/** Onboarding 聊天加载底部渐变：#FFFDEC → #FFDCCA。 */
val onboardingChatLoadingBottomGradient: Brush = Brush.verticalGradient(
    colors = listOf(Color(0xFFFFFDEC), Color(0xFFFFDCCA))
)

/** 续订 CTA 扫光渐变色。 */
val renewalCtaShineColors = listOf(
    Color.Transparent,
    Color.White.copy(alpha = 0.25f),
    Color.Transparent
)

/** 首充倒计时描边渐变 (#F2FFB9 → #F5E1FF)。 */
val welcomeBonusGroupTimerBorderGradient: Brush =
    Brush.linearGradient(
        0.49f to Color(0xFFF2FFB9),
        0.99f to Color(0xFFF5E1FF)
    )

val ColorScheme.buttonColorList: List<Color>
    @Composable get() = themeButtonColorList

/**
 * The same receiver-independent lookup as buttonColorList, returning the eagerly built button
 * brush.
 */
val ColorScheme.buttonGradientBrush: Brush
    @Composable get() = themeButtonGradient

/**
 * Returns themeVipGradient, the same instance getThemeVipGradient gives, for any scheme.
 */
val ColorScheme.vipGradientBrush: Brush
    @Composable get() = themeVipGradient

/**
 * Returns themeMaskGradient, the very brush getThemeMaskGradient gives, so composable and
 * non-composable callers share one instance.
 */
val ColorScheme.markBackGroundBrush: Brush
    @Composable get() = themeMaskGradient

/**
 * The same pattern for themePrimaryMaskGradient, matching getThemePrimaryMaskGradient.
 */
val ColorScheme.markPrimaryBackgroundBrush: Brush
    @Composable get() = themePrimaryMaskGradient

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

// The card gradient runs top to bottom, so right-to-left layouts take it unmirrored too.
val ColorScheme.rolePlayStoryCardGradientBrush
    @Composable
    get() = if (LocalLayoutDirection.current == LayoutDirection.Rtl) {
        // A vertical fade reads the same in either direction: the shared gradient value as is.
        rolePlayStoryCardGradient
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

@get:Composable
val ColorScheme.limitedOfferButton: Brush
    get() = limitedOfferButtonBrush

@get:Composable
val ColorScheme.limitedOfferMainContent: Brush
    get() = limitedOfferMainContentGradient

@get:Composable
val ColorScheme.limitedOfferBackground: Brush
    get() = limitedOfferBackgroundGradient

@get:Composable
val ColorScheme.voiceChatBlur: Brush
    get() = voiceChatBlurGradient

@get:Composable
val ColorScheme.voiceChatStatusIndicator: Brush
    get() = voiceChatStatusIndicatorGradient

@get:Composable
val ColorScheme.voiceFeedbackBrush: Brush
    get() = voiceFeedbackGradient

/**
 * This property has no declared type, so Kotlin infers Brush from its backing variable.
 */
@get:Composable
val ColorScheme.intimacyUpgradePopupContentGradientBrush
    get() = intimacyUpgradePopupContentGradient

@get:Composable
val ColorScheme.memberCornerMarkV2Gradient: Brush
    get() = memberCornerMarkV2GradientBrush

@get:Composable
val ColorScheme.memberAvatarMaskV2Gradient: Brush
    get() = memberAvatarMaskV2GradientBrush

@get:Composable
val ColorScheme.memberDefaultMaskV2Gradient: Brush
    get() = memberDefaultMaskV2GradientBrush

@get:Composable
val ColorScheme.coinBenefitBorder: Brush
    get() = coinBenefitBorderBrush

@get:Composable
val ColorScheme.coinBenefitBackground: Brush
    get() = coinBenefitBackgroundBrush

@get:Composable
val ColorScheme.coinBestValueBorder: Brush
    get() = coinBestValueBorderBrush

@get:Composable
val ColorScheme.coinBestValueBackground: Brush
    get() = coinBestValueBackgroundBrush

@get:Composable
val ColorScheme.coinJoinMemberBackground: Brush
    get() = coinJoinMemberBackgroundBrush

@get:Composable
val ColorScheme.coinLifeProBorder: Brush
    get() = coinLifeProBorderBrush

/**
 * This is a plain function and can be called outside composition. Alpha replaces each stop's alpha
 * rather than scaling it. For example, alpha 0.5 gives every stop 0.5, and the default 1f makes
 * translucent stops fully opaque.
 */
fun ColorScheme.xmas2025Button(alpha: Float = 1f): Brush = Brush.horizontalGradient(
    xmas2025ButtonGradientColors.map { it.copy(alpha = alpha) }
)

@get:Composable
val ColorScheme.xmasMainConfirmGradient: Brush
    get() = xmasMainConfirmGradientBrush

@get:Composable
val ColorScheme.memberExperimentDecorateLine: Brush
    get() = memberExperimentDecorateLineBrush

/**
 * The reverse line reads its own variable, and nothing here derives it from the forward brush.
 */
@get:Composable
val ColorScheme.memberExperimentDecorateLineReverse: Brush
    get() = memberExperimentDecorateLineReverseBrush

/**
 * Sets every gradientMemberColors entry to the same alpha, replacing its own alpha, and spreads
 * the colors left to right. For example, alpha 0.5f makes each color half transparent. A new Brush
 * is built on every call.
 */
fun ColorScheme.gradientMemberAlpha(alpha: Float): Brush {
    val colors = gradientMemberColors.map { it.copy(alpha = alpha) }
    return Brush.horizontalGradient(colors)
}

val ColorScheme.gradientMember: Brush
    @Composable get() = gradientMemberBrush

val ColorScheme.modelChooseTitleBackgroundGradient: Brush
    @Composable get() = modelChooseTitleBackgroundGradientBrush

val ColorScheme.memberExperimentDecorateBackground: Brush
    @Composable get() = memberExperimentDecorateBackgroundBrush

val ColorScheme.memberExperimentDecoratePopupBackground: Brush
    @Composable get() = memberExperimentDecoratePopupBackgroundBrush

val ColorScheme.subscriptionRetentionContentBackground: Brush
    @Composable get() = subscriptionRetentionContentBackgroundBrush

val ColorScheme.subscriptionRetentionContentBorder: Brush
    @Composable get() = subscriptionRetentionContentBorderBrush

val ColorScheme.modelChooseBackgroundGradient: Brush
    @Composable get() = modelChooseBackgroundGradientBrush

val ColorScheme.gradientMemberWeak: Brush
    @Composable get() = gradientMemberWeakBrush

/**
 * Fades brandColor from 80% opacity at the top to 60% at the bottom. The brush is not remembered,
 * so each read creates a new one.
 */
val ColorScheme.gradientMomentImageBackground: Brush
    @Composable get() = Brush.verticalGradient(
        colors = listOf(
            brandColor.copy(alpha = 0.8f),
            brandColor.copy(alpha = 0.6f)
        )
    )

val ColorScheme.innerVoiceTitleBackground
    @Composable get() = innerVoiceTitleBackgroundGradientBrush

val ColorScheme.innerVoiceButtonBackground
    @Composable get() = innerVoiceButtonBackgroundGradientBrush

val ColorScheme.gradientBackgroundDarker
    @Composable get() = gradientBackgroundDarkerBrush

val ColorScheme.chatWeekLimitOfferBackgroundGradient
    @Composable get() = chatWeekLimitOfferBackgroundGradientBrush

val ColorScheme.weeklyPopupCountdownBackground
    @Composable get() = weeklyPopupCountdownBackgroundBrush

val ColorScheme.countdownBackground
    @Composable get() = countdownBackgroundBrush

/**
 * remember has no keys, so each call site creates the overlay brush once and keeps it even if the
 * color scheme changes.
 */
val ColorScheme.chatCardOverlayGradientBrush: Brush
    @Composable get() = remember {
        ChatCardOverlayGradient()
    }

val ColorScheme.dressUpCountdown
    @Composable get() = dressUpCountdownGradient

val ColorScheme.dialogGradientBorder: Brush
    @Composable
    get() = dialogGradientBorderBrush

val ColorScheme.chatModeLabelGradient: Brush
    @Composable
    get() = chatModeLabelGradientBrush

/** 详情页背景渐变（正常/冻结） */
fun intimacyDetailBackgroundGradient(isFrozen: Boolean): Brush {
    // The flag only chooses the base colour. Both branches get the same stops and alpha fade.
    val baseColor = if (isFrozen) intimacyDetailFrozenBgColor else intimacyDetailNormalBgColor
    // With default offsets the fade runs diagonally: alpha 0.8 at the top-left, 0.5 at 10%, 0.3 at
    // 20% and 0 at 50%. Past the last stop the colour is clamped, so the far half stays fully
    // transparent. A new Brush is made on every call.
    return Brush.linearGradient(
        colorStops = arrayOf(
            0f to baseColor.copy(alpha = 0.8f),
            0.1f to baseColor.copy(alpha = 0.5f),
            0.2f to baseColor.copy(alpha = 0.3f),
            0.5f to baseColor.copy(alpha = 0.0f)
        )
    )
}

fun ColorScheme.intimacyDetailBackground(isFrozen: Boolean) = intimacyDetailBackgroundGradient(isFrozen)

val ColorScheme.intimacyGiftItemSelectedBrush: Brush
    @Composable
    get() = intimacyGiftItemSelectedBackground

val ColorScheme.intimacyGiftLevelTextBrush: Brush
    @Composable
    get() = intimacyGiftLevelTextGradient

val ColorScheme.intimacyGiftDividerBrush: Brush
    @Composable
    get() = intimacyGiftDividerGradient

val ColorScheme.intimacyGiftBannerBorderBrush: Brush
    @Composable
    get() = intimacyGiftBannerBorderGradient

val ColorScheme.intimacyGiftBannerRotatedBgFillBrush: Brush
    @Composable
    get() =intimacyGiftBannerRotatedBgFillGradient

val ColorScheme.intimacyGiftBannerRotatedBgBorderBrush: Brush
    @Composable
    get() =intimacyGiftBannerRotatedBgBorderGradient

val ColorScheme.intimacyGiftUniqueBadgeBrush: Brush
    @Composable
    get() =intimacyGiftUniqueBadgeGradient

val ColorScheme.couponCongratsTitleGradientBrush: Brush
    @Composable
    get() =couponCongratsTitleGradient

val ColorScheme.couponContentBorderGradientBrush: Brush
    @Composable
    get() =couponContentBorderGradient

val ColorScheme.couponContentTitleGradientBrush: Brush
    @Composable
    get() =couponContentTitleGradient

val ColorScheme.onboardingCardBottom: Brush
    @Composable
    get() = onboardingCardBottomGradient

val ColorScheme.onboardingChatLoadingBottomGradientBrush: Brush
    @Composable
    get() =onboardingChatLoadingBottomGradient

/**
 * Returns plain colours rather than a Brush, so the caller picks the gradient shape and direction.
 */
val ColorScheme.renewalCtaShineColorList: List<Color>
    @Composable
    get() =renewalCtaShineColors

val ColorScheme.welcomeBonusGroupTimerBorder: Brush
    @Composable
    get() =welcomeBonusGroupTimerBorderGradient

// Composable accessors that expose the theme gradient brushes for chat, IAA,
// daily bonus, mine pro and new-user coin surfaces on a colour scheme.
val ColorScheme.chatIntimacyBackgroundGradientBrush: Brush
    @Composable
    get() = chatIntimacyBackgroundGradient

val ColorScheme.chatIntimacyBorderGradientBrush: Brush
    @Composable
    get() = chatIntimacyBorderGradient

val ColorScheme.chatFreeCountDownGradientBrush: Brush
    @Composable
    get() = chatFreeCountDownGradient

/**
 * The value returned here ends in GradientBrush rather than Gradient, unlike the chat getters
 * above, but it is still typed as a Brush.
 */
val ColorScheme.iaaCountdownBannerBackground: Brush
    @Composable
    get() = iaaCountdownBannerBackgroundGradientBrush

val ColorScheme.iaaDialogBackground: Brush
    @Composable
    get() = iaaDialogBackgroundGradientBrush

val ColorScheme.chatEditModeGradientBrush: Brush
    @Composable
    get() = chatEditModeGradient

val ColorScheme.chatIndicatorBackgroundGradientBrush: Brush
    @Composable
    get() = chatIndicatorBackgroundGradient

val ColorScheme.createBotFreeGenerationLimitGradientBrush: Brush
    @Composable
    get() = createBotFreeGenerationLimitGradient

val ColorScheme.dailyTaskBackgroundGradientBrush: Brush
    @Composable
    get() = dailyTaskBackgroundGradient

val ColorScheme.mineProActiveNormalTitleGradientBrush: Brush
    @Composable
    get() = mineProActiveNormalTitleGradient

val ColorScheme.mineProActiveProTitleGradientBrush: Brush
    @Composable
    get() = mineProActiveProTitleGradient

val ColorScheme.mineProActiveNormalButtonGradientBrush: Brush
    @Composable
    get() = mineProActiveNormalButtonGradient

val ColorScheme.dailyBonusConnectionGradientBrush: Brush
    @Composable
    get() = dailyBonusConnectionGradient

val ColorScheme.dailyBonusFolderBackgroundGradientBrush: Brush
    @Composable
    get() = dailyBonusFolderBackgroundGradient

val ColorScheme.dailyBonusCoinBackgroundGradientBrush: Brush
    @Composable
    get() = dailyBonusCoinBackgroundGradient

val ColorScheme.dailyBonusCoinBorderGradientBrush: Brush
    @Composable
    get() = dailyBonusCoinBorderGradient

val ColorScheme.notificationNewBackgroundGradientBrush: Brush
    @Composable
    get() = notificationNewBackgroundGradient

/**
 * The new-user coin getters follow the same pattern, with the property names dropping the Gradient
 * suffix that the returned values carry.
 */
val ColorScheme.newUserCoinDialogBackground: Brush
    @Composable
    get() = newUserCoinDialogBackgroundGradient

val ColorScheme.newUserCoinFreeCoinBackground: Brush
    @Composable
    get() = newUserCoinFreeCoinBackgroundGradient

/** 金色描边渐变：themeGolden → themeGoldenEndColor */
val ColorScheme.goldBrush: Brush
    @Composable get() = Brush.horizontalGradient(listOf(themeGoldenStart, themeGoldenEnd))

/** 品牌色描边渐变：brand → themePrimaryLight */
val ColorScheme.redBrush: Brush
    @Composable get() = Brush.horizontalGradient(listOf(brand, themePrimaryLight))

/**
 * The chat card overlay: chatCardOverlayColors placed at chatCardOverlayStops, top to bottom.
 */
private fun ChatCardOverlayGradient(): Brush = Brush.verticalGradient(
    colorStops = chatCardOverlayStops.zip(chatCardOverlayColors).toTypedArray()
)
