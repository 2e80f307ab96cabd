/*
 * Renders a vertically scrolling list of membership benefit groups. Each group is a rounded,
 * blurred or tinted card with a title pill overlapping its top edge. MembershipBenefitsList turns
 * each group into a BenefitGroup, which lays out one BenefitRow per benefit, and each row hands
 * its title to BenefitContent. The pill measures its own height into state and the card pads
 * itself by half of it, so the first frame is laid out with zero and the next recomposition shifts
 * the card. Highlighted benefits get two pulsing star sparkles. Coin-claim titles get the amount
 * and an inline coin glyph spliced in, drawn with an optional moving gradient.
 */
package com.norlenex.ai.compose.member

import android.graphics.Shader
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.coinNumberGradientColors
import com.norlenex.ai.comp.theme.liteButton
import com.norlenex.ai.comp.theme.memberBenefitGroupBg
import com.norlenex.ai.comp.theme.memberBenefitGroupText
import com.norlenex.ai.comp.theme.memberLiteGolden
import com.norlenex.ai.comp.theme.memberNonSupportBlurBg
import com.norlenex.ai.comp.theme.onDarkBackgroundText
import com.norlenex.ai.comp.theme.onLiteButtonLite
import com.norlenex.ai.comp.theme.onLiteButtonLite
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.chat.component.CoinTextUtils
import com.norlenex.ai.compose.member.data.MemberBenefit
import com.norlenex.ai.compose.member.data.MemberBenefitGroup
import com.norlenex.ai.compose.member.data.MemberBenefitType
import com.norlenex.ai.resources.R

import dev.chrisbanes.haze.HazeDefaults
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState

import kotlin.Pair

/**
 * Each pair becomes one card, in list order, all sharing the one hazeState and density passed
 * here. An empty list yields only the bottom spacer. The column scrolls itself, so it needs a
 * bounded height from its parent.
 */
@Composable
fun MembershipBenefitsList(
    modifier: Modifier = Modifier,
    membershipBenefits: List<Pair<MemberBenefitGroup, List<MemberBenefit>>>,
    density: Density = LocalDensity.current,
    hazeState: HazeState = rememberHazeState(),
    shouldShowAnimation: Boolean = false,
    bottomPadding: Dp = 0.dp,
    itemSpacing: Dp = dimensionResource(R.dimen.sw_16dp),
) {
    // spacedBy also puts a gap before the trailing spacer. With at least one group, the space
    // below the last card is itemSpacing plus bottomPadding.
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(itemSpacing)
    ) {
        membershipBenefits.forEach { (group, benefits) ->
            BenefitGroup(
                modifier = Modifier.fillMaxWidth(),
                group = group,
                benefits = benefits,
                shouldShowAnimation = shouldShowAnimation,
                density = density,
                hazeState = hazeState,
            )
        }
        // The bottom padding is a child of the scrolled column rather than outer padding, so it
        // scrolls into view with the content.
        Spacer(modifier = Modifier.height(bottomPadding))
    }
}

/**
 * Draws one card with its title pill. The Box lets the pill sit over the card, and the card is
 * pushed down by half the pill's measured height.
 */
@Composable
private fun BenefitGroup(
    modifier: Modifier = Modifier,
    group: MemberBenefitGroup,
    benefits: List<MemberBenefit>,
    shouldShowAnimation: Boolean = true,
    density: Density,
    hazeState: HazeState,
) {
    Box(modifier = modifier) {
        // Starts at 0 dp and is set by the pill's onGloballyPositioned, which forces a
        // recomposition. For example, a 28 dp pill moves the card down 14 dp and gives its content
        // 14 + 16 = 30 dp of top padding, so the rows clear the pill.
        var pillHeightDp by remember { mutableStateOf(0.dp) }

        // Uses real background blur only where the haze library reports blur support; otherwise it
        // falls back to a flat color.
        val blurModifier = if (HazeDefaults.blurEnabled()) {
            // The card registers itself as a source in the shared haze state and also draws the
            // effect from that state. The translucent background comes last in the chain, so it is
            // painted over the blurred layer.
            Modifier
                .hazeSource(hazeState, zIndex = 1f)
                .hazeEffect(
                    state = hazeState,
                    style = HazeStyle(
                        backgroundColor = MaterialTheme.colorScheme.onLiteButtonLite.copy(0.1f),
                        tint = null,
                        blurRadius = dimensionResource(R.dimen.sw_12dp),
                        noiseFactor = 0f,
                    )
                ) {
                    // The blur may sample past the card's bounds; the clip applied earlier in the
                    // chain still trims the result to the rounded shape.
                    this.blurredEdgeTreatment = BlurredEdgeTreatment.Unbounded
                }
                .background(MaterialTheme.colorScheme.onLiteButtonLite.copy(0.1f))
        } else {
            Modifier.background(MaterialTheme.colorScheme.memberNonSupportBlurBg)
        }
        // Order matters here. The first top padding offsets the card so the pill straddles its
        // edge. The clip comes before the blur and background so both follow the 24 dp corners.
        // The later paddings sit inside the tinted area.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = pillHeightDp / 2)
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)))
                .then(blurModifier)
                .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                .padding(
                    top = pillHeightDp / 2 + dimensionResource(R.dimen.sw_16dp),
                    bottom = dimensionResource(R.dimen.sw_20dp)
                ),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_14dp))
        ) {
            // Rows are stacked with a fixed gap and each takes the full card width.
            benefits.forEach { benefit ->
                BenefitRow(
                    benefit,
                    modifier = Modifier.fillMaxWidth(),
                    shouldShowAnimation = shouldShowAnimation
                )
            }
        }

        // Declared after the card, so it draws on top. It is aligned to the Box's top, which lies
        // half a pill height above the card's edge.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.memberBenefitGroupBg)
                .padding(
                    horizontal = dimensionResource(R.dimen.sw_12dp),
                    vertical = dimensionResource(R.dimen.sw_4dp)
                )
                .onGloballyPositioned { coordinates ->
                    pillHeightDp = with(density) { coordinates.size.height.toDp() }
                }

        ) {
            // Font size and line height reuse the numeric value of a dimension resource as sp, so
            // 14 in the dimension becomes 14.sp.
            AppThemeText(
                text = stringResource(group.titleResId),
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.memberBenefitGroupText,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.sp,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,

                    ),
            )
        }
    }
}

/**
 * Lays out the icon and title side by side, with an optional description line below, indented to
 * the title's start.
 */
@Composable
private fun BenefitRow(
    benefit: MemberBenefit,
    modifier: Modifier = Modifier,
    shouldShowAnimation: Boolean = true,
) {
    Column {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A 22 dp rounded square with a faint background. The icon fills it, and for
            // highlighted benefits the stars are overlaid in the same Box.
            Box(
                modifier = Modifier
                    .size(dimensionResource(R.dimen.sw_22dp))
                    .background(
                        color = MaterialTheme.colorScheme.liteButton.copy(alpha = 0.1f),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_6dp))
                    ),
            ) {
                // Highlighted icons keep their own colors, because an Unspecified tint applies no
                // tint. All others are tinted golden.
                Icon(
                    imageVector = benefit.imageVector,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(dimensionResource(R.dimen.sw_1dp)),
                    tint = if (benefit.isHighlighted) Color.Unspecified else MaterialTheme.colorScheme.memberLiteGolden,
                )
                if (benefit.isHighlighted) {
                    // All four values run on one transition with a 3999 ms cycle of three 1333 ms
                    // segments. Star one shrinks and fades in the first segment, star two in the
                    // second, and both stay full in the third.
                    val infiniteTransition =
                        rememberInfiniteTransition(label = "StarAnimationTransition")
                    // The initial and target values are both 1; the keyframes define the actual
                    // curve. With the default linear easing between keyframes, at 666 ms this
                    // reads about 1 - 0.6 × 0.5 = 0.7, and alpha0 reads about 0.5.
                    val size0 by infiniteTransition.animateFloat(
                        initialValue = 1f,
                        targetValue = 1f,
                        animationSpec = infiniteRepeatable(
                            animation = keyframes {
                                durationMillis = 1333 * 3
                                1f at 0
                                0.4f at 1333
                                1f at 1333 * 2
                                1f at 1333 * 3
                            },
                            repeatMode = RepeatMode.Restart
                        ),
                        label = "StarSize1"
                    )
                    // Same shape as size0, shifted one segment later, so the two stars pulse in
                    // turn rather than together.
                    val size1 by infiniteTransition.animateFloat(
                        initialValue = 1f,
                        targetValue = 1f,
                        animationSpec = infiniteRepeatable(
                            animation = keyframes {
                                durationMillis = 1333 * 3
                                1f at 0
                                1f at 1333
                                0.4f at 1333 * 2
                                1f at 1333 * 3
                            },
                            repeatMode = RepeatMode.Restart
                        ),
                        label = "StarSize2"
                    )
                    // Drives star one fully transparent at 1333 ms, in step with its smallest
                    // scale.
                    val alpha0 by infiniteTransition.animateFloat(
                        initialValue = 1f,
                        targetValue = 1f,
                        animationSpec = infiniteRepeatable(
                            animation = keyframes {
                                durationMillis = 1333 * 3
                                1f at 0
                                0f at 1333
                                1f at 1333 * 2
                                1f at 1333 * 3
                            },
                            repeatMode = RepeatMode.Restart
                        ),
                        label = "StarAlpha1"
                    )
                    // Drives star two fully transparent at 2666 ms, matching size1's dip.
                    val alpha1 by infiniteTransition.animateFloat(
                        initialValue = 1f,
                        targetValue = 1f,
                        animationSpec = infiniteRepeatable(
                            animation = keyframes {
                                durationMillis = 1333 * 3
                                1f at 0
                                1f at 1333
                                0f at 1333 * 2
                                1f at 1333 * 3
                            },
                            repeatMode = RepeatMode.Restart
                        ),
                        label = "StarAlpha2"
                    )
                    // First star is 12 dp and anchored at the icon box's top end, moved by
                    // R.dimen._sw_2dp and _sw_7dp. Scale and alpha come last in the chain, so they
                    // change only how it draws, not the layout.
                    Image(
                        painter = painterResource(R.drawable.ic_member_highlight_star),
                        contentDescription = null,
                        modifier = Modifier
                            .offset(
                                x = dimensionResource(R.dimen._sw_2dp),
                                y = dimensionResource(R.dimen._sw_7dp)
                            )
                            .size(dimensionResource(R.dimen.sw_12dp))
                            .align(Alignment.TopEnd)
                            .scale(size0)
                            .alpha(alpha0)
                    )
                    // Second star is 14 dp, moved by sw_6dp and _sw_5dp from the same corner, and
                    // animated with the second pair of values.
                    Image(
                        painter = painterResource(R.drawable.ic_member_highlight_star),
                        contentDescription = null,
                        modifier = Modifier
                            .offset(
                                x = dimensionResource(R.dimen.sw_6dp),
                                y = dimensionResource(R.dimen._sw_5dp)
                            )
                            .size(dimensionResource(R.dimen.sw_14dp))
                            .align(Alignment.TopEnd)
                            .scale(size1)
                            .alpha(alpha1)
                    )
                }
            }
            // The 10 dp spacer plus the 22 dp icon box add up to the 32 dp start padding used by
            // the description below.
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_10dp)))
            BenefitContent(
                Modifier.fillMaxWidth(),
                benefit,
                shouldShowAnimation = shouldShowAnimation
            )
        }
        // The description appears only when a resource is set. Its 32 dp indent lines it up with
        // the title's start.
        if (benefit.descResId != null) {
            // The spread operator passes the parameter array as individual vararg arguments.
            val descText = stringResourceParamsAnnotated(benefit.descResId, params = *benefit.parameters)
            AppThemeText(
                text = descText,
                modifier = Modifier.padding(start = dimensionResource(R.dimen.sw_32dp), top = dimensionResource(R.dimen.sw_4dp)),
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.onDarkBackgroundText.copy(alpha = 0.5f),
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp
                )
            )
        }
    }
}

/**
 * Renders the benefit title. Coin-claim benefits build the text by hand; every other type is
 * formatted by stringResourceParamsAnnotated.
 */
@Composable
private fun BenefitContent(
    modifier: Modifier = Modifier,
    benefit: MemberBenefit,
    shouldShowAnimation: Boolean = true,
) {
    // Read before the Row; the local textStyle declared inside the Row shadows this name and is
    // derived from it.
    val textStyle = LocalTextStyle.current
    // Highlighted titles use onPrimary and bold; others use the golden color at normal weight.
    val textColor = if (benefit.isHighlighted) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.memberLiteGolden
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val params = benefit.parameters

        val textStyle = textStyle.copy(
            color = textColor,
            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
            fontWeight = if (benefit.isHighlighted) FontWeight.Bold else FontWeight.Normal
        )
        // For coin claims, the raw title is kept with its placeholders, which are replaced below.
        if (benefit.type == MemberBenefitType.CLAIM_COINS) {
            val fullText = stringResource(benefit.titleResId)
            // Uses the parameter named "amount"; if none is present, "--" is shown instead.
            val amount = params.find { it.param == "amount" }?.value ?: "--"
            // Chooses between a moving gradient brush and a solid one. Only the amount text is
            // drawn with this brush.
            val coinGradientBrush = if (shouldShowAnimation) {
                val infiniteTransition = rememberInfiniteTransition(label = "amount_animation")
                // Runs linearly from 0 to 1 every 1200 ms, then jumps back to 0.
                val offset by infiniteTransition.animateFloat(
                    initialValue = 0f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(1200, easing = LinearEasing),
                        repeatMode = RepeatMode.Restart
                    ),
                    label = "offset"
                )
                // Keyed on offset, so a new brush is created for each animated value and
                // createShader sees the current offset. For width 100 and offset 0.25, the
                // gradient runs from x 25 to x 125. Mirror tiling fills the space outside that
                // span. The y offset moves both ends equally, so it does not change this
                // horizontal gradient.
                remember(offset) {
                    object : ShaderBrush() {
                        override fun createShader(size: Size): Shader {
                            val animatedOffset = size.width * offset
                            val animatedOffsetY = size.height * offset
                            return LinearGradientShader(
                                from = Offset(animatedOffset, animatedOffsetY),
                                to = Offset(animatedOffset + size.width, animatedOffsetY),
                                colors = coinNumberGradientColors,
                                tileMode = TileMode.Mirror
                            )
                        }
                    }
                }
            } else {
                SolidColor(MaterialTheme.colorScheme.onLiteButtonLite)
            }

            val annotatedString = buildAnnotatedString {
                // If the title contains "{amount} {coinMark}", the amount goes first; otherwise
                // the reverse order "{coinMark} {amount}" is assumed.
                val isAmountFirst = fullText.indexOf("{amount} {coinMark}") >= 0

                // The filler is placed after the second-to-last piece, at the last match. For "Get
                // {amount} {coinMark} daily", the pieces are "Get " and " daily", and index 0
                // receives the amount, a space and the coin. With no match there is one piece,
                // nothing is inserted, and the text shows as written. If the placeholder appears
                // more than once, only the last match is filled and the earlier ones are removed.
                val parts = fullText.split(if (isAmountFirst) "{amount} {coinMark}" else "{coinMark} {amount}")
                parts.forEachIndexed { index, part ->
                    append(part)
                    if (index == parts.size - 2) {
                        if (isAmountFirst) {
                            withStyle(SpanStyle(brush = coinGradientBrush)) {
                                append(amount.toString())
                            }
                            append(" ")
                            // The "coin" id is looked up in the inline content map given to
                            // BasicText; "[coin]" is the alternate text.
                            appendInlineContent("coin", "[coin]")
                        } else {
                            appendInlineContent("coin", "[coin]")
                            append(" ")
                            withStyle(SpanStyle(brush = coinGradientBrush)) {
                                append(amount.toString())
                            }
                        }
                    }
                }
            }

            // The inline content map passed here is what turns the "coin" id into the coin glyph.
            BasicText(
                text = annotatedString,
                style = textStyle,
                inlineContent = CoinTextUtils.getInlineContentMap()
            )
        } else {
            // Other benefit types are formatted with their parameters. The coin map is supplied
            // only when the benefit asks for it, so inline ids elsewhere have nothing to resolve
            // to.
            val displayText = stringResourceParamsAnnotated(benefit.titleResId, params = *params)
            BasicText(
                text = displayText,
                style = textStyle,
                inlineContent = if (benefit.needCoinInlineMap) CoinTextUtils.getInlineContentMap() else emptyMap()
            )
        }
    }
}

/**
 * Draws a centered 32 × 4 dp bar with 2 dp corners at 30% alpha, with 12 dp of space above and
 * below.
 */
@Composable
private fun DefaultDragHandle() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = dimensionResource(R.dimen.sw_12dp)),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .width(dimensionResource(R.dimen.sw_32dp))
                .height(dimensionResource(R.dimen.sw_4dp))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_2dp)))
                .background(MaterialTheme.colorScheme.onLiteButtonLite.copy(alpha = 0.3f))
        )
    }
}
