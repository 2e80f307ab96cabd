package com.norlenex.ai.compose.member

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.memberBenefitGroupText
import com.norlenex.ai.comp.theme.onLiteButtonLite
import com.norlenex.ai.comp.theme.themeBlackSurface
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.impact
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.resources.R
import dev.chrisbanes.haze.HazeDefaults
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import kotlin.math.ceil

/**
 * 会员升级页
 */
@Composable
fun ExperimentMemberUpgradeContent(
    modifier: Modifier = Modifier,
    vipInterval: IntervalType,
    subscriptionActive: Boolean,
    hazeState: HazeState,
    membershipItems: List<GoodsModel>,
    selectedMembershipIndex: Int,
    onSelectMembership: (Int) -> Unit,
    onPurchase: () -> Unit,
    onViewProBenefitsClick: () -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
) {
    val density = LocalDensity.current
    // Each item is paired with its position in membershipItems, the same index space as
    // selectedMembershipIndex and onSelectMembership.
    val indexedItems = membershipItems.mapIndexed { index, item -> index to item }
    // If several goods share an interval, the first one wins. If none has it, the product is null
    // and the texts fall back to "--".
    val weekProduct = membershipItems.firstOrNull { it.interval == IntervalType.Week }?.product
    val monthProduct = membershipItems.firstOrNull { it.interval == IntervalType.Month }?.product
    val yearProduct = membershipItems.firstOrNull { it.interval == IntervalType.Year }?.product

    // The plan card is built only for weekly and monthly subscribers.
    val canUpgradePro = listOf(
        IntervalType.Week,
        IntervalType.Month,
    ).contains(vipInterval)

    // Other interval types get no title line. Year and WhiteList share the same text.
    val tip1 = when (vipInterval) {
        IntervalType.Week -> stringResource(R.string.subscribe_title_week_v2)
        IntervalType.Month -> {
            val yearPrice = yearProduct?.price
            val monthPrice = monthProduct?.price
            // The ratio is taken in Float so the division does not truncate, then rounded up. For
            // example, a yearly price of 59.99 and a monthly price of 9.99 give 6.005, which
            // rounds up to 7, so freeWeek is 12 - 7 = 5. If either product is missing, "--" is
            // shown instead.
            val freeWeek = if (yearPrice != null && monthPrice != null) {
                "${12 - ceil(yearPrice.toFloat() / monthPrice).toInt()}"
            } else 
                "--"
            stringResourceParams(
                res = R.string.subscribe_title_month_v2,
                StringResourceParamModel("free", freeWeek),
            )
        }
        IntervalType.Year,
        IntervalType.WhiteList -> stringResource(R.string.subscribe_title_year_v2)
        else -> null
    }

    // For Month, tip2 is null, which also raises the card's top padding from 24dp to 40dp.
    val tip2 = when (vipInterval) {
        IntervalType.Week -> {
            val weekPrice = weekProduct?.price
            // Prices are scaled by 1,000,000, so the product of 51 weekly prices is divided back
            // before formatting. For example, 2_990_000 * 51 = 152_490_000, which formats as
            // 152.49.
            val desc = weekPrice?.let {weekPrice * 51 }?.let { 
                // weekProduct is non-null here because weekPrice was read from it.
                weekProduct!!.formatter.format(it / 1_000_000f) 
            } ?: "--"
            stringResourceParams(
                res = R.string.subscribe_subtitle_week_v2,
                StringResourceParamModel("diff", desc),
            )
        }
        IntervalType.Year,
        IntervalType.WhiteList -> stringResource(R.string.subscribe_subtitle_year_v2)
        else -> null
    }

    // Both heights start at 0, so the first frame uses spaceHeight. After the first layout the
    // measured values are written back, and this recomposes with the centered spacing. For
    // example, a 500dp free area with 300dp of content gives 100dp above and below. With 480dp of
    // content, half the gap is 10dp, so spaceHeight (12dp) is used instead.
    val spaceHeight = dimensionResource(R.dimen.sw_12dp)
    // height of the free area above the bottom bar
    val heightTip1 = remember { mutableStateOf(0.dp) }
    // height of the tip content
    val heightTip2 = remember { mutableStateOf(0.dp) }
    // centers the tip content in the free area, never less than spaceHeight
    val verticalTipSpaceHeight = maxOf(
        spaceHeight,
        (heightTip1.value - heightTip2.value) / 2f
    )
    // Two full-size Columns are stacked. The first holds the tips and the plan card. The second
    // holds a weighted spacer above the bottom bar, which is drawn over the first.
    Box(
        modifier = modifier,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This matches the trailing Spacer of the same height, so the content sits centered in
            // the free area.
            Spacer(modifier = Modifier.height(verticalTipSpaceHeight))

            Column(
                modifier = Modifier.fillMaxWidth().onGloballyPositioned { 
                    // The measured size is in pixels, so it is converted to dp to compare with
                    // heightTip1.
                    heightTip2.value = with(density) { it.size.height.toDp() }
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // tip
                if (tip1 != null) {
                    Text(
                        text = tip1,
                        style = TextStyle(
                            color = MaterialTheme.colorScheme.onLiteButtonLite,
                            fontSize = dimensionResource(R.dimen.sw_28sp).value.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center,
                            fontFamily = MaterialTheme.impact,
                            letterSpacing = 0.2.sp,
                        ),
                        modifier = Modifier.fillMaxWidth().padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
                    )
                }

                if (tip2 != null) {
                    AppThemeText(
                        text = tip2,
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.onLiteButtonLite,
                            fontSize = dimensionResourceSp(R.dimen.sw_18sp),
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center,
                            lineHeight = dimensionResourceSp(R.dimen.sw_26sp),
                            letterSpacing = 0.2.sp,
                        ),
                        modifier = Modifier.fillMaxWidth().padding(top = dimensionResource(R.dimen.sw_12dp)).padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
                    )
                }

                if (canUpgradePro) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimensionResource(R.dimen.sw_24dp))
                            .padding(
                                top = if (tip2 == null)
                                    dimensionResource(R.dimen.sw_40dp)
                                else
                                    dimensionResource(R.dimen.sw_24dp)
                            ),
                    ) {
                        // height of the current plan badge, which overlaps the card's top edge
                        val badgeHeight = remember { mutableStateOf(0.dp) }
                        // The outer top padding of half the badge height pushes the card down, so
                        // the badge aligned TopCenter straddles the card's top edge. The inner top
                        // padding adds the same half plus 23dp so the text clears the badge. For
                        // example, a 28dp badge moves the card down 14dp and starts its text 37dp
                        // below the card's edge. Before the badge is measured, both halves are 0.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = badgeHeight.value / 2f)
                                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)))
                                .border(
                                    1.dp,
                                    MaterialTheme.colorScheme.onLiteButtonLite.copy(alpha = 0.06f),
                                    RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                                )
                                .then(
                                    if (HazeDefaults.blurEnabled()) {
                                        val backgroundColor = MaterialTheme.colorScheme.onLiteButtonLite.copy(alpha = 0.06f)
                                        // The card registers as a haze source at zIndex 1, and the
                                        // badge at zIndex 2, which orders the badge's layer above
                                        // the card's.
                                        Modifier
                                            .hazeSource(hazeState, zIndex = 1f)
                                            .hazeEffect(
                                                state = hazeState,
                                                style = HazeStyle(
                                                    backgroundColor = backgroundColor,
                                                    tint = null,
                                                    blurRadius = dimensionResource(R.dimen.sw_12dp),
                                                    noiseFactor = 0f,
                                                ),
                                            ) {
                                                // Unbounded lets the blur sample beyond the node's
                                                // bounds. The clip applied earlier in the chain
                                                // still limits drawing to the rounded shape.
                                                blurredEdgeTreatment = BlurredEdgeTreatment.Unbounded
                                            }
                                            .background(backgroundColor)
                                    } else {
                                        Modifier.background(MaterialTheme.colorScheme.onLiteButtonLite)
                                    }
                                )
                                .padding(
                                    top = badgeHeight.value / 2f + dimensionResource(R.dimen.sw_23dp),
                                    bottom = dimensionResource(R.dimen.sw_14dp),
                                    start = dimensionResource(R.dimen.sw_12dp),
                                    end = dimensionResource(R.dimen.sw_12dp),
                                ),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            AppThemeText(
                                text = stringResource(R.string.subscribe_paying),
                                style = MaterialTheme.textStyle.copy(
                                    color = MaterialTheme.colorScheme.fontTitleLight,
                                    fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                                    fontWeight = FontWeight.Normal,
                                    letterSpacing = 0.sp,
                                    lineHeight = dimensionResourceSp(R.dimen.sw_14sp),
                                ),
                            )

                            // Inside the card only Week and Month can occur, so the else branch
                            // leaves the price line empty.
                            val priceText = when (vipInterval) {
                                IntervalType.Week -> stringResourceParams(
                                    res = R.string.subscribe_weekly_price,
                                    StringResourceParamModel("price", weekProduct?.formattedPrice ?: "--"),
                                )
                                IntervalType.Month -> stringResourceParams(
                                    res = R.string.subscribe_monthly_price,
                                    StringResourceParamModel("price", monthProduct?.formattedPrice ?: "--"),
                                )
                                else -> null
                            }

                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))

                            AppThemeText(
                                text = priceText ?: "",
                                style = MaterialTheme.textStyle.copy(
                                    color = MaterialTheme.colorScheme.fontTitleLight,
                                    fontSize = dimensionResourceSp(R.dimen.sw_24sp),
                                    fontWeight = FontWeight.Bold,
                                    letterSpacing = 0.sp,
                                    lineHeight = dimensionResourceSp(R.dimen.sw_24sp),
                                ),
                            )

                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_20dp)))

                            // Passes the number of billing periods per year: 52 weeks or 12
                            // months.
                            val yearlyPayingText = when (vipInterval) {
                                IntervalType.Week -> calculateYearlyPayingText(
                                    weekProduct,
                                    52,
                                    R.string.subscribe_paying_yearly_total_week,
                                )
                                IntervalType.Month -> calculateYearlyPayingText(
                                    monthProduct,
                                    12,
                                    R.string.subscribe_paying_yearly_total_month,
                                )
                                else -> null
                            }

                            AppThemeText(
                                text = yearlyPayingText ?: AnnotatedString(""),
                                style = MaterialTheme.textStyle.copy(
                                    color = MaterialTheme.colorScheme.fontTitleLight,
                                    fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                                    fontWeight = FontWeight.Normal,
                                    letterSpacing = 0.sp,
                                    lineHeight = dimensionResourceSp(R.dimen.sw_14sp),
                                ),
                            )

                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_6dp)))

                            TextButton(
                                onClick = onViewProBenefitsClick,
                                modifier = Modifier.sizeIn(minWidth = 0.dp, minHeight = 0.dp),
                                contentPadding = PaddingValues(dimensionResource(R.dimen.sw_8dp)),
                            ) {
                                Text(text = stringResource(R.string.subscribe_view_pro_benefits))
                            }
                        }

                        // current plan badge
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .clip(CircleShape)
                                .then(
                                    if (HazeDefaults.blurEnabled()) {
                                        val backgroundColor = MaterialTheme.colorScheme.onLiteButtonLite.copy(alpha = 0.1f)
                                        Modifier
                                            .hazeSource(hazeState, zIndex = 2f)
                                            .hazeEffect(
                                                state = hazeState,
                                                style = HazeStyle(
                                                    backgroundColor = backgroundColor,
                                                    tint = null,
                                                    blurRadius = dimensionResource(R.dimen.sw_12dp),
                                                    noiseFactor = 0f,
                                                ),
                                            ) {
                                                blurredEdgeTreatment = BlurredEdgeTreatment.Unbounded
                                            }
                                            .background(backgroundColor)
                                    } else {
                                        Modifier.background(MaterialTheme.colorScheme.onLiteButtonLite)
                                    }
                                )
                                .padding(
                                    horizontal = dimensionResource(R.dimen.sw_16dp),
                                    vertical = dimensionResource(R.dimen.sw_4dp),
                                )
                                .onGloballyPositioned {
                                    // The badge height feeds the card paddings above. A change
                                    // here triggers a re-layout of the card.
                                    badgeHeight.value = with(density) { it.size.height.toDp() }
                                },
                        ) {
                            val planName = when (vipInterval) {
                                IntervalType.Week -> stringResource(R.string.subscribe_plan_name_week)
                                IntervalType.Month -> stringResource(R.string.subscribe_plan_name_month)
                                else -> null
                            }
                            // If there is no plan name, the badge shows an empty text.
                            val currentPlan = planName?.let {
                                stringResourceParams(
                                    res = R.string.subscribe_current_plan,
                                    StringResourceParamModel("planName", it),
                                )
                            }
                            AppThemeText(
                                text = currentPlan ?: "",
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
            }

            // last space
            Spacer(modifier = Modifier.height(verticalTipSpaceHeight))
        }

        val shape = RoundedCornerShape(
            topStart = dimensionResource(R.dimen.sw_24dp),
            topEnd = dimensionResource(R.dimen.sw_24dp),
        )
        // The weighted Box takes whatever height the bottom bar leaves. That height is stored as
        // heightTip1, the free area the tips are centered in.
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            // This Box draws nothing and exists only to be measured.
            Box(
                modifier = Modifier.weight(1f).onGloballyPositioned {
                    heightTip1.value = with(density) { it.size.height.toDp() }
                },
            )
            ExperimentBottomExpandBar(
                Modifier.fillMaxWidth(),
                hazeState,
                indexedItems,
                selectedMembershipIndex,
                onSelectMembership,
                vipInterval,
                subscriptionActive,
                onPurchase,
                onTermsClick,
                onPrivacyClick,
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .border(
                        1.dp,
                        MaterialTheme.colorScheme.onLiteButtonLite.copy(alpha = 0.1f),
                        shape,
                    )
                    .then(
                        if (HazeDefaults.blurEnabled()) {
                            val backgroundColor = MaterialTheme.colorScheme.themeBlackSurface.copy(alpha = 0.6f)
                            Modifier
                                .hazeSource(hazeState, zIndex = 1f)
                                .hazeEffect(
                                    state = hazeState,
                                    style = HazeStyle(
                                        backgroundColor = backgroundColor,
                                        tint = null,
                                        blurRadius = dimensionResource(R.dimen.sw_12dp),
                                        noiseFactor = 0f,
                                    ),
                                ) {
                                    blurredEdgeTreatment = BlurredEdgeTreatment.Unbounded
                                }
                                .background(backgroundColor)
                        } else {
                            Modifier.background(MaterialTheme.colorScheme.themeBlackSurface.copy(alpha = 0.6f))
                        }
                    ),
            ) {
            }
        }
    }
}

private val stringResConfig = mapOf(
    IntervalType.Week to Pair(R.string.subscribe_pay_for_weeks, "weeks"),
    IntervalType.Month to Pair(R.string.subscribe_pay_for_months, "months"),
)
