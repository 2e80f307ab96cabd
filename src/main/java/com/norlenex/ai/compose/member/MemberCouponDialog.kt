/*
 * Shows a full-window dialog that presents a membership discount coupon. A continuously rotating
 * light image sits behind a fixed front light, with a gradient title and two star icons above the
 * coupon card. The card counts its discount figure up from zero once and fills a price sentence
 * from one of two string templates. It also shows a pulsing claim button that forwards taps to the
 * caller. The dialog stays on screen as long as the caller keeps it in composition, so both
 * claiming and dismissing must be handled by removing it from the caller's side.
 */
package com.norlenex.ai.compose.member

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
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
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ShiningStar
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.couponClaimText
import com.norlenex.ai.comp.theme.couponCongratsShadow
import com.norlenex.ai.comp.theme.couponCongratsTitleGradientBrush
import com.norlenex.ai.comp.theme.couponContentBorderGradientBrush
import com.norlenex.ai.comp.theme.couponContentTitleGradientBrush
import com.norlenex.ai.comp.theme.couponDiscountText
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.memberContainer
import com.norlenex.ai.resources.R

/**
 * The default lambdas do nothing, so a caller that omits onDismissRequest gets a dialog that the
 * back gesture cannot close. discountPercent is the final value of the count-up, and pricePerWeek
 * is only inserted into the price sentence, never parsed.
 */
@Composable
fun MemberCouponDialog(
    discountPercent: Int,
    pricePerWeek: String,
    isWeeklyOffer: Boolean = false,
    onDismissRequest: () -> Unit = {},
    onClaimClick: () -> Unit = {}
) {
    // Turns the background light once every 24000 ms. Linear easing keeps the speed constant, and
    // since 360° looks the same as 0°, the repeat at the end of each cycle shows no jump. For
    // example, at 6000 ms into a cycle the rotation is 90°.
    val infiniteLight = rememberInfiniteTransition("coupon_light")
    val rotation by infiniteLight.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(24000, easing = LinearEasing)
        ),
        label = "light_rotation"
    )

    // dismissOnClickOutside = false means taps on the dim area do nothing, so only the back
    // gesture reaches onDismissRequest. usePlatformDefaultWidth = false lets the content span the
    // whole window, which the full-width light images rely on.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // Children stack in declaration order, so the rotating light is at the bottom and the
        // title and card column are on top. The column is centred vertically inside this full-size
        // box.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The light is a square as wide as the window. scale(1.1f) and rotate only change how
            // it is drawn, not its measured size, so spinning never shifts the other layers.
            AsyncImage(
                model = R.drawable.stub_member_coupon_light,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .scale(1.1f)
                    .rotate(rotation),
                contentScale = ContentScale.FillBounds,
            )
            // offset moves the drawing down by sw_40dp without changing the square's layout slot.
            AsyncImage(
                model = R.drawable.stub_member_coupon_light_front,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .offset(y = dimensionResource(R.dimen.sw_40dp)),
                contentScale = ContentScale.FillBounds
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // This box is sized by the title text alone, so the two stars are placed relative
                // to the text's edges. Their offsets push them outside those edges, and they draw
                // past the box without enlarging it.
                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.TopStart
                ) {
                    // Sizes come from Dp resources turned into sp by their raw number: a resource
                    // of 24dp becomes 24.sp, so text still follows the user's font scale. The
                    // shadow has zero offset and a blur of 2, which produces a soft glow at 60%
                    // alpha rather than a drop shadow.
                    AppThemeText(
                        text = stringResource(R.string.member_coupon_congrats_title),
                        style = TextStyle(
                            brush = MaterialTheme.colorScheme.couponCongratsTitleGradientBrush,
                            fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.02.em,
                            shadow = Shadow(
                                color = MaterialTheme.colorScheme.couponCongratsShadow.copy(
                                    alpha = 0.6f
                                ), offset = Offset.Zero, blurRadius = 2f
                            ),
                            textAlign = TextAlign.Center,
                            lineHeight = dimensionResource(R.dimen.sw_28sp).value.sp,
                        )
                    )

                    // This star starts at the title's top-left corner and is pushed sw_26dp to the
                    // left. With a width of sw_8dp, it ends left of the text rather than
                    // overlapping it.
                    Icon(
                        IconPack.ShiningStar,
                        contentDescription = null,
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.sw_11dp))
                            .width(dimensionResource(R.dimen.sw_8dp))
                            .offset(x = -(dimensionResource(R.dimen.sw_26dp))),
                        tint = Color(0xFFFFBD5F)
                    )
                    // This star is anchored at the title's bottom-right corner and pushed sw_29dp
                    // to the right. With a width of sw_12dp, it sits past the text's right edge.
                    Icon(
                        IconPack.ShiningStar,
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .height(dimensionResource(R.dimen.sw_15dp))
                            .width(dimensionResource(R.dimen.sw_12dp))
                            .offset(x = dimensionResource(R.dimen.sw_29dp)),
                        tint = Color(0xFFFFBD5F)
                    )
                }

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_20dp)))

                CouponContentCard(
                    discountPercent = discountPercent,
                    pricePerWeek = pricePerWeek,
                    isWeeklyOffer = isWeeklyOffer,
                    onClaimClick = onClaimClick
                )
            }
        }
    }
}

/**
 * 优惠券主卡片
 */
@Composable
private fun CouponContentCard(
    discountPercent: Int,
    pricePerWeek: String,
    isWeeklyOffer: Boolean = false,
    onClaimClick: () -> Unit = {}
) {
    // Remembered so the animated value survives recompositions. It starts at 0, so the first frame
    // shows "0%".
    val discountAnim = remember { Animatable(0f) }

    // Keyed on Unit, this runs once each time the card enters composition. A later change to
    // discountPercent while the card is shown does not restart it, so the count keeps its first
    // target. For a target of 35 the value eases over 1000 ms and ends exactly at 35.
    LaunchedEffect(Unit) {
        discountAnim.animateTo(
            targetValue = discountPercent.toFloat(),
            animationSpec = tween(
                durationMillis = 1000,
                easing = FastOutSlowInEasing
            )
        )
    }
    // These values are read here because dimensionResource and MaterialTheme are composable calls,
    // which cannot run inside the drawWithContent lambda below. The lambda only captures the
    // results.
    val cornerRadius = dimensionResource(R.dimen.sw_24dp)
    val borderWidth = dimensionResource(R.dimen.sw_2dp)
    val borderBrush = MaterialTheme.colorScheme.couponContentBorderGradientBrush
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Modifier order matters here. The outer padding keeps the card sw_40dp from each side,
        // and the clip and background fill the rounded shape. The border is drawn over the area
        // that still includes the inner padding, so it traces the card outline. The last padding
        // only insets the text and buttons.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.sw_40dp))
                .clip(RoundedCornerShape(cornerRadius))
                .background(MaterialTheme.colorScheme.memberContainer)
                .drawWithContent {
                    // Drawing the content first puts the border on top of the children.
                    drawContent()
                    // 金属边框
                    val strokeWith = borderWidth.toPx()
                    val cornerRadiusPx = cornerRadius.toPx()
                    // A stroke is centred on its path, so the rectangle is inset by half the
                    // stroke width to keep the whole line inside the clip. For example, a 6 px
                    // stroke gives halfStroke = 3: the rect starts at (3, 3), is 6 px smaller in
                    // each dimension, and its corner radius shrinks by 3 to follow the clipped
                    // curve.
                    val halfStroke = strokeWith / 2
                    drawRoundRect(
                        brush = borderBrush,
                        topLeft = Offset(halfStroke, halfStroke),
                        size = Size(size.width - strokeWith, size.height - strokeWith),
                        cornerRadius = CornerRadius(cornerRadiusPx - halfStroke),
                        style = Stroke(width = strokeWith)
                    )
                }
                .padding(
                    horizontal = dimensionResource(R.dimen.sw_30dp),
                    vertical = dimensionResource(R.dimen.sw_40dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                AppThemeText(
                    text = stringResource(R.string.member_coupon_content_title),
                    style = TextStyle(
                        brush = MaterialTheme.colorScheme.couponContentTitleGradientBrush,
                        fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                    )
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_26dp)))

                // The ticket area is always twice as wide as it is tall: 300 px wide gives 150 px
                // high. The background image is stretched to fill it exactly.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(2f),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painterResource(R.drawable.bg_member_yealy_coupon),
                        contentDescription = null,
                        modifier = Modifier.matchParentSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    // Both texts use alignByBaseline, which overrides the row's Top alignment for
                    // them. As a result, the 32 sp percentage and the 16 sp " OFF" share one
                    // baseline instead of sharing a top edge.
                    Row(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = dimensionResource(R.dimen.sw_26dp)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Reading discountAnim.value here recomposes the text on every animation
                        // frame. toInt() truncates, so 34.7 shows as "34%" until the value reaches
                        // 35.
                        AppThemeText(
                            text = "${discountAnim.value.toInt()}%",
                            modifier = Modifier.alignByBaseline(),
                            style = TextStyle(
                                color = MaterialTheme.colorScheme.couponDiscountText,
                                fontSize = dimensionResource(R.dimen.sw_32sp).value.sp,
                                fontWeight = FontWeight.ExtraBold,
                                lineHeight = dimensionResource(R.dimen.sw_38sp).value.sp
                            )
                        )
                        AppThemeText(
                            text = " OFF",
                            modifier = Modifier.alignByBaseline(),
                            style = TextStyle(
                                color = MaterialTheme.colorScheme.couponDiscountText,
                                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                                fontWeight = FontWeight.Medium
                            )
                        )
                    }
                }

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))

                // When isWeeklyOffer is true, member_coupon_price_desc_day is used; otherwise
                // member_coupon_price_desc is used. Either way, pricePerWeek is passed unchanged
                // under the key "price".
                AppThemeText(
                    text = stringResourceParams(
                        if (isWeeklyOffer) R.string.member_coupon_price_desc_day else R.string.member_coupon_price_desc,
                        StringResourceParamModel("price", pricePerWeek)
                    ),
                    style = TextStyle(
                        color = MaterialTheme.colorScheme.fontTitleLight.copy(alpha = 0.8f),
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                    )
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_20dp)))

                // The button's height is its width divided by this ratio: a width of 300 px gives
                // a height of about 65 px.
                val buttonAspectRatio = 4.6153846f
                // Both the start and end values are 1, so each 1800 ms cycle begins and ends at
                // full size and Restart causes no jump. Keyframes interpolate linearly by default,
                // so the scale falls to 0.95 at 900 ms, passing 0.975 at 450 ms, then returns to
                // 1.
                val infiniteTransition = rememberInfiniteTransition(label = "ScaleTransition")
                val scale by infiniteTransition.animateFloat(
                    initialValue = 1f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(
                        animation = keyframes {
                            durationMillis = 1800
                            0.95f at 900
                        },
                        repeatMode = RepeatMode.Restart
                    )
                )
                // The scale applies only to drawing, so the pulsing button never moves the text
                // above it.
                Box(
                    modifier = Modifier.scale(scale),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Taps reach onClaimClick only through debounceInteraction. Nothing here
                    // closes the dialog after a claim.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(buttonAspectRatio)
                            .noEffectClickable(onClick = debounceInteraction(onClick = onClaimClick)),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.drawable.bg_member_yearly_coupon_action),
                            contentDescription = null,
                            modifier = Modifier.matchParentSize(),
                            contentScale = ContentScale.FillBounds
                        )

                        // TextMotion.Animated is meant for text drawn under a changing transform,
                        // which here is the parent's pulsing scale.
                        AppThemeText(
                            text = stringResource(R.string.member_coupon_claim),
                            style = TextStyle(
                                color = MaterialTheme.colorScheme.couponClaimText,
                                fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                textMotion = TextMotion.Animated
                            )
                        )
                    }
                }

            }
        }
        // These decorations are siblings of the card inside the unpadded outer box. Because they
        // come after the card, they draw above it and can extend into the sw_40dp side gutters
        // outside the card's edge.
        AsyncImage(
            model = R.drawable.stub_member_coupon_top_left,
            contentDescription = null,
            modifier = Modifier.align(Alignment.TopStart),
        )
        // The image is anchored at the bottom-left, then moved sw_16dp right and sw_60dp up. The
        // offset changes only where it is drawn.
        AsyncImage(
            model = R.drawable.stub_member_coupon_bottom_left,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(
                    x = dimensionResource(R.dimen.sw_16dp),
                    y = -(dimensionResource(R.dimen.sw_60dp))
                ),
        )
        // The image is anchored at the vertical centre of the right edge, then moved sw_8dp right
        // and sw_60dp down.
        AsyncImage(
            model = R.drawable.stub_member_coupon_bottom_right,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .offset(
                    x = dimensionResource(R.dimen.sw_8dp),
                    y = dimensionResource(R.dimen.sw_60dp)
                ),
        )
    }

}

/**
 * The preview shows only the card inside AppTheme, with no dialog, lights or title. isWeeklyOffer
 * takes its default of false, so the preview uses the non-day price template with "$4.99".
 */
@ThemePreviews
@Composable
private fun CouponDialog_Preview() {
    AppTheme {
        CouponContentCard(discountPercent = 35, pricePerWeek = "$4.99")
    }
}
