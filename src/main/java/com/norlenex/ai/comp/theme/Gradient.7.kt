/*
 * Declares the app's gradient brushes and one colour list as top-level values, then exposes each
 * through an extension on Material3 ColorScheme so screens can read them like theme colours.
 * Almost every brush is built once, when the file is first used, and every getter hands back that
 * same instance. The getters never read their receiver, so every colour scheme gets identical
 * results. Only the intimacy-detail background is built per call, because it depends on a frozen
 * flag.
 */
package com.norlenex.ai.comp.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// 对话框渐变边框
private val dialogGradientBorderColor = listOf(
    Color(0xFFFFCFCF), // 浅粉色
    Color(0xFFFFE9C5), // 金色
    Color(0xFFBBC5FF), // 紫色
)

/**
 * Private, so code elsewhere reaches it only through dialogGradientBorder. With no start or end
 * given, linearGradient runs from the top-left corner to the bottom-right corner of whatever area
 * it fills.
 */
private val dialogGradientBorderBrush = Brush.linearGradient(
    colors = dialogGradientBorderColor
)

/**
 * A vertical gradient with no start or end fills the full height of the drawn area, first colour
 * at the top.
 */
val intimacyGiftItemSelectedBackground = Brush.verticalGradient(
    listOf(
        Color(0xFFFFD08A),
        Color(0xFFFF9933)
    )
)

/**
 * Five stops at equal 25% steps. The infinite end offset is clamped to the drawn size, so the
 * stops spread diagonally across text of any size.
 */
val intimacyGiftLevelTextGradient = Brush.linearGradient(
    colorStops = arrayOf(
        0f to Color(0xFFFF9222),
        0.25f to Color(0xFFD33100),
        0.5f to Color(0xFFA529B6),
        0.75f to Color(0xFF002BFF),
        1f to Color(0xFF007FEB),
    ),
    start = Offset(0f, 0f),
    end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
)

val intimacyGiftDividerGradient = Brush.horizontalGradient(
    listOf(Color(0xFFFECE82), Color(0xFFE8A43F))
)

// 亲密度礼物列表：Banner 边框与斜角底 渐变
val intimacyGiftBannerBorderGradient = Brush.verticalGradient(
    colors = listOf(
        Color(0xFFFF00F5),
        Color(0xFFFE009D)
    )
)

/**
 * Same two colours as the banner border brush, but a separate value, so changing one leaves the
 * other as it is.
 */
val intimacyGiftBannerRotatedBgFillGradient = Brush.verticalGradient(
    colors = listOf(
        Color(0xFFFF00F5),
        Color(0xFFFE009D),
    )
)

/**
 * The first and last stops share a colour, so the border shifts to the middle colour halfway down
 * and back again.
 */
val intimacyGiftBannerRotatedBgBorderGradient = Brush.verticalGradient(
    colors = listOf(
        Color(0xFFFFFFFF),
        Color(0xFFFFA8CC),
        Color(0xFFFFFFFF)
    )
)

val intimacyGiftUniqueBadgeGradient = Brush.horizontalGradient(
    listOf(Color(0xFF78F1D2), Color(0xFF1AB18F))
)

// 优惠券弹窗：祝贺标题文字渐变
val couponCongratsTitleGradient = Brush.linearGradient(
    colorStops = arrayOf(
        0f to Color(0xFFFF0099),   // #ff0099
        0.5f to Color(0xFF83009A),  // #83009a
        1f to Color(0xFF5300BB)    // #5300bb
    ),
    start = Offset(0.295f, 0.06f),
    end = Offset(Float.POSITIVE_INFINITY, 0f),
)

// 优惠券弹窗：内容容器渐变边框，左上角 #FF66F6 → 右下角 #FB00FF
val couponContentBorderGradient = Brush.linearGradient(
    colors = listOf(
        Color(0xFFFF66F6),
        Color(0xFFFB00FF)
    ),
    start = Offset(0f, 0f),
    end = Offset.Infinite
)

// 优惠券弹窗：标题文字 深蓝白 → 深蓝黑（与 #070031 底融合），从左上到右下
val couponContentTitleGradient = Brush.linearGradient(
    colors = listOf(
        Color(0xFFC0C0F0), // 深蓝白
        Color(0xFF070031)
    ),
    start = Offset(20f, 20f), // 左上
    end = Offset(300f, 300f)  // 右下
)

// Onboarding：card-bottom 多段垂直渐变（透明→黑→深蓝）
val onboardingCardBottomGradient = Brush.verticalGradient(
    colorStops = arrayOf(
        0f to Color.Transparent,
        0.455f to Color.Black.copy(alpha = 0.8f),
        0.7059f to Color.Black.copy(alpha = 0.4f),
        1f to Color(0xFF070031)
    )
)

// Onboarding：chat-message 底部 loading 渐变（多段：0-27.9%透明深蓝→28-95%深蓝→96-100%深蓝到透明）
val onboardingChatLoadingBottomGradient = Brush.verticalGradient(
    colorStops = arrayOf(
        0.2794f to Color(0x07070031),
        0.28f to Color(0xFF070031),
        0.95f to Color(0xFF070031),
        1f to Color(0x00070031)
    )
)

// Renewal：CTA 光效渐变色列表（#00E6D2 22%, #00E6D2 32%, #ffffff 35%）
val renewalCtaShineColors = listOf(
    Color(0xFF00E6D2).copy(alpha = 0.22f),
    Color(0xFF00E6D2).copy(alpha = 0.32f),
    Color.White.copy(alpha = 0.35f)
)

// 新人礼包：组合页 Group1 计时区蓝→黑
val welcomeBonusGroupTimerBorderGradient = Brush.verticalGradient(
    colors = listOf(
        Color(0xFF79D6FF), // 浅蓝
        Color.Black.copy(alpha = 0.1f) // 逐渐透明至黑
    )
)

/**
 * Private; reached only through chatModeLabelGradient.
 */
private val chatModeLabelGradientBrush = Brush.linearGradient(
    colors = listOf(
        Color(0xFFFFC4E6),
        Color(0xFFFFE083),
        Color(0xFFC6ACFF)
    )
)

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
