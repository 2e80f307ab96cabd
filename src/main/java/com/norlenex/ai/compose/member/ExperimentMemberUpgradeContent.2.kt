package com.norlenex.ai.compose.member

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.backgroundDark
import com.norlenex.ai.comp.theme.coinJoinMemberBackground
import com.norlenex.ai.comp.theme.gradientMember
import com.norlenex.ai.comp.theme.memberPrimary
import com.norlenex.ai.comp.theme.onLiteButtonLite
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.themeBlackSurface
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.resources.R

import dev.chrisbanes.haze.HazeDefaults
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource

/**
 * Bottom bar of the experimental membership screen: the membership choice, the pulsing
 * purchase button with its description, and the terms / privacy-policy links.
 */
@Composable
private fun ExperimentBottomExpandBar(
    modifier: Modifier = Modifier,
    hazeState: HazeState,
    indexedProducts: List<Pair<Int, GoodsModel>>,
    selectedMembershipIndex: Int,
    onSelectMembership: (Int) -> Unit,
    vipInterval: IntervalType?,
    subscriptionActive: Boolean,
    onPurchase: () -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
) {
    // Matched on the pair's stored index rather than list position, so indexedProducts may be
    // filtered or reordered. When nothing matches, this is null: the lifetime styling is off and
    // the button falls back to the generic subscribe label.
    val selectedProduct = indexedProducts.firstOrNull { it.first == selectedMembershipIndex }?.second
    val firstSubscriptionProduct =
        selectedProduct?.product as? SubscriptionProductObject

    val isLifetimeSelected = selectedProduct?.interval == IntervalType.Lifetime
    // The lifetime-only selector replaces the normal plan list only for members already on Year or
    // WhiteList. It receives no selection callback, so the selected index cannot change from it.
    val showLifetime =
        vipInterval == IntervalType.Year || vipInterval == IntervalType.WhiteList


    val localBottomPadding by remember {
        mutableStateOf(0.dp)
    }

    Box(modifier) {
        // Blurred haze background when supported, plain translucent surface otherwise
        val pair = if (HazeDefaults.blurEnabled()) {
            // Uses the same 0.6 alpha as the non-blur branch, so both paths give the same tint
            // strength.
            val color = MaterialTheme.colorScheme.themeBlackSurface.copy(alpha = 0.6f)
            val hazeStyle = HazeStyle(
                color, null,
                dimensionResource(R.dimen.sw_12dp),
                0f
            )
            Modifier
                .hazeSource(
                    hazeState, 1.0f
                )
                .hazeEffect(
                    hazeState,
                    hazeStyle
                ) {
                    // Unbounded lets the blur sample past the bar's edges instead of fading toward
                    // transparency at the border.
                    blurredEdgeTreatment = BlurredEdgeTreatment.Unbounded
                }
                .background(color)
        } else {
            Modifier.background(MaterialTheme.colorScheme.themeBlackSurface.copy(alpha = 0.6f))
        }
        // Modifier order matters here. Clip comes before the border and the haze/background so the
        // blur and tint stay inside the rounded top corners. navigationBarsPadding comes last, so
        // it only insets the content and the tinted surface still extends under the navigation
        // bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = localBottomPadding)
                .clip(
                    RoundedCornerShape(
                        topStart = dimensionResource(R.dimen.sw_24dp),
                        topEnd = dimensionResource(R.dimen.sw_24dp),
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                )
                .border(
                    dimensionResource(R.dimen.sw_1dp),
                    MaterialTheme.colorScheme.onLiteButtonLite.copy(
                        alpha = 0.1f
                    ),
                    RoundedCornerShape(
                        topStart = dimensionResource(R.dimen.sw_24dp),
                        topEnd = dimensionResource(R.dimen.sw_24dp),
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                )
                .then(pair)
                .navigationBarsPadding(),
        ) {

            if (showLifetime) {
                ExperimentLifetimeSelectContent(
                    Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally),
                    indexedProducts = indexedProducts,
                )
            } else {
                ExperimentSelectContent(
                    Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally),
                    indexedProducts = indexedProducts,
                    selectedMembershipIndex = selectedMembershipIndex,
                    vipInterval = vipInterval,
                    subscriptionActive = subscriptionActive,
                    onSelectMembership = onSelectMembership
                )
            }

            // Pulses the purchase button down to 95% and back
            val infiniteTransition = rememberInfiniteTransition(label = "ScaleTransition")
            // Start and end are both 1f, with 0.95f at the midpoint. So one 1800 ms cycle goes 1 →
            // 0.95 by 900 ms and back to 1 by 1800 ms. Because each cycle ends where it starts,
            // Restart loops without a visible jump.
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

            // Scale is applied on this outer wrapper so the shadow and background pulse together
            // with the label. Scaling is draw-only, so the surrounding layout does not move.
            Box(
                modifier = Modifier.scale(scale)
            ) {
                // Horizontal padding is applied before clickable, so the 24 dp side margins are
                // not tappable. Shadow, background and minimum height are applied after it, so
                // they cover only the inset pill.
                Box(
                    modifier = Modifier
                        .then(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = dimensionResource(R.dimen.sw_24dp))
                                .clickable(onClick = debounceInteraction(onClick = onPurchase))
                        )
                        .then(
                            if (isLifetimeSelected) Modifier.dropShadow(
                                shape = CircleShape,
                                shadow = Shadow(
                                    radius = dimensionResource(R.dimen.sw_8dp),
                                    color = Color(0x99D16D3E)
                                )
                            )
                            else Modifier
                        )
                        .background(
                            brush =
                                if (isLifetimeSelected) MaterialTheme.colorScheme.coinJoinMemberBackground
                                else MaterialTheme.colorScheme.gradientMember, shape = CircleShape
                        )
                        .heightIn(
                            min = R.dimen.sw_40dp.asDp
                        )
                        .padding(
                            vertical = dimensionResource(R.dimen.sw_12dp)
                        ), contentAlignment = Alignment.Center
                ) {
                    // Label rules by selected interval. Month always shows "save now". Year shows
                    // "save now" only when upgrading from Week or Month; for any other current
                    // interval, including none, the label is empty. Lifetime shows "pay once". A
                    // null or other interval shows the generic subscribe text.
                    val text = when (selectedProduct?.interval) {
                        IntervalType.Month -> {
                            stringResource(R.string.subscribe_upgrade_save_now)
                        }

                        IntervalType.Year -> {
                            when (vipInterval) {
                                IntervalType.Week,
                                IntervalType.Month,
                                    -> stringResource(R.string.subscribe_upgrade_save_now)

                                else -> ""
                            }
                        }

                        IntervalType.Lifetime -> {
                            stringResource(R.string.subscribe_pay_once)
                        }

                        else -> {
                            stringResource(R.string.subscribe_bottom_bar_action_subscribe_shrink)
                        }
                    }
                    // Single line; the font shrinks from 18 sp down to 12 sp before the text is
                    // cut, so longer translations still fit the pill.
                    AutoResizeText(
                        text = text,
                        style = LocalTextStyle.current.copy(
                            color = if (isLifetimeSelected) {
                                // The text colour flips together with the background brush so it
                                // stays readable on both the lifetime and the regular button fill.
                                MaterialTheme.colorScheme.memberPrimary
                            } else {
                                MaterialTheme.colorScheme.backgroundDark
                            },
                            fontWeight = FontWeight.Bold,
                            textMotion = TextMotion.Animated,
                            lineHeight = dimensionResourceSp(R.dimen.sw_24sp)
                        ),
                        maxFontSize = R.dimen.sw_18sp.asSp,
                        minFontSize = R.dimen.sw_12sp.asSp,
                        maxLines = 1,
                    )
                }
            }

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))

            // Description rules. If lifetime is selected, the text depends on the current plan:
            // Week and Month each get their own text, Year and WhiteList share the go-lifetime
            // text, and anything else (including none) reuses the monthly text. If lifetime is not
            // selected, only a current Week plan gets the auto-renew text; every other case gets
            // the yearly text.
            val forwardText = if (isLifetimeSelected) {
                stringResource(
                    when (vipInterval) {
                        IntervalType.Week -> R.string.subscribe_bottom_bar_desc_lifetime_weekly
                        IntervalType.Month -> R.string.subscribe_bottom_bar_desc_lifetime_monthly
                        IntervalType.Year,
                        IntervalType.WhiteList -> R.string.subscribe_bottom_bar_action_go_lifetime_desc

                        else -> R.string.subscribe_bottom_bar_desc_lifetime_monthly
                    }
                )
            } else {
                stringResource(
                    if (vipInterval == IntervalType.Week) {
                        R.string.subscribe_bottom_bar_desc_auto_renew
                    } else {
                        R.string.subscribe_bottom_bar_desc_year
                    }
                )
            }
            // minLines and maxLines are both 2, so the block keeps a fixed height as the text
            // switches between selections and the links below do not shift.
            AppThemeText(
                text = forwardText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.sw_24dp)),
                textStyle = MaterialTheme.textStyle.copy(
                    color = Color.White.copy(
                        alpha = .5f
                    ),
                    fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                    textAlign = TextAlign.Center,
                    lineHeight = dimensionResourceSp(R.dimen.sw_18sp)
                ),
                maxLines = 2,
                minLines = 2,
            )

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))

            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
                verticalAlignment = Alignment.Top
            ) {
                // Unlike the purchase button, the terms and privacy links are not wrapped in
                // debounceInteraction, so rapid taps each invoke the callback.
                AppThemeText(
                    text = stringResource(R.string.subscribe_term_short),
                    modifier = Modifier.clickable(
                        onClick = onTermsClick
                    ),
                    textStyle = MaterialTheme.textStyle.copy(
                        color = Color.White.copy(alpha = 0.4f),
                        fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                        textDecoration = TextDecoration.Underline
                    )
                )
                AppThemeText(
                    text = stringResource(R.string.subscribe_privacy_short),
                    modifier = Modifier.clickable(
                        onClick = onPrivacyClick
                    ),
                    textStyle = MaterialTheme.textStyle.copy(
                        color = Color.White.copy(alpha = 0.4f),
                        fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                        textDecoration = TextDecoration.Underline
                    )
                )
            }

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))

        }
    }

}
