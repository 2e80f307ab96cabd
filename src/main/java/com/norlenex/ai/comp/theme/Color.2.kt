package com.norlenex.ai.comp.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Colors are packed ARGB; the leading FF byte makes each one fully opaque.
 */
val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6200EE)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

private val surfaceLight = Color(0xFFFFFFFF)
private val surfaceDark = Color(0xFF1C1B1F)

private val onPrimaryLight = Color(0xFFFFFFFF)
private val onSecondaryLight = Color(0xFFFFFFFF)
private val onTertiaryLight = Color(0xFFFFFFFF)
private val onBackgroundLight = Color(0xFF1C1B1F)
private val onErrorLight = Color(0xFFFFFFFF)

private val onSurfaceVariantLight = Color(0xFF49454F)
internal val themeGreyDark = Color(0xFF151542)
private val themeGreyLite = Color(0xFFF9F6FF)

// base
private val themeWhite = Color(0xFFFFFFFF)
private val themeBlack = Color(0xFF0E0C13)

private val themeBlackTertiary = themeBlack
private val themeRed = Color(0xFFEE4F4F)
private val themeGreen = Color(0xFF22C55E)
private val themeYellow = Color(0xFFFEDA1F)
private val themePurple = Color(0xFFAD7FF9)
private val themePurpleLite = Color(0xFFD4C0F7)
private val themePurpleSuperLite = Color(0xFFF2E9FC)
private val themeGreyRegular = Color(0xFFCDC7D5)

internal val themeGreyLight = Color(0xFFF2F2F2)

private val themeGreyDescription = Color(0xFF999999)
private val themeGreyMain = Color(0xFF666666)
private val themeGreyTitle = themeGreyMain

// Theme
private val themeBlackMaskEnd = Color(0xFF252525)

private val themeSubTitle = Color(0xFF9F91AC)

private val themeIcon = themeSubTitle


private val themeGradientOnDark = Color(0xFFF413FF)

private val themeOnButtonGradientMain = Color(0xFFD16D3E)
private val themeBackgroundOnMaskBlack = Color(0xFF333333)

/**
 * List order is the gradient's color order: themeGradientOnDark first, then themePurple.
 */
val Color.Companion.Gradient: List<Color>
    @Composable
    get() = listOf(themeGradientOnDark, themePurple)

private val liteButtonBackground = Color(0xFFFFECE3)
private val onLiteButtonColor = Color(0xFFA15734)

private val themeAuxGrayColor = Color(0xFF9F91AC)
private val themeMemberLiteGoldenColor = Color(0xFFFFECE3)


val outlineLight = themeGreyLight

//  surface color
val outlineVariantLight = themeGreyRegular
/**
 * Copying with alpha 0.80f keeps the RGB and makes the scrim 80% opaque, so 20% of what lies
 * beneath shows through.
 */
val scrimLight = onSurfaceVariantLight.copy(alpha = 0.80f)
val inverseSurfaceLight = onSurfaceVariantLight
val inverseOnSurfaceLight = surfaceLight
val inversePrimaryLight = themePurpleSuperLite

/**
 * The aliases resolve down a chain: lowest and bright end at white, dim, low and container at
 * themeGreyLight, high and highest at themeGreyRegular. Top-level vals initialise in file order,
 * so each alias must stay below the value it reads.
 */
val surfaceDimLight = outlineLight
val surfaceBrightLight = inverseOnSurfaceLight
val surfaceContainerLowestLight = surfaceBrightLight
val surfaceContainerLowLight = surfaceDimLight
val surfaceContainerLight = surfaceContainerLowLight
val surfaceContainerHighLight = outlineVariantLight
val surfaceContainerHighestLight = surfaceContainerHighLight

/**
 * These getters ignore the receiver scheme, so light and dark schemes get the same fixed color
 * from each.
 */
val ColorScheme.headlineText: Color
	@Composable
	get() = themeBlack
val ColorScheme.descriptionText: Color
	@Composable
	get() = themeGreyDescription
/**
 * titleText and mainText both resolve to themeGreyMain.
 */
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

val ColorScheme.onSurfaceText: Color
	@Composable
	get() = themeWhite
val ColorScheme.greyLiteBackground: Color
	@Composable
	get() = themeGreyLite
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
 * themeAuxGrayColor has the same value as themeSubTitle, so this matches subTitleText and icon.
 */
val ColorScheme.markBackGround: Color
	@Composable
	get() = themeAuxGrayColor

val ColorScheme.onGradientButton
	@Composable
	get() = themeOnButtonGradientMain

/**
 * themeMemberLiteGoldenColor has the same value as liteButtonBackground.
 */
val ColorScheme.tintBotAbility: Color
	@Composable
	get() = themeMemberLiteGoldenColor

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
