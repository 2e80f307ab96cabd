/*
 * Defines the app's shared gradient brushes and color lists as top-level values that are built
 * once and reused by every draw. Most are Compose linear, horizontal or vertical gradients, plus
 * one radial one. Where an end point is Float.POSITIVE_INFINITY, Compose resolves it to the width
 * or height of the area being drawn, so one brush instance stretches to fit any size. Colors given
 * without explicit stops are spread evenly, so n colors sit at 0, 1/(n-1), …, 1, and repeating a
 * color widens its band.
 */
package com.norlenex.ai.comp.theme

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Runs top to bottom. End x stays 0 and end y is infinite, which Compose resolves to the drawn
 * height, so the three colors land at the top, middle and bottom.
 */
private val storeAppNameGradientVertical: Brush = Brush.linearGradient(
    colors = listOf(
        Color(0xFFFFFFFF),
        Color(0xFFFFF0E8),
        Color(0xFFFFB694),
    ),
    start = Offset(0f, 0f),
    end = Offset(0f, Float.POSITIVE_INFINITY)
)

/**
 * No start or end is given, so Compose uses its defaults of Offset.Zero to Offset.Infinite and
 * draws diagonally from the top-left corner to the bottom-right corner.
 */
private val memberDiscountMarkTextGradient: Brush = Brush.linearGradient(
    colors = listOf(
        Color(0xFFAF491A),
        Color(0xFF34180C),
    )
)

private val memberDialogGradient: Brush = Brush.linearGradient(
    colors = listOf(
        liteButtonBackground,
        liteButtonBackgroundGradientEnd,
    )
)

private val dressUpPopupGradient: Brush = Brush.linearGradient(
    colors = listOf(
        Color.White,
        dressUpBgEndColor,
    )
)

/**
 * Four evenly spaced colors put the stops at 0, 1/3, 2/3 and 1. Repeating
 * themeBackgroundOnMaskBlack three times keeps it solid over the first two thirds of the diagonal,
 * leaving only the last third for the blend into the final color.
 */
private val rolePlayStoryCardGradient: Brush = Brush.linearGradient(
    colors = listOf(
        themeBackgroundOnMaskBlack,
        themeBackgroundOnMaskBlack,
        themeBackgroundOnMaskBlack,
        Color(0x00000000)
    )
)

/**
 * Kept as a plain color list and paired with chatCardOverlayStops below. It fades themePrimary
 * from 20% alpha to fully transparent.
 */
internal val chatCardOverlayColors: List<Color> = listOf(
    themePrimary.copy(alpha = 0.20f),
    themePrimary.copy(alpha = 0.0f)
)

/**
 * Pairs index by index with chatCardOverlayColors, so both lists must keep the same length when
 * passed together, because Compose rejects colors and stops of different sizes. With 0.62 as the
 * last stop, the fade reaches zero alpha at 62% of the span and stays at that last color for the
 * rest.
 */
internal val chatCardOverlayStops: List<Float> = listOf(0.0f, 0.62f)

/**
 * The first and last colors match, so this three-color diagonal is symmetric and the middle color
 * peaks at the 0.5 stop.
 */
private val rolePlayStoryBorderGradient: Brush = Brush.linearGradient(
    colors = listOf(
        Color(0xFF464646),
        Color(0x4D9768FF),
        Color(0xFF464646),
    )
)

private val intimacyProgressGradient: Brush = Brush.linearGradient(
    colors = listOf(
        intimacyProgressColor,
        themePrimary
    )
)

/**
 * Vertical like storeAppNameGradientVertical: the start color sits at the top edge and the end
 * color at the bottom.
 */
private val intimacyBackgroundGradient: Brush = Brush.linearGradient(
    colors = listOf(
        intimacyBackgroundStartColor,
        intimacyBackgroundEndColor
    ),
    start = Offset(0f, 0f),
    end = Offset(0f, Float.POSITIVE_INFINITY)
)

/**
 * Fades themeWhite at 60% alpha down to Color.Transparent from top to bottom.
 */
private val intimacyUpgradeDescBackgroundGradient: Brush = Brush.linearGradient(
    colors = listOf(
        themeWhite.copy(alpha = 0.6f),
        Color.Transparent
    ),
    start = Offset(0f, 0f),
    end = Offset(0f, Float.POSITIVE_INFINITY)
)

/**
 * horizontalGradient defaults to x running from 0 to infinity, that is, from the left edge to the
 * right edge. Each end color is first faded with copy(alpha): 0.48 on the left and 0.8 on the
 * right.
 */
private val intimacyStatusCriticalHorizontalGradient: Brush = Brush.horizontalGradient(
    colors = listOf(
        intimacyProgressColor.copy(alpha = 0.48f),
        intimacyGradientEndColor.copy(alpha = 0.8f)
    )
)

/**
 * No offsets are passed, so these three colors follow the default top-left to bottom-right
 * diagonal rather than a horizontal line.
 */
private val intimacyStatusCriticalBorderHorizontalGradient: Brush = Brush.linearGradient(
    listOf(
        themePrimary,
        intimacyProgressColor,
        Color(0xFFFFCA68)
    )
)

/**
 * Start and end are passed positionally. An end of (infinity, 0) keeps y fixed and stretches x to
 * the drawn width, which gives the same left-to-right result as horizontalGradient.
 */
private val intimacyLockBackgroundGradient: Brush = Brush.linearGradient(
    listOf(
        Color(0xFF1A110A),
        Color(0xFFEA66FF)
    ),
    Offset.Zero,
    Offset(Float.POSITIVE_INFINITY, 0f)
)

/**
 * Three colors run top to bottom at stops 0, 0.5 and 1, with Color.White in the middle.
 */
private val freeLimitDialogInnerBorderGradient: Brush = Brush.linearGradient(
    listOf(
        Color(0xFFFFB171),
        Color.White,
        Color(0xFFD5C3FF)
    ),
    start = Offset.Zero,
    end = Offset(0f, Float.POSITIVE_INFINITY)
)


/**
 * The first parameter of copy is alpha, so copy(0.0f) yields a fully transparent
 * intimacyProgressColor. The brush therefore fades in from the left edge to the opaque color at
 * the right edge.
 */
private val chatIntimacyBackgroundGradient: Brush = Brush.linearGradient(
    listOf(
        intimacyProgressColor.copy(0.0f),
        intimacyProgressColor,
    ),
    start = Offset.Zero,
    end = Offset(Float.POSITIVE_INFINITY, 0f)
)

/**
 * Fades the other way and on the other axis from the brush above: solid intimacyProgressColor at
 * the top to transparent at the bottom.
 */
private val chatIntimacyBorderGradient : Brush = Brush.linearGradient(
    listOf(intimacyProgressColor, intimacyProgressColor.copy(alpha = 0.0f)),
    start = Offset.Zero,
    end = Offset(0f, Float.POSITIVE_INFINITY)
)

private val chatFreeCountDownGradient: Brush = Brush.horizontalGradient(
    listOf(themePrimary.copy(alpha = 0.0f), themePrimary)
)

/**
 * Repeating the 80% themeBlack keeps it flat over the left half (stops 0 and 0.5). It then blends
 * into 90% themePrimary across the right half.
 */
private val iaaCountdownBannerBackgroundGradientBrush = Brush.horizontalGradient(
    colors = listOf(
        themeBlack.copy(alpha = 0.8f),
        themeBlack.copy(alpha = 0.8f),
        themePrimary.copy(alpha = 0.9f)
    )
)

/**
 * Uses explicit stops instead of even spacing, along the default diagonal.
 * iaaDialogBackgroundEndColor holds from 0 to 0.3, then blends into iaaDialogBackgroundStartColor
 * by 1.
 */
private val iaaDialogBackgroundGradientBrush: Brush = Brush.linearGradient(
    0.0f to iaaDialogBackgroundEndColor,
    0.3f to iaaDialogBackgroundEndColor,
    1.0f to iaaDialogBackgroundStartColor
)

private val chatEditModeGradient: Brush = Brush.horizontalGradient(
    listOf(
        Color(0xFF726987),
        Color(0xFF332356)
    )
)

/**
 * The two ends match, so this horizontal blend is symmetric and its middle color is centered at
 * 0.5.
 */
private val chatIndicatorBackgroundGradient = Brush.horizontalGradient(
    listOf(
        Color(0x80000000),
        Color(0x33201F21),
        Color(0x80000000)
    )
)

/**
 * Both colors are faded to 6% alpha, so the top-to-bottom blend from themePrimary to
 * themePrimaryLight stays faint over whatever is drawn beneath it.
 */
private val createBotFreeGenerationLimitGradient: Brush = Brush.verticalGradient(
    listOf(themePrimary.copy(alpha = 0.06f), themePrimaryLight.copy(alpha = 0.06f))
)

/**
 * verticalGradient defaults to y running from 0 to infinity, so these three colors sit at the top,
 * middle and bottom of the drawn height.
 */
private val dailyTaskBackgroundGradient = Brush.verticalGradient(
    listOf(
        Color(0xFF9668FF),
        Color(0xFFEA68FF),
        Color(0xFFFFCA68),
    )
)

/**
 * Uses the same three colors as storeAppNameGradientVertical, but laid out left to right.
 */
private val mineProActiveNormalTitleGradient = Brush.horizontalGradient(
    listOf(
        Color(0xFFFFFFFF),
        Color(0xFFFFF0E8),
        Color(0xFFFFB694),
    )
)

/**
 * Uses the same two colors as memberDiscountMarkTextGradient, but runs horizontally instead of
 * along the default diagonal.
 */
private val mineProActiveProTitleGradient = Brush.horizontalGradient(
    listOf(
        Color(0xFFAF491A),
        Color(0xFF34180C),
    )
)

private val mineProActiveNormalButtonGradient = Brush.horizontalGradient(
    listOf(
        Color(0xFF5A2811),
        Color(0xFF381809),
    )
)

/**
 * This and the next three dailyBonus brushes are two-color vertical blends, with the first color
 * at the top edge and the second at the bottom.
 */
private val dailyBonusConnectionGradient = Brush.verticalGradient(
    listOf(
        Color(0xFFFFD8F5),
        Color(0xFFEE84FF),
    )
)

private val dailyBonusFolderBackgroundGradient = Brush.verticalGradient(
    listOf(
        Color(0xFFFFFFFF),
        Color(0xFFF2ECFF)
    )
)

private val dailyBonusCoinBackgroundGradient = Brush.verticalGradient(
    listOf(
        Color(0xFF772EF6),
        Color(0xFF8E5DFF)
    )
)

private val dailyBonusCoinBorderGradient = Brush.verticalGradient(
    listOf(
        Color(0xFFAB81FF),
        Color(0xFFA96EF6)
    )
)

/**
 * Uses the same three colors as dailyTaskBackgroundGradient, laid out horizontally instead of
 * vertically.
 */
private val notificationNewBackgroundGradient: Brush =
    Brush.horizontalGradient(
        listOf(
            Color(0xFF9668FF),
            Color(0xFFEA68FF),
            Color(0xFFFFCA68)
        )
    )

/**
 * Four colors are spread from top to bottom at stops 0, 1/3, 2/3 and 1.
 */
private val newUserCoinDialogBackgroundGradient = Brush.verticalGradient(
    colors = listOf(
        Color(0xB3FFCFFD),
        Color(0x99CFFFF2),
        Color(0x4DFFF3BE),
        Color(0x00FFCFDC)
    )
)

private val newUserCoinFreeCoinBackgroundGradient: Brush =
    Brush.horizontalGradient(
        listOf(
            Color(0xFFD8FFFA),
            Color(0xFFFFFEB3)
        )
    )

/**
 * Both ends use the same color, so the middle color sits exactly at the horizontal center.
 */
private val limitedOfferButtonBrush = Brush.horizontalGradient(
    listOf(
        Color(0xFFF3AAFF),
        Color(0xFFFCECFF),
        Color(0xFFF3AAFF),
    )
)

/**
 * Shares its top color with limitedOfferBackgroundGradient below; only the bottom color differs.
 */
private val limitedOfferMainContentGradient = Brush.verticalGradient(
    listOf(
        Color(0xFF0E0C13),
        Color(0xFF553B8F),
    )
)

private val limitedOfferBackgroundGradient = Brush.verticalGradient(
    listOf(
        Color(0xFF0E0C13),
        Color(0xFF9668FF),
    )
)

/**
 * Transparent at the top, reaching voiceChatBlurMaskColor at the bottom edge.
 */
private val voiceChatBlurGradient = Brush.verticalGradient(
    listOf(
        Color.Transparent,
        voiceChatBlurMaskColor,
    )
)

/**
 * With default arguments, radialGradient centers on the drawn area and uses half its smaller side
 * as the radius. For example, a 40 by 30 area gets radius 15: solid voiceChatStatusActiveColor at
 * the center, fading to 30% alpha at the rim and staying there beyond it.
 */
private val voiceChatStatusIndicatorGradient = Brush.radialGradient(
    listOf(
        voiceChatStatusActiveColor,
        voiceChatStatusActiveColor.copy(alpha = 0.3f)
    )
)

private val voiceFeedbackGradient =
    Brush.horizontalGradient(
        listOf(
            Color(0xFF18CC73),
            Color(0x1A18CC73)
        )
    )

private val intimacyUpgradePopupContentGradient =
    Brush.horizontalGradient(
        colors = listOf(
            Color(0x00FFFFFF),
            Color(0x4DFFFFFF),
            Color(0x00FFFFFF),
        )
    )

private val memberCornerMarkV2GradientBrush =
    Brush.horizontalGradient(
        listOf(
            Color(0xFFFF7300),
            Color(0xFFF73737)
        )
    )

/**
 * copy(alpha = 0.0f) makes the top fully transparent, while the bottom keeps
 * memberBackgroundMaskColor's own alpha.
 */
private val memberAvatarMaskV2GradientBrush =
    Brush.verticalGradient(
        listOf(
            memberBackgroundMaskColor.copy(alpha = 0.0f),
            memberBackgroundMaskColor
        )
    )

/**
 * Six alphas at stops 0, 0.2, 0.4, 0.6, 0.8 and 1 give 0.3, 0.7, 0.9, 0.9, 0.6 and 0.5. The mask
 * ramps up, stays densest between 40% and 60% of the height, then thins toward the bottom.
 */
private val memberDefaultMaskV2GradientBrush =
    Brush.verticalGradient(
        listOf(
            memberDefaultBackgroundMaskColor.copy(alpha = 0.3f),
            memberDefaultBackgroundMaskColor.copy(alpha = 0.7f),
            memberDefaultBackgroundMaskColor.copy(alpha = 0.9f),
            memberDefaultBackgroundMaskColor.copy(alpha = 0.9f),
            memberDefaultBackgroundMaskColor.copy(alpha = 0.6f),
            memberDefaultBackgroundMaskColor.copy(alpha = 0.5f),
        )
    )

/**
 * Shared list that coinNumberGradientBrush spreads across the width, placing its five colors at 0,
 * 0.25, 0.5, 0.75 and 1.
 */
private val coinNumberGradientColors = listOf(
    Color(0xFFFFAA83),
    Color(0xFFFFD998),
    Color(0xFFFFFBEA),
    Color(0xFFFFBA95),
    Color(0xFFFFE988),
)

private val coinNumberGradientBrush =
    Brush.horizontalGradient(coinNumberGradientColors)

/**
 * An end of (infinity, infinity) resolves to the bottom-right corner, so this matches
 * linearGradient's default top-left to bottom-right diagonal.
 */
private val coinBenefitBorderBrush =
    Brush.linearGradient(
        listOf(
            Color(0x66FFBEA0),
            Color(0x00FFC745),
            Color(0x1AFFA175)
        ),
        Offset.Zero,
        Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
    )

private val coinBenefitBackgroundBrush =
    Brush.linearGradient(
        listOf(
            Color(0x00333333),
            Color(0xFF333333)
        ),
        Offset.Zero,
        Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
    )

private val coinBestValueBorderBrush =
    Brush.verticalGradient(
        listOf(
            Color(0xFFF7A782),
            Color(0x00F3CEBC)
        )
    )

private val coinBestValueBackgroundBrush =
    Brush.verticalGradient(
        listOf(
            Color(0x66D16D3E),
            Color(0x00FF5300)
        )
    )

private val coinJoinMemberBackgroundBrush =
    Brush.horizontalGradient(
        listOf(
            Color(0xFFF7A782),
            Color(0xFFFFEBC8),
            Color(0xFFF7A782),
        )
    )

/**
 * Starts at (0, infinity), the bottom-left corner, and ends at (infinity, 0), the top-right
 * corner, so it runs diagonally upward. The last three colors are equal, so the blend happens only
 * in the first third and the rest stays flat.
 */
private val coinLifeProBorderBrush =
    Brush.linearGradient(
        listOf(
            Color(0x33D16D3E),
            Color(0x0FF7A782),
            Color(0x0FF7A782),
            Color(0x0FF7A782),
        ),
        start = Offset(0f, Float.POSITIVE_INFINITY),
        end = Offset(Float.POSITIVE_INFINITY, 0f),
    )

/**
 * The reverse brush below lists the same two colors in swapped order, so the two draw mirror-image
 * fades.
 */
private val memberExperimentDecorateLineBrush =
    Brush.horizontalGradient(
        listOf(
            Color(0x00D16D3E),
            Color(0x66F7A782)
        )
    )

private val memberExperimentDecorateLineReverseBrush =
    Brush.horizontalGradient(
        listOf(
            Color(0x66F7A782),
            Color(0x00D16D3E)
        )
    )

private val memberExperimentDecorateBackgroundBrush =
    Brush.horizontalGradient(
        listOf(
            Color(0x00D16D3E),
            Color(0x4DD16D3E),
            Color(0x00D16D3E),
        )
    )

private val memberExperimentDecoratePopupBackgroundBrush =
    Brush.horizontalGradient(
        listOf(
            Color(0x00D16D3E),
            Color(0xB3D16D3E),
            Color(0x00D16D3E),
        )
    )

/**
 * themeBlackMaskEnd runs from 80% alpha at the top down to 40% at the bottom.
 */
private val subscriptionRetentionContentBackgroundBrush: Brush = Brush.verticalGradient(
    colors = listOf(
        themeBlackMaskEnd.copy(alpha = 0.8f),
        themeBlackMaskEnd.copy(alpha = 0.4f)
    )
)

private val subscriptionRetentionContentBorderBrush = Brush.verticalGradient(
    colors = listOf(
        Color(0x33FFBEA0),
        Color(0x66FFBEA0),
    )
)

private val countdownBackgroundBrush: Brush =
    Brush.horizontalGradient(listOf(Color(0xFFF737EE), Color(0xFFF71290)))

private val weeklyPopupCountdownBackgroundBrush: Brush =
    Brush.horizontalGradient(listOf(Color(0xFFFF1C6C), Color(0xFFFF381A)))

private val dressUpCountdownGradient: Brush =
    Brush.horizontalGradient(listOf(Color(0xFFF14040), Color(0xFFFF7D03)))

/**
 * Shared color list that gradientMemberBrush spreads from left to right.
 */
private val gradientMemberColors = listOf(
    Color(0xFFF3CEBC),
    Color(0xFFF7A782)
)

private val gradientMemberBrush: Brush = Brush.horizontalGradient(gradientMemberColors)

private val gradientMemberWeakBrush: Brush =
    Brush.linearGradient(
        listOf(
            Color(0xFFFFECE3),
            Color(0xFFFFDDCD)
        )
    )

/**
 * Goes from transparent themeBackgroundDarkerMain at the top to the opaque color at the bottom.
 */
private val gradientBackgroundDarkerBrush: Brush =
    Brush.verticalGradient(listOf(themeBackgroundDarkerMain.copy(alpha = 0.0f), themeBackgroundDarkerMain))

private val xmas2025ButtonGradientColors: List<Color> = listOf(
    Color(0xFFFFE28D),
    Color(0xFFFFC671)
)

/**
 * Five colors mirrored around the middle one, at stops 0, 0.25, 0.5, 0.75 and 1, so the left and
 * right halves match.
 */
private val xmasMainConfirmGradientBrush: Brush = Brush.horizontalGradient(
    listOf(
        Color(0xFFF4BD69),
        Color(0xFFFAE6A0),
        Color(0xFFFFFCBA),
        Color(0xFFFAE6A0),
        Color(0xFFF4BD69)
    )
)

private val dialogGradientBorderBrush = Brush.verticalGradient(
    listOf(
        Color(0xFFF29EFF),
        Color(0xFFFFFFFF),
        Color(0xFFD5C3FF)
    )
)

private val modelChooseBackgroundGradientBrush = Brush.verticalGradient(
    listOf(
        Color(0xFF0E0C13),
        Color(0xFF252525)
    )
)

private val modelChooseTitleBackgroundGradientBrush = Brush.verticalGradient(
    listOf(
        Color(0x00D0BBFF),
        Color(0x1AD0BBFF)
    )
)

/**
 * Both ends are themeBrandColor, faded from 0 alpha on the left to 20% on the right.
 */
private val innerVoiceTitleBackgroundGradientBrush = Brush.horizontalGradient(
    listOf(
        themeBrandColor.copy(alpha = 0.0f),
        themeBrandColor.copy(alpha = 0.2f)
    )
)

private val innerVoiceButtonBackgroundGradientBrush = Brush.horizontalGradient(
    listOf(
        Color(0x33E1DCED),
        Color(0x66B1A3D0),
    )
)

private val chatWeekLimitOfferBackgroundGradientBrush = Brush.linearGradient(
    listOf(
        Color(0xE6C7683B),
        Color(0xE6000000)
    )
)

private val chatModeLabelGradientBrush = Brush.horizontalGradient(
    listOf(
        Color(0xFFF3CEBC),
        Color(0xFFF7A782)
    )
)

/**
 * Public, unlike most brushes here. Five alphas of 0.1, 0.04, 0, 0.04 and 0.1 at stops 0, 0.25,
 * 0.5, 0.75 and 1 leave the vertical center fully transparent and make the top and bottom edges
 * strongest.
 */
val intimacyGiftItemSelectedBackground = Brush.verticalGradient(
    colors = listOf(
        intimacyGiftSelectedColor.copy(alpha = 0.1f),
        intimacyGiftSelectedColor.copy(alpha = 0.04f),
        intimacyGiftSelectedColor.copy(alpha = 0.0f),
        intimacyGiftSelectedColor.copy(alpha = 0.04f),
        intimacyGiftSelectedColor.copy(alpha = 0.1f)
    )
)

/**
 * Runs left to right from themeAuxIntimacyColor to themeBrandColor.
 * intimacyGiftUniqueBadgeGradient below uses the same two colors in reverse order.
 */
val intimacyGiftLevelTextGradient = Brush.horizontalGradient(
    listOf(
        themeAuxIntimacyColor,
        themeBrandColor
    )
)

/**
 * White fades in to 40% alpha at the horizontal center and back out to transparent at both ends.
 */
val intimacyGiftDividerGradient = Brush.horizontalGradient(
    colors = listOf(
        Color.White.copy(alpha = 0.0f),
        Color.White.copy(alpha = 0.4f),
        Color.White.copy(alpha = 0.0f)
    )
)

/**
 * copy(alpha) replaces the alpha of each literal, giving 0.5 for both grey ends and 0.15 for the
 * middle color.
 */
val intimacyGiftBannerBorderGradient = Brush.horizontalGradient(
    colors = listOf(
        Color(0xFF464646).copy(alpha = 0.5f),
        Color(0xFF9768FF).copy(alpha = 0.15f),
        Color(0xFF464646).copy(alpha = 0.5f)
    )
)

/**
 * Follows the same symmetric pattern as intimacyGiftItemSelectedBackground with weaker alphas:
 * 0.05 at the edges and 0 at the center.
 */
val intimacyGiftBannerRotatedBgFillGradient = Brush.verticalGradient(
    colors = listOf(
        intimacyGiftSelectedColor.copy(alpha = 0.05f),
        intimacyGiftSelectedColor.copy(alpha = 0.02f),
        intimacyGiftSelectedColor.copy(alpha = 0f),
        intimacyGiftSelectedColor.copy(alpha = 0.02f),
        intimacyGiftSelectedColor.copy(alpha = 0.05f)
    )
)

/**
 * Four alphas of 0.3, 0, 0.3 and 0 sit at stops 0, 1/3, 2/3 and 1. This gives two bright bands,
 * one at the top and one two thirds down, each fading out below it.
 */
val intimacyGiftBannerRotatedBgBorderGradient = Brush.verticalGradient(
    colors = listOf(
        Color.White.copy(alpha = 0.3f),
        Color.White.copy(alpha = 0.0f),
        Color.White.copy(alpha = 0.3f),
        Color.White.copy(alpha = 0.0f)
    )
)

val intimacyGiftUniqueBadgeGradient = Brush.horizontalGradient(
    listOf(
        themeBrandColor,
        themeAuxIntimacyColor
    )
)

val couponCongratsTitleGradient = Brush.horizontalGradient(
    listOf(
        Color(0xFFFFE395),
        Color(0xFFFFF8E2),
        Color(0xFFFFF0BD),
    )
)

/**
 * No offsets are passed, so the four colors follow the default top-left to bottom-right diagonal
 * at stops 0, 1/3, 2/3 and 1. copy(alpha) sets the last three to 0.3, 0.4 and 0.8.
 */
val couponContentBorderGradient = Brush.linearGradient(
    listOf(
        Color(0xFFFFEF9D),
        Color(0xFFFFEF9D).copy(alpha = 0.3f),
        Color(0xFFFFD57E).copy(alpha = 0.4f),
        Color(0xFF45336C).copy(alpha = 0.8f),
    )
)
