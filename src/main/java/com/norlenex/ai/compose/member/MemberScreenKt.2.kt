package com.norlenex.ai.compose.member

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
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
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.buttonGradientBrush
import com.norlenex.ai.comp.theme.countdownBackground
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.liteButton
import com.norlenex.ai.comp.theme.memberBottomBarBg
import com.norlenex.ai.comp.theme.memberCornerMarkV2Gradient
import com.norlenex.ai.comp.theme.memberNonSupportBlurBottomBarBg
import com.norlenex.ai.comp.theme.onLiteButtonDark
import com.norlenex.ai.comp.theme.onLiteButtonLite
import com.norlenex.ai.comp.theme.onMemberCornerMarkV2
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.xmasAccentAccent
import com.norlenex.ai.comp.theme.xmasMemberBg
import com.norlenex.ai.comp.theme.xmasPrimary
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.compose.renewal.OfferType
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.GoodsType
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.resources.R
import dev.chrisbanes.haze.HazeDefaults
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource

// Expandable bottom bar of the member screen: plan selection, price summary,
// purchase button, offer marks and legal links.
@Composable
private fun BottomExpandBar(
    modifier: Modifier = Modifier,
    hazeState: HazeState,
    subscriptionActive: Boolean,
    isXmasEvent: Boolean = false,
    isExpand: Boolean = false,
    membershipItems: List<GoodsModel>,
    selectedMembershipIndex: Int,
    onSelectMembership: (index: Int) -> Unit,
    countdownState: CountdownState,
    limitedOfferState: LimitedOfferState,
    isVip: Boolean,
    isUserYearlyPro: Boolean,
    onToggleExpand: () -> Unit,
    onPurchase: (Boolean) -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
) {
    val localDensity = LocalDensity.current
    // An out-of-range index gives null rather than throwing. Every view below then falls back to a
    // placeholder or empty text.
    val selectedModel = membershipItems.getOrNull(selectedMembershipIndex)
    // A product that is not a SubscriptionProductObject gives null here, so all price texts
    // derived from it become empty.
    val selectedSubscription = selectedModel?.product as? SubscriptionProductObject
    val personalRenewalPriceText = selectedSubscription?.localizedFormattedPrice.orEmpty()
    val isLifetime = selectedModel?.goodsType == GoodsType.LIFE_PRO
    // The personal discount applies only to a yearly-pro user whose subscription is not active.
    // Most layout choices below branch on it.
    val isYearlyPersonalDiscount = isUserYearlyPro && !subscriptionActive
    // Xmas and lifetime selections use the centered summary text; everything else uses
    // RegularCollapsedInfo.
    val showRegularBottombar = !isXmasEvent && !isLifetime
    // True only when the offer type matches the selected plan's interval: a yearly offer needs a
    // yearly plan, a weekly offer a weekly plan. The countdown must also be active and the user
    // must not be VIP. A selection that is not a subscription never matches.
    val showCountdownMark = when (limitedOfferState) {
        is LimitedOfferState.Available -> {
            when (limitedOfferState.offerType) {
                OfferType.YearlyLimitOffer -> {
                    selectedSubscription?.interval == IntervalType.Year
                }

                OfferType.WeeklyLimitOffer -> {
                    selectedSubscription?.interval == IntervalType.Week
                }

                else -> false
            }
        }

        else -> false
    } && countdownState is CountdownState.Active && !isVip
    // Stricter than showCountdownMark because it also needs an original price. Only the mark drawn
    // over the purchase button uses this value.
    val shouldShowCountdownMark = showCountdownMark && selectedSubscription?.originalPrice != null
    // Half the height of the top banner, so the bar starts below the banner's middle
    var bottomBarHeight by remember { mutableStateOf(0.dp) }
    val containerColor = if (isXmasEvent) {
        MaterialTheme.colorScheme.xmasMemberBg
    } else {
        MaterialTheme.colorScheme.memberBottomBarBg
    }
    // During the Xmas event, both paths use the same color. Otherwise a separate color is used
    // when blur is unavailable.
    val containerColorNonSupport = if (isXmasEvent) {
        MaterialTheme.colorScheme.xmasMemberBg
    } else {
        MaterialTheme.colorScheme.memberNonSupportBlurBottomBarBg
    }
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = bottomBarHeight)
                .clip(
                    RoundedCornerShape(
                        topStart = dimensionResource(R.dimen.sw_24dp),
                        topEnd = dimensionResource(R.dimen.sw_24dp),
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    )
                )
                .border(
                    width = dimensionResource(R.dimen.sw_1dp),
                    color = MaterialTheme.colorScheme.onLiteButtonLite.copy(alpha = 0.1f),
                    shape = RoundedCornerShape(
                        topStart = dimensionResource(R.dimen.sw_24dp),
                        topEnd = dimensionResource(R.dimen.sw_24dp),
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    )
                )
                .then(
                    if (HazeDefaults.blurEnabled()) {
                        // The same node is both the haze source and the effect, so it blurs
                        // content behind it on hazeState. Without blur support, only the solid
                        // fallback color is drawn.
                        Modifier
                            .hazeSource(hazeState, zIndex = 2f)
                            .hazeEffect(
                                hazeState,
                                style = HazeStyle(
                                    blurRadius = dimensionResource(R.dimen.sw_16dp),
                                    backgroundColor = containerColor,
                                    tint = HazeTint(containerColor),
                                    noiseFactor = 0f
                                )
                            ) {
                                // Unbounded edges keep the blur from fading at the bar's bounds.
                                blurredEdgeTreatment = BlurredEdgeTreatment.Unbounded
                                drawContentBehind = true
                            }
                            .background(containerColor)
                    } else {
                        Modifier.background(containerColorNonSupport)
                    }
                )
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Animates the height change between the expanded plan list and the collapsed summary.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
                    .animateContentSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Three states: expanded shows every plan, collapsed regular shows
                // RegularCollapsedInfo, and collapsed Xmas or lifetime shows the centered summary
                // text.
                if (isExpand) {
                    AppThemeText(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = dimensionResource(R.dimen.sw_24dp)),
                        text = stringResource(R.string.subscribe_bottom_bar_choose_your_plan),
                        fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        color = MaterialTheme.colorScheme.onPrimary
                    )
                    MembershipPriceCardGroup(
                        Modifier
                            .fillMaxWidth()
                            .padding(bottom = dimensionResource(R.dimen.sw_24dp)),
                        membershipItems,
                        selectedMembershipIndex,
                        countdownState,
                        limitedOfferState,
                        isVip,
                        isXmasEvent,
                        onSelectMembership
                    )
                } else if (showRegularBottombar) {
                    // Without a valid selection, a fixed 40dp spacer keeps the collapsed bar's
                    // height stable.
                    if (selectedModel != null) {
                        RegularCollapsedInfo(selectedSubscription, showCountdownMark, countdownState)
                    } else {
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_40dp)))
                    }
                } else {
                    if (selectedModel != null) {
                        // Example: a yearly plan at "$29.99" with an original price of "$59.99"
                        // under the personal discount gives "<goodsName> Plan · $29.99 $59.99",
                        // with the last price struck through. Lifetime selections omit " Plan".
                        val toggleText = buildAnnotatedString {
                            append(selectedModel.goodsName)
                            if (!isLifetime) {
                                append(" Plan")
                            }
                            append(" · ")
                            append(personalRenewalPriceText)
                            // The struck-through original price shows only under the personal
                            // discount or during Xmas. An empty original price still appends the
                            // separating space.
                            if (isYearlyPersonalDiscount || isXmasEvent) {
                                val originalPrice = selectedSubscription?.originalFormattedPrice.orEmpty()
                                append(" ")
                                withStyle(
                                    style = SpanStyle(
                                        color = if (isXmasEvent) {
                                            Color.White.copy(alpha = 0.5f)
                                        } else {
                                            MaterialTheme.colorScheme.onPrimary
                                        },
                                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                        fontWeight = FontWeight.Normal,
                                        textDecoration = TextDecoration.LineThrough
                                    )
                                ) {
                                    append(originalPrice)
                                }
                            }
                            // The weekly-price line is skipped only under a personal discount
                            // outside Xmas. During Xmas, both the original price and the weekly
                            // line appear.
                            if (!isYearlyPersonalDiscount || isXmasEvent) {
                                // A null weekly price is passed as an empty string into the
                                // template.
                                val weekPrice = selectedSubscription?.weeklyPrice
                                append("\n")
                                withStyle(
                                    style = SpanStyle(
                                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                        fontWeight = FontWeight.Normal
                                    )
                                ) {
                                    append("(")
                                    append(
                                        stringResourceParams(
                                            R.string.subscribe_weekly_price_only,
                                            StringResourceParamModel("price", weekPrice.orEmpty())
                                        )
                                    )
                                    append(")")
                                }
                            }
                        }
                        // Falls back to 0 when there is no subscription or no discount, which
                        // hides the badge.
                        val savePercent = selectedSubscription?.discountPercentage ?: 0
                        // Under the personal discount, the 32dp spacer and the badge sit above the
                        // summary text. The badge appears only for a positive percentage.
                        if (isYearlyPersonalDiscount) {
                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_32dp)))
                            if (savePercent > 0) {
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.End)
                                        .padding(end = dimensionResource(R.dimen.sw_48dp))
                                        .clip(
                                            RoundedCornerShape(
                                                topStart = dimensionResource(R.dimen.sw_10dp),
                                                topEnd = dimensionResource(R.dimen.sw_30dp),
                                                bottomStart = dimensionResource(R.dimen.sw_2dp),
                                                bottomEnd = dimensionResource(R.dimen.sw_30dp)
                                            )
                                        )
                                        .background(
                                            brush = MaterialTheme.colorScheme.memberCornerMarkV2Gradient,
                                            shape = RoundedCornerShape(
                                                topStart = dimensionResource(R.dimen.sw_10dp),
                                                topEnd = dimensionResource(R.dimen.sw_30dp),
                                                bottomStart = dimensionResource(R.dimen.sw_2dp),
                                                bottomEnd = dimensionResource(R.dimen.sw_30dp)
                                            )
                                        )
                                        .sizeIn(
                                            minWidth = dimensionResource(R.dimen.sw_66dp),
                                            minHeight = dimensionResource(R.dimen.sw_18dp)
                                        )
                                        .padding(
                                            horizontal = dimensionResource(R.dimen.sw_8dp),
                                            vertical = dimensionResource(R.dimen.sw_2dp)
                                        ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    AppThemeText(
                                        text = stringResourceParams(
                                            R.string.subscribe_discount,
                                            StringResourceParamModel("discount", savePercent)
                                        ),
                                        style = MaterialTheme.textStyle.copy(
                                            color = MaterialTheme.colorScheme.liteButton,
                                            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                            fontWeight = FontWeight.Medium,
                                            textAlign = TextAlign.Center,
                                            lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp
                                        )
                                    )
                                }
                            }
                        }
                        // Padding depends on the state: 4dp top and 32dp bottom under the personal
                        // discount, 29dp top for Xmas, otherwise 16dp on both sides.
                        AppThemeText(
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(
                                    top = dimensionResource(
                                        if (isYearlyPersonalDiscount) {
                                            R.dimen.sw_4dp
                                        } else {
                                            if (isXmasEvent) R.dimen.sw_29dp else R.dimen.sw_16dp
                                        }
                                    ),
                                    bottom = dimensionResource(
                                        if (isYearlyPersonalDiscount) R.dimen.sw_32dp else R.dimen.sw_16dp
                                    )
                                ),
                            text = toggleText,
                            color = MaterialTheme.colorScheme.onPrimary,
                            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
                        )
                    } else {
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_40dp)))
                    }
                }
            }
            // Purchase button pulses: 1.0 -> 0.95 -> 1.0 every 1.8 seconds
            val scaleTransition = rememberInfiniteTransition(label = "ScaleTransition")
            val buttonScale by scaleTransition.animateFloat(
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
            // The scale wraps both the button and the countdown mark, so they pulse together.
            Box(modifier = Modifier.scale(buttonScale)) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.sw_24dp))
                        .clip(CircleShape)
                        .clickable { onPurchase(isExpand) }
                        .background(
                            brush = MaterialTheme.colorScheme.buttonGradientBrush,
                            shape = CircleShape
                        )
                        .heightIn(min = dimensionResource(R.dimen.sw_48dp))
                        .padding(vertical = dimensionResource(R.dimen.sw_12dp)),
                    contentAlignment = Alignment.Center
                ) {
                    AppThemeText(
                        text = stringResourceParamsAnnotated(
                            if (isYearlyPersonalDiscount && isLifetime) {
                                R.string.subscribe_bottom_bar_action_go_lifetime
                            } else {
                                R.string.subscribe_bottom_bar_action_subscribe_shrink
                            }
                        ),
                        style = LocalTextStyle.current.copy(
                            textMotion = TextMotion.Animated,
                            color = MaterialTheme.colorScheme.onLiteButtonDark,
                            fontWeight = FontWeight.ExtraBold,
                            textAlign = TextAlign.Center,
                            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
                        ),
                        autoSize = TextAutoSize.StepBased(
                            minFontSize = 8.sp,
                            maxFontSize = dimensionResourceSp(R.dimen.sw_18sp)
                        )
                    )
                }
                // The mark is drawn here only in the collapsed Xmas or lifetime bar, never when
                // expanded or when the regular bar is shown. It needs both an active countdown and
                // a non-null original price. The regular collapsed bar gets its own mark through
                // RegularCollapsedInfo, which is passed showCountdownMark.
                if (shouldShowCountdownMark && !isExpand && !showRegularBottombar && countdownState is CountdownState.Active) {
                    var countdownHeight by remember { mutableStateOf(0.dp) }
                    // Centers the countdown mark vertically on the button's top edge
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(end = dimensionResource(R.dimen.sw_24dp))
                            .offset(y = -(countdownHeight + dimensionResource(R.dimen.sw_12dp)) / 2)
                    ) {
                        CountdownMark(
                            Modifier
                                .background(
                                    brush = MaterialTheme.colorScheme.countdownBackground,
                                    shape = CircleShape
                                )
                                .heightIn(min = dimensionResource(R.dimen.sw_20dp))
                                .padding(
                                    horizontal = dimensionResource(R.dimen.sw_8dp),
                                    vertical = dimensionResource(R.dimen.sw_4dp)
                                )
                                .onGloballyPositioned { coordinates ->
                                    countdownHeight = with(localDensity) { coordinates.size.height.toDp() }
                                },
                            countdownState,
                            TextStyle(
                                color = MaterialTheme.colorScheme.onMemberCornerMarkV2,
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp
                            )
                        )
                    }
                }
            }
            // In the lifetime discount view, the expand toggle is hidden and a 16dp gap is left
            // instead.
            if (isYearlyPersonalDiscount && isLifetime) {
                Spacer(Modifier.height(dimensionResource(R.dimen.sw_16dp)))
            } else {
                Spacer(Modifier.height(dimensionResource(R.dimen.sw_4dp)))
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clip(CircleShape)
                        .clickable { onToggleExpand() }
                        .padding(
                            horizontal = dimensionResource(R.dimen.sw_16dp),
                            vertical = dimensionResource(R.dimen.sw_8dp)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The toggle label dims to 0.4 while expanded. The arrow shares this alpha.
                    val alphaValue by animateFloatAsState(
                        targetValue = if (isExpand) 0.4f else 1f,
                        label = "ToggleTextAlpha",
                        animationSpec = tween(200, easing = LinearEasing)
                    )
                    AppThemeText(
                        modifier = Modifier.alpha(alphaValue),
                        text = stringResource(R.string.subscribe_bottom_bar_action_toggle),
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))
                    // The left-pointing icon, rotated clockwise by 90°, points up when collapsed
                    // and down when expanded.
                    val arrowRotate by animateFloatAsState(
                        targetValue = if (isExpand) -90f else 90f,
                        label = "ArrowRotation",
                        animationSpec = tween(200, easing = LinearEasing)
                    )
                    Icon(
                        contentDescription = null,
                        imageVector = IconPack.ArrowLeft,
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.sw_12dp))
                            .rotate(arrowRotate)
                            .alpha(alphaValue),
                        tint = MaterialTheme.colorScheme.onPrimary
                    )
                }
            }
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
            // The lifetime discount view shows a short description instead of the legal links.
            if (isYearlyPersonalDiscount && isLifetime) {
                AppThemeText(
                    text = stringResource(R.string.subscribe_bottom_bar_action_go_lifetime_desc),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = dimensionResource(R.dimen.sw_8dp)),
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.descriptionText,
                        fontSize = dimensionResource(R.dimen.sw_10sp).value.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp
                    )
                )
            } else {
                // The original price is passed only when a model is selected and is a
                // subscription; otherwise null. The third argument repeats the lifetime check.
                PrivacyContent(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.sw_24dp)),
                    selectedModel?.let {
                        selectedSubscription?.originalFormattedPrice
                    },
                    selectedModel?.goodsType == GoodsType.LIFE_PRO,
                    onTermsClick,
                    onPrivacyClick,
                )
            }
        }
        // Drawn after the Column inside the same Box, so the banner overlaps the bar's top edge.
        // This banner wins over the Xmas banner when both conditions hold.
        if (isYearlyPersonalDiscount && isLifetime) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .clip(CircleShape)
                    .onGloballyPositioned { coordinates ->
                        bottomBarHeight = with(localDensity) { coordinates.size.height.toDp() } / 2
                    }
                    .background(
                        brush = MaterialTheme.colorScheme.buttonGradientBrush,
                        shape = CircleShape
                    )
                    .sizeIn(
                        minWidth = dimensionResource(R.dimen.sw_158dp),
                        minHeight = dimensionResource(R.dimen.sw_26dp)
                    )
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_24dp),
                        vertical = dimensionResource(R.dimen.sw_4dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                AppThemeText(
                    text = stringResource(R.string.subscribe_bottom_bar_lifetime_top_banner),
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.onLiteButtonDark,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        lineHeight = dimensionResource(R.dimen.sw_18sp).value.sp
                    )
                )
            }
        } else if (isXmasEvent) {
            // Shown only when the lifetime discount banner is not. It sets the same
            // bottomBarHeight.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .clip(CircleShape)
                    .onGloballyPositioned { coordinates ->
                        bottomBarHeight = with(localDensity) { coordinates.size.height.toDp() } / 2
                    }
                    .background(
                        color = MaterialTheme.colorScheme.xmasPrimary,
                        shape = CircleShape
                    )
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.xmasAccentAccent,
                        shape = CircleShape
                    )
                    .sizeIn(
                        minWidth = dimensionResource(R.dimen.sw_158dp),
                        minHeight = dimensionResource(R.dimen.sw_26dp)
                    )
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_24dp),
                        vertical = dimensionResource(R.dimen.sw_4dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                AppThemeText(
                    text = stringResource(R.string.xmas_2025_sale_mark),
                    style = MaterialTheme.textStyle.copy(
                        color = Color.White,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        lineHeight = dimensionResource(R.dimen.sw_18sp).value.sp
                    )
                )
            }
        }
    }
}
