/*
 * Builds a Compose membership upgrade screen with two parts: a headline area describing the user's
 * current plan, and a bottom bar where the user picks a product and buys it. The entry composable
 * finds the weekly, monthly and yearly products, pairs every item with its list index, and passes
 * those pairs down to either a lifetime offer or a row of price cards. A card click reports the
 * item's original index through onSelectMembership, so the caller owns the selection state. Prices
 * are read as integers and divided by 1,000,000 before formatting. Some sizes are measured after
 * layout and fed back into padding, so the layout settles over more than one pass.
 */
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
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.getValue
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextMotion
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.theme.backgroundDark
import com.norlenex.ai.comp.theme.coinJoinMemberBackground
import com.norlenex.ai.comp.theme.gradientMember
import com.norlenex.ai.comp.theme.memberPrimary
import com.norlenex.ai.payment.export.SubscriptionProductObject
import kotlin.Pair
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import com.norlenex.ai.comp.theme.impact
import com.norlenex.ai.comp.theme.onLiteButtonLite
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.memberExperimentDecorateBackground
import com.norlenex.ai.comp.theme.memberExperimentDecorateLine
import com.norlenex.ai.comp.theme.memberExperimentDecorateLineReverse
import com.norlenex.ai.compose.chat.component.CoinTextUtils
import java.util.Currency
import androidx.compose.foundation.layout.width
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times
import androidx.compose.foundation.layout.wrapContentHeight
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.liteButton
import com.norlenex.ai.comp.theme.memberCornerMarkV2Gradient
import com.norlenex.ai.payment.export.ProductObject
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.memberBackgroundMask
import com.norlenex.ai.compose.member.data.MemberContentProvider
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.payment.export.GoodsType
import com.norlenex.ai.payment.export.GoogleProduct
import dev.chrisbanes.haze.rememberHazeState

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
    // Used to convert the pixel sizes reported by onGloballyPositioned into dp before they are
    // stored in the height states.
    val density = LocalDensity.current
    // The first element of each pair is the index in membershipItems. Later code sorts and filters
    // these pairs, but it still compares this index with selectedMembershipIndex and passes it to
    // onSelectMembership, so selection always refers to the caller's list.
    val indexedItems = membershipItems.mapIndexed { index, item -> index to item }
    // Only the first item with each interval is used. When no item has an interval the product is
    // null, and the texts that depend on it fall back to "--".
    val weekProduct = membershipItems.firstOrNull { it.interval == IntervalType.Week }?.product
    val monthProduct = membershipItems.firstOrNull { it.interval == IntervalType.Month }?.product
    val yearProduct = membershipItems.firstOrNull { it.interval == IntervalType.Year }?.product

    // Only Week and Month subscribers get the current-plan card. Year, WhiteList and every other
    // interval skip it.
    val canUpgradePro = listOf(
        IntervalType.Week,
        IntervalType.Month,
    ).contains(vipInterval)

    // Headline chosen from the current plan. Any interval outside Week, Month, Year and WhiteList
    // gives null, and the Text below is then not composed.
    val tip1 = when (vipInterval) {
        IntervalType.Week -> stringResource(R.string.subscribe_title_week_v2)
        IntervalType.Month -> {
            val yearPrice = yearProduct?.price
            val monthPrice = monthProduct?.price
            // Example: yearPrice 49990000 and monthPrice 19990000 give 49.99 / 19.99 ≈ 2.50.
            // Rounded up that is 3, so the value is "12 - 3" = "9". If either price is missing the
            // value is "--".
            val freeWeek = if (yearPrice != null && monthPrice != null) {
                "${12 - ceil(yearPrice.toFloat() / monthPrice).toInt()}"
            } else 
                "--"
            // The computed count fills the "free" placeholder of the month headline string.
            stringResourceParams(
                id = R.string.subscribe_title_month_v2,
                StringResourceParamModel("free", freeWeek),
            )
        }
        IntervalType.Year,
        IntervalType.WhiteList -> stringResource(R.string.subscribe_title_year_v2)
        else -> null
    }

    // Subtitle chosen from the current plan. Month and every interval not listed have no branch,
    // so they get null and no subtitle is drawn.
    val tip2 = when (vipInterval) {
        IntervalType.Week -> {
            val weekPrice = weekProduct?.price
            // weekPrice can only be non-null when weekProduct is non-null, and the !! depends on
            // that. Example: 9990000 × 51 = 509490000, divided by 1,000,000 gives 509.49. That
            // amount is formatted by the product's own formatter and placed in "diff".
            val desc = weekPrice?.let {weekPrice * 51 }?.let { 
                weekProduct!!.formatter.format(it / 1_000_000f) 
            } ?: "--"
            stringResourceParams(
                id = R.string.subscribe_subtitle_week_v2,
                StringResourceParamModel("diff", desc),
            )
        }
        IntervalType.Year,
        IntervalType.WhiteList -> stringResource(R.string.subscribe_subtitle_year_v2)
        else -> null
    }

    // Lower bound for the two spacers around the tip block, so the tips never touch the top or the
    // bottom bar.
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
    // Two layers share this Box. The tip column is drawn first, and the column that holds the
    // bottom bar is drawn after it, on top.
    Box(
        modifier = modifier,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Both heights start at 0.dp, so the first frame uses spaceHeight. When the
            // onGloballyPositioned callbacks write the real sizes, the state change causes a
            // recomposition. Example: a 500dp free area and a 300dp tip block give 100dp above and
            // below. A tip block taller than the free area makes the difference negative, and
            // spaceHeight is used instead.
            Spacer(modifier = Modifier.height(verticalTipSpaceHeight))

            // Only the tip column itself is measured, not the spacers around it. This keeps the
            // recorded height independent of the spacer values it is used to compute.
            Column(
                modifier = Modifier.fillMaxWidth().onGloballyPositioned { 
                    // Writing this state only triggers recomposition when the height actually
                    // changes, for example on a text or locale change.
                    heightTip2.value = with(density) { it.size.height.toDp() }
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // tip
                if (tip1 != null) {
                    // The font size is read from an sp dimension as a dp value and turned back
                    // into sp. The text is centered within the horizontal padding.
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
                    // The subtitle is padded from the headline by sw_12dp, and it gets the same
                    // horizontal inset as the headline.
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

                // Everything inside describes the plan the user pays for now. It exists only for
                // Week and Month plans, which can be upgraded.
                if (canUpgradePro) {
                    // The top gap grows from sw_24dp to sw_40dp when there is no subtitle, which
                    // gives the card more room under the headline alone.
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
                        // The card is pushed down by half the badge height. The badge is aligned
                        // TopCenter in the same Box, so it sits across the card's top edge. The
                        // inner top padding adds the other half plus sw_23dp, so the first line of
                        // text clears the badge. Example: a 28dp badge moves the card down 14dp,
                        // and the content then starts 14dp + sw_23dp below the card's top.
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
                                        // With blur available, the card registers itself as a haze
                                        // source at zIndex 1 in the shared hazeState and draws a
                                        // blurred effect over a 6% onLiteButtonLite tint.
                                        val backgroundColor = MaterialTheme.colorScheme.onLiteButtonLite.copy(alpha = 0.06f)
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
                                        // Without blur, the card is filled with the full
                                        // onLiteButtonLite color instead of the 6% tint.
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
                            // Caption line above the price. Its line height equals its font size,
                            // which keeps the row tight.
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

                            // Per-period price for the current plan. Only Week and Month have
                            // texts, which matches canUpgradePro. A missing product shows "--"
                            // inside the string.
                            val priceText = when (vipInterval) {
                                IntervalType.Week -> stringResourceParams(
                                    id = R.string.subscribe_weekly_price,
                                    StringResourceParamModel("price", weekProduct?.formattedPrice ?: "--"),
                                )
                                IntervalType.Month -> stringResourceParams(
                                    id = R.string.subscribe_monthly_price,
                                    StringResourceParamModel("price", monthProduct?.formattedPrice ?: "--"),
                                )
                                else -> null
                            }

                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))

                            // priceText is null only for intervals that cannot reach this card,
                            // and then an empty string is shown.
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

                            // Yearly total for the current plan: the weekly price × 52 or the
                            // monthly price × 12. The amount is formatted and colored by
                            // calculateYearlyPayingText.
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

                            // A null result, meaning no product, renders as empty annotated text,
                            // so the row keeps its place.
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

                            // Opens the benefits view through the caller's callback. Its padding
                            // is a single sw_8dp on every side.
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
                                        // The badge uses its own 10% tint and registers at zIndex
                                        // 2, above the card's zIndex 1 in the same hazeState.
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
                                        // Fallback when blur is not available: a solid
                                        // onLiteButtonLite pill.
                                        Modifier.background(MaterialTheme.colorScheme.onLiteButtonLite)
                                    }
                                )
                                .padding(
                                    horizontal = dimensionResource(R.dimen.sw_16dp),
                                    vertical = dimensionResource(R.dimen.sw_4dp),
                                )
                                .onGloballyPositioned {
                                    // Stores the badge height that the card above uses for its top
                                    // offsets. The first pass sees 0.dp, and the next
                                    // recomposition applies the real height.
                                    badgeHeight.value = with(density) { it.size.height.toDp() }
                                },
                        ) {
                            // The plan name exists only for Week and Month. For any other plan the
                            // pill is still drawn, with empty text inside its padding.
                            val planName = when (vipInterval) {
                                IntervalType.Week -> stringResource(R.string.subscribe_plan_name_week)
                                IntervalType.Month -> stringResource(R.string.subscribe_plan_name_month)
                                else -> null
                            }
                            // The plan name fills the "planName" placeholder of the current-plan
                            // string.
                            val currentPlan = planName?.let {
                                stringResourceParams(
                                    id = R.string.subscribe_current_plan,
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

        // Top-only rounded shape used to clip and to outline the layer below the bottom bar.
        val shape = RoundedCornerShape(
            topStart = dimensionResource(R.dimen.sw_24dp),
            topEnd = dimensionResource(R.dimen.sw_24dp),
        )
        // The second layer fills the whole Box: an empty weighted area on top, and the bottom bar
        // under it.
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            // This Box is empty and takes all the height the bottom bar does not use. Its measured
            // height becomes heightTip1, the free area in which the tip block is centered.
            Box(
                modifier = Modifier.weight(1f).onGloballyPositioned {
                    // This write is what links the two layers: the tip spacers in the first layer
                    // depend on this measured height.
                    heightTip1.value = with(density) { it.size.height.toDp() }
                },
            )
            // Arguments are passed by position, in the order of the bottom bar's parameters. The
            // indexed pairs are passed, not the raw list, so original indexes survive the later
            // sorting.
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
    // The selected item is looked up by the original index stored in each pair, not by list
    // position. When no pair matches, the selection is null, and the button shows its default
    // subscribe text.
    val selectedProduct = indexedProducts.firstOrNull { it.first == selectedMembershipIndex }?.second
    val firstSubscriptionProduct =
        selectedProduct?.product as? SubscriptionProductObject

    // Choosing the lifetime item changes the button's colors, adds its shadow, and changes the
    // description text below it.
    val isLifetimeSelected = selectedProduct?.interval == IntervalType.Lifetime
    // A user on a Year or WhiteList plan sees only the lifetime offer, not the price card row.
    val showLifetime =
        vipInterval == IntervalType.Year || vipInterval == IntervalType.WhiteList


    val localBottomPadding by remember {
        mutableStateOf(0.dp)
    }

    Box(modifier) {
        // Blurred haze background when supported, plain translucent surface otherwise
        val pair = if (HazeDefaults.blurEnabled()) {
            val color = MaterialTheme.colorScheme.themeBlackSurface.copy(alpha = 0.6f)
            val hazeStyle = HazeStyle(
                color, null,
                dimensionResource(R.dimen.sw_12dp),
                0f
            )
            // Registered at zIndex 1 in the shared hazeState, the same level as the current-plan
            // card.
            Modifier
                .hazeSource(
                    hazeState, 1.0f
                )
                .hazeEffect(
                    hazeState,
                    hazeStyle
                ) {
                    blurredEdgeTreatment = BlurredEdgeTreatment.Unbounded
                }
                .background(color)
        } else {
            // Plain fallback with the same 60% surface color that the blurred version uses as its
            // base.
            Modifier.background(MaterialTheme.colorScheme.themeBlackSurface.copy(alpha = 0.6f))
        }
        // Clip and border use the same top-rounded shape, so the outline follows the clipped
        // corners. navigationBarsPadding comes after the background, so the background runs under
        // the navigation bar while the content stays above it.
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
                // The lifetime offer gets the full pair list and finds the lifetime item in it by
                // itself.
                ExperimentLifetimeSelectContent(
                    Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally),
                    list = indexedProducts,
                )
            } else {
                // The card row gets the selection and the callback so that a tap can change the
                // selected index.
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
            // Keyframes interpolate linearly by default: 1.0 at 0 ms, 0.95 at 900 ms, and back to
            // the target 1.0 at 1800 ms, so at 450 ms the scale is about 0.975. The start and end
            // values are equal, so RepeatMode.Restart loops without a jump.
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

            // Scale is applied as a graphics transform on this outer Box. The whole button, shadow
            // included, shrinks around its center while its layout size stays fixed, so nothing
            // around it moves.
            Box(
                modifier = Modifier.scale(scale)
            ) {
                // Modifier order sets the hit area. The horizontal padding comes before clickable,
                // so the side margins do not react to taps. The shadow, the pill background, the
                // minimum height and the vertical padding all lie inside the clickable region.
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
                    // Button label chosen from the selected item's interval, not from the current
                    // plan.
                    val text = when (selectedProduct?.interval) {
                        IntervalType.Month -> {
                            stringResource(R.string.subscribe_upgrade_save_now)
                        }

                        // Year gives the save-now label only for Week and Month subscribers. For
                        // any other current plan the label is empty.
                        IntervalType.Year -> {
                            when (vipInterval) {
                                IntervalType.Week,
                                IntervalType.Month,
                                    -> stringResource(R.string.subscribe_upgrade_save_now)

                                else -> ""
                            }
                        }

                        IntervalType.Lifetime -> {
                            // Lifetime is a one-time purchase, so it gets the pay-once label.
                            stringResource(R.string.subscribe_pay_once)
                        }

                        else -> {
                            // Used for a selected Week item, any other interval, and no selection.
                            stringResource(R.string.subscribe_bottom_bar_action_subscribe_shrink)
                        }
                    }
                    // A single line that starts at the sw_18sp size and may shrink down to sw_12sp
                    // to fit the button width.
                    AutoResizeText(
                        text = text,
                        style = LocalTextStyle.current.copy(
                            color = if (isLifetimeSelected) {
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

            // The description under the button. With lifetime selected it depends on the current
            // plan; otherwise only Week differs from the rest.
            val forwardText = if (isLifetimeSelected) {
                stringResource(
                    when (vipInterval) {
                        IntervalType.Week -> R.string.subscribe_bottom_bar_desc_lifetime_weekly
                        IntervalType.Month -> R.string.subscribe_bottom_bar_desc_lifetime_monthly
                        // Year and WhiteList subscribers get the go-lifetime description. Every
                        // interval without a branch reuses the monthly lifetime text.
                        IntervalType.Year,
                        IntervalType.WhiteList -> R.string.subscribe_bottom_bar_action_go_lifetime_desc

                        else -> R.string.subscribe_bottom_bar_desc_lifetime_monthly
                    }
                )
            } else {
                // Any selection other than lifetime: Week subscribers see the auto-renew note, and
                // every other current plan sees the year description.
                stringResource(
                    if (vipInterval == IntervalType.Week) {
                        R.string.subscribe_bottom_bar_desc_auto_renew
                    } else {
                        R.string.subscribe_bottom_bar_desc_year
                    }
                )
            }
            // minLines and maxLines are both 2. The block keeps the same height when the text
            // changes between a short and a long description, so the links below do not jump.
            AppThemeText(
                text = forwardText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.sw_24dp)),
                style = MaterialTheme.textStyle.copy(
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

            // Terms and privacy links side by side, centered under the description. Each link
            // calls its own callback when tapped.
            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
                verticalAlignment = Alignment.Top
            ) {
                AppThemeText(
                    text = stringResource(R.string.subscribe_term_short),
                    modifier = Modifier.clickable(
                        onClick = onTermsClick
                    ),
                    style = MaterialTheme.textStyle.copy(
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
                    style = MaterialTheme.textStyle.copy(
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

/**
 * Selection area for users who do not get the lifetime offer: a centered heading above the price
 * card row. Indexes, flags and the callback pass through unchanged.
 */
@Composable
private fun ExperimentSelectContent(
    modifier: Modifier = Modifier,
    indexedProducts: List<Pair<Int, GoodsModel>>,
    selectedMembershipIndex: Int,
    vipInterval: IntervalType?,
    subscriptionActive: Boolean,
    onSelectMembership: (Int) -> Unit
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // The heading is centered on its own, while the column's other children start at the left.
        AppThemeText(
            text = stringResource(R.string.subscribe_title_switch_to_better_plan),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = dimensionResource(R.dimen.sw_32dp)),
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize = dimensionResourceSp(R.dimen.sw_18sp),
            fontWeight = FontWeight.Medium,
            lineHeight = dimensionResourceSp(R.dimen.sw_26sp),
        )
        // Bottom padding separates the cards from the pulsing purchase button below.
        ExperimentPriceCardGroup(
            Modifier
                .fillMaxWidth()
                .padding(bottom = dimensionResource(R.dimen.sw_24dp)),
            indexedProducts,
            selectedMembershipIndex,
            vipInterval,
            subscriptionActive,
            onSelectMembership,
        )
    }
}

// Lays out the lifetime plan choice: the divider-framed title, the price line and the benefit list.
@Composable
private fun ExperimentLifetimeSelectContent(
    modifier: Modifier = Modifier,
    list: List<Pair<Int, GoodsModel>>,
) {
    // The color scheme is read once and reused by the many children below.
    val materialThemeColor = MaterialTheme.colorScheme
    // Takes the first lifetime pair. If there is none, the price row is skipped and the coin
    // benefit shows "--".
    val lifeTimePlanModel = list.find { it.second.interval == IntervalType.Lifetime }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(dimensionResource(id = R.dimen.sw_24dp)))
        // Two weighted 1dp lines share the leftover width equally on each side of the label. The
        // right line uses the Reverse color, which mirrors the left one.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.sw_46dp)),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_6dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier
                    .weight(1f)
                    .height(1.dp)
                    .background(materialThemeColor.memberExperimentDecorateLine)
            )
            AppThemeText(
                text = stringResource(id = R.string.subscribe_mark_never_pay_again),
                color = materialThemeColor.onLiteButtonLite,
                fontSize = dimensionResourceSp(id = R.dimen.sw_14sp)
            )
            Box(
                Modifier
                    .weight(1f)
                    .height(1.dp)
                    .background(materialThemeColor.memberExperimentDecorateLineReverse)
            )
        }
        Spacer(Modifier.height(dimensionResource(id = R.dimen.sw_24dp)))
        AppThemeText(
            text = stringResource(id = R.string.subscribe_title_lifetime),
            color = materialThemeColor.onPrimary,
            fontSize = dimensionResourceSp(id = R.dimen.sw_24sp),
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(dimensionResource(id = R.dimen.sw_8dp)))
        // A small label whose background is a brush from the theme, padded sw_16dp sideways and
        // sw_5dp vertically.
        Box(
            modifier = Modifier
                .background(brush = materialThemeColor.memberExperimentDecorateBackground)
                .padding(
                    horizontal = dimensionResource(id = R.dimen.sw_16dp),
                    vertical = dimensionResource(id = R.dimen.sw_5dp)
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            AppThemeText(
                text = stringResource(id = R.string.subscribe_lifetime_access),
                color = materialThemeColor.onLiteButtonLite,
                fontSize = dimensionResourceSp(id = R.dimen.sw_14sp),
                lineHeight = dimensionResourceSp(id = R.dimen.sw_14sp)
            )
        }
        Spacer(Modifier.height(dimensionResource(id = R.dimen.sw_34dp)))

        // The price row appears only when the lifetime item has a product.
        lifeTimePlanModel?.second?.product?.let {
            // Currency.getInstance throws IllegalArgumentException for a code it does not
            // recognise. A null code means no symbol is looked up.
            val currency = it.currencyCode?.let { code -> Currency.getInstance(code) }
            val symbol = currency?.symbol ?: ""
            val price = it.localizedFormattedPrice ?: "--"
            // The span assumes the symbol is at the start of the price. Example: for "$99.99" with
            // symbol "$", the characters 1 to 6 get sw_40sp, while "$" and the appended once-text
            // keep the base sw_16sp.
            val priceText = buildAnnotatedString {
                append(price)
                // Enlarge the part of the price that follows the currency symbol
                addStyle(
                    style = SpanStyle(fontSize = dimensionResourceSp(id = R.dimen.sw_40sp)),
                    start = symbol.length,
                    end = price.length
                )
                append(stringResource(id = R.string.subscribe_lifetime_once))
            }
            Text(
                text = priceText,
                color = materialThemeColor.onLiteButtonLite,
                fontSize = dimensionResourceSp(id = R.dimen.sw_16sp),
                fontFamily = MaterialTheme.impact,
                letterSpacing = 0.sp,
            )
        }
        Spacer(Modifier.height(dimensionResource(id = R.dimen.sw_24dp)))
        // The benefit rows stack with sw_8dp between them and are aligned to the left of each
        // other, while the column itself is centered.
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_8dp)),
            horizontalAlignment = Alignment.Start,
        ) {
            // Three fixed benefit lines, each with the same tick icon. The coin benefit follows as
            // a separate row because it needs inline content.
            val benefitArray = listOf(
                stringResource(id = R.string.subscribe_benefit_lifetime_no_renew),
                stringResource(id = R.string.subscribe_benefit_lifetime_all_future_update),
                stringResource(id = R.string.subscribe_benefit_lifetime_vip_support),
            )
            benefitArray.forEach {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_8dp)),
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_tick_gradient),
                        contentDescription = null,
                        modifier = Modifier
                            .size(dimensionResource(id = R.dimen.sw_10dp)),
                    )
                    AppThemeText(
                        text = it,
                        color = Color.White,
                        fontSize = dimensionResourceSp(id = R.dimen.sw_16sp),
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_8dp)),
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_tick_gradient),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensionResource(id = R.dimen.sw_10dp)),
                )
                // A null coin count becomes "--" in the "coin" placeholder. The formatted string
                // goes through CoinTextUtils.parseAnnotatedText, and it is drawn with the inline
                // content map from the same utility, sized to sw_16sp.
                val coinText = lifeTimePlanModel?.second?.coins?.toString() ?: "--"
                val result = CoinTextUtils.parseAnnotatedText(
                    stringResourceParams(
                        R.string.subscribe_benefit_lifetime_coins,
                        StringResourceParamModel(
                            "coin",
                            coinText
                        )
                    )
                )
                AppThemeText(
                    text = result,
                    style = MaterialTheme.textStyle.copy(
                        color = Color.White,
                        fontSize = dimensionResourceSp(id = R.dimen.sw_16sp),
                        fontWeight = FontWeight.Medium,
                    ),
                    inlineContent = CoinTextUtils.getInlineContentMap(
                        coinSizeInPlaceholder = dimensionResourceSp(R.dimen.sw_16sp)
                    )
                )
            }
        }
        // Bottom spacing before the purchase button that the bottom bar places after this content.
        Spacer(Modifier.height(dimensionResource(id = R.dimen.sw_24dp)))
    }
}

// Sorts and filters the products, then lays out the price cards side by side.
// Banners and cards are measured first so every card gets an even width and the tallest height.
@Composable
private fun ExperimentPriceCardGroup(
    modifier: Modifier = Modifier,
    indexedProducts: List<Pair<Int, GoodsModel>>,
    selectedMembershipIndex: Int,
    vipInterval: IntervalType?,
    subscriptionActive: Boolean,
    onSelectMembership: (Int) -> Unit
) {
    // Used as both the top and the side padding of the card row.
    val cardInternalPadding = dimensionResource(R.dimen.sw_24dp)
    // Pairs are sorted by the natural order of interval and then filtered. Year always passes.
    // Week subscribers see Month only when subscriptionActive and Lifetime only when it is not.
    // Month subscribers see Lifetime only when not active. Example: Week with active true gives
    // Month and Year; Month with active true gives Year alone.
    val visibleProducts = indexedProducts
        .sortedBy { it.second.interval }
        .filter { (_, product) ->
            product.interval == IntervalType.Year ||
                (vipInterval == IntervalType.Week && !subscriptionActive && product.interval == IntervalType.Lifetime) ||
                (vipInterval == IntervalType.Week && subscriptionActive && product.interval == IntervalType.Month) ||
                (vipInterval == IntervalType.Month && !subscriptionActive && product.interval == IntervalType.Lifetime)
        }

    // Nothing is composed when no product passes the filter, and the outer modifier's padding
    // disappears with it.
    if (visibleProducts.isEmpty()) return

    // These are taken from the full list, not the visible one. Savings banners and sublines can
    // therefore compare against a weekly or monthly product that has no card of its own.
    val weeklyProduct = indexedProducts.firstOrNull { it.second.interval == IntervalType.Week }?.second
    val monthlyProduct = indexedProducts.firstOrNull { it.second.interval == IntervalType.Month }?.second
    val yearlyProduct = indexedProducts.firstOrNull { it.second.interval == IntervalType.Year }?.second

    // The Row holds only the SubcomposeLayout, so spacedBy has nothing to space. The gaps between
    // cards are computed by hand inside the layout.
    Row(
        modifier = modifier
            .padding(top = cardInternalPadding)
            .padding(horizontal = cardInternalPadding),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        verticalAlignment = Alignment.Bottom
    ) {
        // The same gap value as the spacedBy above, turned into pixels later. The line count
        // passed to every card is 2 when a Lifetime card is visible, since the lifetime subline
        // can carry an extra own-forever line. Sharing the count keeps all sublines the same
        // height.
        val cardSpacing = dimensionResource(R.dimen.sw_8dp)
        // 2 when a lifetime card is among the visible ones, else 1
        val lineCount = if (visibleProducts.any { it.second.interval == IntervalType.Lifetime }) 2 else 1
        // Works in several passes. Banners are composed and measured, then the cards are measured
        // with an inset derived from the banner height, and then both are composed again at
        // placement with the final sizes.
        SubcomposeLayout { constraints ->
            val availableWidthPx = constraints.maxWidth
            val gapPx = cardSpacing.roundToPx()
            // One gap less than the number of cards. coerceAtLeast guards the arithmetic for an
            // empty list.
            val totalGaps = gapPx * (visibleProducts.size - 1).coerceAtLeast(0)
            // Example: maxWidth 1000px and a gap of 24px at density 3 with two cards give (1000 −
            // 24) / 2 = 488px per card. Integer division drops any remainder.
            val cardWidthPx = if (visibleProducts.isEmpty()) 0 else (availableWidthPx - totalGaps) / visibleProducts.size

            // Every banner is measured with the parent constraints only so that the widest and
            // tallest can be found.
            val bannerPlaceables = subcompose("banner") {
                visibleProducts.forEach { (originalIndex, product) ->
                    ExperimentPriceCardBanner(
                        product,
                        vipInterval,
                        weeklyProduct,
                        monthlyProduct,
                        yearlyProduct
                    )
                }
            }.map { it.measure(constraints) }

            // Each of these is 0 when no banners exist.
            val maxBannerWidthPx = bannerPlaceables.maxOfOrNull { it.width } ?: 0
            val maxBannerHeightPx = bannerPlaceables.maxOfOrNull { it.height } ?: 0
            // Half the tallest banner becomes each card's top inset. The banner drawn at y 0 is
            // then centered on the card's top edge.
            val bannerOffsetDp = (maxBannerHeightPx / 2).toDp()
            val bannerWidthDp = maxBannerWidthPx.toDp()

            // Measure-only pass. The onClick is a no-op because these placeables are never placed;
            // only their heights are used.
            val cardPlaceables = subcompose("measure") {
                visibleProducts.forEachIndexed { _, (originalIndex, product) ->
                    ExperimentPriceCard(
                        item = product,
                        selected = originalIndex == selectedMembershipIndex,
                        vipInterval = vipInterval,
                        weekly = weeklyProduct,
                        monthly = monthlyProduct,
                        payYearly = yearlyProduct,
                        onClick = {},
                        modifier = Modifier.width(cardWidthPx.toDp()),
                        cardTopInsetDp = bannerOffsetDp,
                        sublineMinLines = lineCount
                    )
                }
            }.map { it.measure(constraints) }

            // The row's height is the tallest measured card. Each card is placed at y 0 with its
            // own height.
            val contentHeightPx = cardPlaceables.maxOfOrNull { it.height } ?: 0

            layout(constraints.maxWidth, contentHeightPx) {
                // The cards are composed again here so that they react to clicks
                val placedCards = subcompose("cards") {
                    // This slot is composed with the real click, which reports the pair's original
                    // index rather than its visible position.
                    visibleProducts.forEach { (originalIndex, product) ->
                        ExperimentPriceCard(
                            item = product,
                            selected = originalIndex == selectedMembershipIndex,
                            vipInterval = vipInterval,
                            weekly = weeklyProduct,
                            monthly = monthlyProduct,
                            payYearly = yearlyProduct,
                            onClick = { onSelectMembership(originalIndex) },
                            modifier = Modifier.width(cardWidthPx.toDp()),
                            cardTopInsetDp = bannerOffsetDp,
                            sublineMinLines = lineCount
                        )
                    }
                }.map { it.measure(constraints) }

                // Banners are composed again with their width forced to the widest banner, so
                // every banner is the same width. The slot keys differ from the measuring pass, so
                // the two are separate compositions.
                val placedBanners = subcompose("banners") {
                    visibleProducts.forEach { (_, product) ->
                        ExperimentPriceCardBanner(
                            product,
                            vipInterval,
                            weeklyProduct,
                            monthlyProduct,
                            yearlyProduct,
                            Modifier.width(bannerWidthDp)
                        )
                    }
                }.map { it.measure(constraints) }

                // Converting back from dp may round, so this value is used for centering instead
                // of the raw width.
                val bannerWidthPx = bannerWidthDp.roundToPx()
                var xPx = 0
                // Positions advance by one card width plus one gap. Example: 488px cards, a 24px
                // gap and 200px banners put the cards at x 0 and x 512, and the banners at x 144
                // and x 656.
                visibleProducts.forEachIndexed { pos, _ ->
                    placedCards.getOrNull(pos)?.placeRelative(
                        x = xPx,
                        y = 0
                    )

                    // The banners are placed after their cards, so they draw on top. At y 0 they
                    // overlap the top inset that each card reserved.
                    val bannerY = 0
                    placedBanners.getOrNull(pos)?.placeRelative(
                        x = xPx - bannerWidthPx / 2 + cardWidthPx / 2,
                        y = bannerY
                    )

                    // Placement is relative, so the row is mirrored automatically in right-to-left
                    // layouts.
                    xPx += cardWidthPx + gapPx
                }
            }
        }
    }
}

// Measures and places the price cards of the upgrade section: the cards are composed in the
// "placement" slot and laid out in one row, each shifted by the card width plus the spacing.
private fun Placeable.PlacementScope.placeExperimentPriceCards(
    measureScope: SubcomposeMeasureScope,
    indexedGoods: List<Pair<Int, GoodsModel>>,
    selectedIndex: Int,
    cardWidthPx: Int,
    cardHeightPx: Int,
    innerWidth: Dp,
    borderSize: Dp,
    intervalType: IntervalType,
    baseModel: GoodsModel,
    midModel: GoodsModel,
    topModel: GoodsModel,
    onSelect: (Int) -> Unit,
    variant: Int,
    constraints: Constraints,
    cardSpacingPx: Int
) {
    measureScope.subcompose("placement") {
        for ((index, goods) in indexedGoods) {
            val selected = index == selectedIndex
            val cardModifier = Modifier.size(cardWidthPx.toDp(), cardHeightPx.toDp())
            val innerModifier = Modifier.size(innerWidth, 2 * borderSize)
            ExperimentPriceCard(
                goods,
                selected,
                intervalType,
                baseModel,
                midModel,
                topModel,
                remember(onSelect, index) { { onSelect(index) } },
                cardModifier,
                innerModifier,
                borderSize,
                variant
            )
        }
    }.map { it.measure(constraints) }
        .forEachIndexed { position, placeable ->
            placeable.placeRelative(position * (cardWidthPx + cardSpacingPx), 0)
        }
}

// Selectable plan card showing the product name, price and subline, with a banner drawn on top.
@Composable
private fun ExperimentPriceCard(
    item: GoodsModel,
    selected: Boolean,
    vipInterval: IntervalType?,
    weekly: GoodsModel?,
    monthly: GoodsModel?,
    payYearly: GoodsModel?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    bannerModifier: Modifier = Modifier,
    cardTopInsetDp: Dp = 0.dp,
    sublineMinLines: Int = 2,
) {
    // Only a SubscriptionProductObject supplies the price and the currency. Any other product type
    // shows "--" as its price.
    val spObj = item.product as? SubscriptionProductObject
    // Stacks the card body and its own banner, which is aligned TopCenter over the inset area.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        val cardShape = RoundedCornerShape(size = 16.dp)
        // Both states end up with the same 2dp inset in a different order. The selected state has
        // an 18dp ring outside a 16dp fill, with a gap between them. The unselected state has the
        // border and fill on the same 16dp shape, padded after. The content therefore stays in
        // place when the selection toggles.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.Top)
                .padding(top = cardTopInsetDp)
                .then(
                    if (selected) Modifier
                        .border(
                            width = dimensionResource(R.dimen.sw_1dp),
                            color = MaterialTheme.colorScheme.onLiteButtonLite,
                            shape = RoundedCornerShape(size = 18.dp)
                        )
                        .padding(2.dp)
                        .background(
                            color = MaterialTheme.colorScheme.onLiteButtonLite
                                .copy(alpha = 0.3f),
                            shape = cardShape
                        )
                    else Modifier
                        .border(
                            width = dimensionResource(R.dimen.sw_1dp),
                            color = MaterialTheme.colorScheme.onLiteButtonLite
                                .copy(alpha = 0.06f),
                            shape = cardShape
                        )
                        .background(
                            color = MaterialTheme.colorScheme.onLiteButtonLite
                                .copy(alpha = 0.06f),
                            shape = cardShape
                        )
                        .padding(2.dp)
                )
                .clickable(onClick = onClick)
                .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                .padding(
                    start = 0.dp,
                    top = dimensionResource(R.dimen.sw_22dp),
                    end = 0.dp,
                    bottom = dimensionResource(R.dimen.sw_12dp)
                ),
            contentAlignment = Alignment.TopCenter
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The localized plan name comes from the interval. Other intervals fall back to
                // the item's goodsName.
                val name = item.toLocalDisplay()
                AppThemeText(
                    text = name,
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize = dimensionResource(id = R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                )
                androidx.compose.foundation.layout.Spacer(
                    modifier = Modifier.height(
                        dimensionResource(
                            id = R.dimen.sw_4dp
                        )
                    )
                )

                // --- Middle: price ---
                Column(
                    modifier = Modifier
                        .heightIn(min = dimensionResource(id = R.dimen.sw_84dp))
                        .padding(vertical = dimensionResource(R.dimen.sw_4dp)),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A fixed spacer at the top of the price area.
                    val totalAmountHeight = dimensionResource(R.dimen.sw_16dp)
                    androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(totalAmountHeight))
                    val priceStr = buildAnnotatedString {
                        val displayAmount = spObj?.localizedFormattedPrice ?: "--"
                        val currencyCode = spObj?.currencyCode
                        val currencySymbol = currencyCode?.let {
                            Currency.getInstance(it).symbol
                        } ?: ""
                        // The symbol is looked up anywhere in the formatted price and shrunk to
                        // sw_16sp, while the digits stay at sw_24sp. Example: "49,99 €" with
                        // symbol "€" gives startIndex 6, so only the last character is restyled.
                        // indexOf returns -1 when the symbol is absent, and no span is added.
                        val startIndex = displayAmount.indexOf(currencySymbol)
                        append(displayAmount)
                        // The symbol may be missing from the formatted price
                        if (startIndex >= 0) {
                            addStyle(
                                SpanStyle(fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp),
                                startIndex,
                                startIndex + currencySymbol.length
                            )
                        }
                    }
                    Text(
                        text = priceStr,
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.onLiteButtonLite,
                            fontSize = dimensionResource(id = R.dimen.sw_24sp).value.sp,
                            fontFamily = MaterialTheme.impact,
                            lineHeight = dimensionResource(id = R.dimen.sw_28sp).value.sp,
                        ),
                    )

                    // --- Bottom: subline ---
                    androidx.compose.foundation.layout.Spacer(
                        modifier = Modifier.height(
                            dimensionResource(
                                R.dimen.sw_12dp
                            )
                        )
                    )

                    // The subline compares this item with the weekly or monthly product, depending
                    // on the current plan.
                    val sublineText = getItemSublineText(
                        item = item,
                        selectSublineType = vipInterval,
                        weekData = weekly,
                        monthData = monthly
                    )
                    // minLines and maxLines use the same value, so every card in a group reserves
                    // the same number of subline lines. Longer text is cut at that count.
                    AppThemeText(
                        text = sublineText,
                        maxLines = sublineMinLines,
                        minLines = sublineMinLines,
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.onPrimary,
                            fontSize = dimensionResource(id = R.dimen.sw_14sp).value.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center,
                            lineHeight = dimensionResource(id = R.dimen.sw_20sp).value.sp,
                        ),
                    )
                }
            }
        }

        // The card's own banner uses bannerModifier, which is empty unless the caller passes one.
        // It is aligned over the top inset.
        ExperimentPriceCardBanner(
            item = item,
            vipInterval = vipInterval,
            weeklyItem = weekly,
            monthlyItem = monthly,
            yearlyItem = payYearly,
            modifier = bannerModifier.align(Alignment.TopCenter)
        )
    }
}

/**
 * Pill label for a card. For Month and Year items it shows a saving percentage against the user's
 * current plan; for Lifetime it shows a fixed no-more-bills text.
 */
@Composable
private fun ExperimentPriceCardBanner(
    item: GoodsModel,
    vipInterval: IntervalType?,
    weeklyItem: GoodsModel?,
    monthlyItem: GoodsModel?,
    yearlyItem: GoodsModel?,
    modifier: Modifier = Modifier,
) {
    // Week items, and Month items for anyone who is not a Week subscriber, get an empty label.
    val text = when (item.interval) {
        IntervalType.Week -> ""
        IntervalType.Month -> if (vipInterval == IntervalType.Week) {
            // Example: weekly 9990000 and monthly 19990000 with multiplier 4 give 19.99 / 4 =
            // 4.9975 per week. (9.99 − 4.9975) × 100 / 9.99 = 49.97, which truncates to 49.
            calculateSavingPercent(weeklyItem, monthlyItem, 4)
        } else ""
        IntervalType.Year -> when (vipInterval) {
            // Example: weekly 9990000 and yearly 49990000 give 49.99 / 52 ≈ 0.9613 per week. (9.99
            // − 0.9613) × 100 / 9.99 ≈ 90.4, so 90.
            IntervalType.Week -> calculateSavingPercent(weeklyItem, yearlyItem, 52)
            // Month subscribers compare the monthly price with the yearly price split into 12
            // parts.
            IntervalType.Month -> calculateSavingPercent(monthlyItem, yearlyItem, 12)
            else -> ""
        }
        IntervalType.Lifetime -> stringResource(R.string.subscribe_stop_bills)
        else -> ""
    }

    // sizeIn gives a minimum pill of sw_74dp by sw_20dp, so a banner is still drawn at that size
    // when its text is empty.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(
                brush = MaterialTheme.colorScheme.memberCornerMarkV2Gradient,
                shape = CircleShape
            )
            .sizeIn(
                minWidth = dimensionResource(R.dimen.sw_74dp),
                minHeight = dimensionResource(R.dimen.sw_20dp)
            )
            .padding(
                horizontal = dimensionResource(R.dimen.sw_8dp),
                vertical = dimensionResource(R.dimen.sw_4dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // The text uses the liteButton color on the gradient, and its line height equals its font
        // size.
        AppThemeText(
            text = text,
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

/**
 * Builds the annotated yearly-total line for a current-plan product. Returns null when there is no
 * product.
 */
@Composable
fun calculateYearlyPayingText(
    product: ProductObject?,
    periodsPerYear: Int,
    totalStringResId: Int
): AnnotatedString? {
    product ?: return null
    // Example: a weekly price of 9990000 × 52 = 519480000, and / 1,000,000 gives 519.48, formatted
    // by the product's formatter.
    val amount = product.price * periodsPerYear / 1_000_000f
    val price = product.formatter.format(amount)
    // The formatted amount is first wrapped in the yearly-price string.
    val priceText = stringResourceParams(
        id = R.string.subscribe_yearly_price,
        params = *arrayOf(
            StringResourceParamModel(
                param = "price",
                value = price
            )
        )
    )
    // That yearly-price string is then inserted into the interval-specific total string and
    // colored onLiteButtonLite, so only the price stands out.
    return stringResourceParamsAnnotated(
        id = totalStringResId,
        params = *arrayOf(
            StyledStringResourceParamModel(
                param = "price",
                value = priceText,
                style = SpanStyle(
                    color = MaterialTheme.colorScheme.onLiteButtonLite
                )
            )
        )
    )
}

/**
 * Formats the first weekly product's price times multiplier into the claim-discount string.
 * Example: 9990000 × 4 / 1,000,000 = 39.96. Without a weekly product the value is "--".
 */
@Composable
fun calculateDiscountText(products: List<Pair<Int, GoodsModel>>, multiplier: Int): String {
    val weekProduct = products.find { it.second.interval == IntervalType.Week }
    val discountPrice = weekProduct?.second?.product?.let {
        val amount = (it.price * multiplier) / 1_000_000f
        it.formatter.format(amount)
    }
    return stringResourceParams(
        R.string.subscribe_claim_my_discount,
        *arrayOf(
            StringResourceParamModel(
                param = "discount",
                value = discountPrice ?: "--"
            )
        )
    )
}

/**
 * Percentage by which calcItem's price is above basicItem's price divided by multiplier. The
 * result is written into the short save-percent string.
 */
@Composable
fun calculateSavingPercent(
    calcItem: GoodsModel?,
    basicItem: GoodsModel?,
    multiplier: Int,
): String {

    // Prices are stored in micro units
    val weekPrice = calcItem?.product?.price?.toFloat()?.div(1000000)
    // basicItem is reduced to one calcItem period. For example, a yearly price with multiplier 52
    // becomes a per-week price.
    val monthPrice = basicItem?.product?.price?.toFloat()?.div(1000000)?.div(multiplier)

    // The value is computed only when both prices exist and the divided price is positive. toInt
    // truncates toward zero, and a basic price above calcItem's gives a negative number.
    val diffPercent = if (weekPrice != null && monthPrice != null && monthPrice > 0) {
        ((weekPrice - monthPrice) * 100 / weekPrice).toInt()
    } else null


    // A null percentage is shown as "--" in the "diff_percent" placeholder.
    return stringResourceParams(
        R.string.subscribe_save_percent_short,
        params = *arrayOf(
            StringResourceParamModel("diff_percent", diffPercent ?: "--")
        )
    )
}

/**
 * Subline for a card: how many periods of the current plan this item's price covers. Lifetime adds
 * an own-forever line.
 */
@Composable
private fun getItemSublineText(
    item: GoodsModel,
    selectSublineType: IntervalType?,
    weekData: GoodsModel?,
    monthData: GoodsModel?
): String {

    val currentPrice = item.product?.price
    val isLifetime = item.interval == IntervalType.Lifetime

    // Only Week and Month current plans have a base product to compare with.
    val selectedBasePlan = mapOf(
        IntervalType.Week to weekData,
        IntervalType.Month to monthData,
    )


    return buildString {
        // Week items and any interval other than Year, Month or Lifetime get an empty subline.
        if (!(item.interval == IntervalType.Year || item.interval == IntervalType.Month || isLifetime)) return@buildString
        // The period count is appended only when the current plan is Week or Month and that
        // product exists. Otherwise the builder stays empty.
        if (selectSublineType != null && selectedBasePlan[selectSublineType] != null) {
            append(
                calculateSubscriptionPeriods(
                    currentPrice,
                    selectedBasePlan[selectSublineType]?.product?.price,
                    selectSublineType
                )
            )
        }
        // The own-forever line is added only after a period count, so a lifetime subline is never
        // just that line alone.
        if (isLifetime && isNotEmpty()) {
            append("\n${stringResource(R.string.subscribe_own_forever)}")
        }
    }

}

// How many periods of the given interval the base price covers, rounded up
@Composable
private fun calculateSubscriptionPeriods(basePrice: Long?, periodPrice: Long?, intervalType: IntervalType): String {
    // Intervals that are not in stringResConfig return an empty string.
    val (resId, paramKey) = stringResConfig[intervalType] ?: return ""
    // basePrice is the item's price and periodPrice is the current plan's price. Example: a yearly
    // 49990000 against a weekly 9990000 gives 5.004, which rounds up to 6. Against a monthly
    // 19990000 it gives 2.50, which rounds up to 3.
    val period =
        if (periodPrice == null || basePrice == null) null else ceil(basePrice.toFloat() / periodPrice).toInt()
    // The count, or "--" when a price is missing, fills the interval's placeholder key.
    return stringResourceParams(resId, params = *arrayOf(StringResourceParamModel(paramKey, period?.toString() ?: "--")))
}


/**
 * Maps an interval to its subline string resource and to the placeholder key that string expects.
 * Only Week and Month are defined.
 */
val stringResConfig = mapOf(
    IntervalType.Week to Pair(R.string.subscribe_save_week_subline, "week_count"),
    IntervalType.Month to Pair(R.string.subscribe_save_month_subline, "month_count"),
)

/**
 * Localized plan name for the four known intervals. Any other interval shows the model's
 * goodsName.
 */
@Composable
fun GoodsModel.toLocalDisplay() = when (interval) {
    IntervalType.Week -> stringResource(R.string.subscribe_plan_name_week)
    IntervalType.Month -> stringResource(R.string.subscribe_plan_name_month)
    IntervalType.Year -> stringResource(R.string.subscribe_plan_name_year)
    IntervalType.Lifetime -> stringResource(R.string.subscribe_plan_name_lifetime)
    else -> goodsName
}

/**
 * Preview of the screen with week, month, year and lifetime goods, whose prices use the same
 * million-based units as the code above.
 */
@ThemePreviews
@Composable
private fun MemberScreenPreview() {
    MemberContentProvider.getContentForEntryType(MemberEntryType.COINS_SHORTAGE)
    // Each model wraps a preview product with its own interval and price, and the Lifetime one
    // uses a different goodsType.
    val subscriptionModels = listOf(
        GoodsModel(
            fallbackGoodsName = "1 Week",
            goodsType = GoodsType.SUBSCRIPTION,
            googleProduct = GoogleProduct(),
            id = "1",
            isDefaultSelect = false,
            product = PreviewSubscriptionProductObject(
                discountPercentage = 20,
                interval = IntervalType.Week,
                price = 9990000
            ),
            nowPrice = 1000L
        ),
        GoodsModel(
            fallbackGoodsName = "1 Mo",
            goodsType = GoodsType.SUBSCRIPTION,
            googleProduct = GoogleProduct(),
            id = "2",
            isDefaultSelect = false,
            product = PreviewSubscriptionProductObject(
                discountPercentage = 33,
                interval = IntervalType.Month,
                price = 19990000,
                originalPrice = 74870000
            ),
            nowPrice = 1500L
        ),
        GoodsModel(
            fallbackGoodsName = "1 Yo",
            goodsType = GoodsType.SUBSCRIPTION,
            googleProduct = GoogleProduct(),
            id = "3",
            isDefaultSelect = false,
            product = PreviewSubscriptionProductObject(
                discountPercentage = 33,
                interval = IntervalType.Year,
                price = 49990000,
                originalPrice = 74870000
            ),
            nowPrice = 2000L
        ),
        GoodsModel(
            fallbackGoodsName = "Lifetime",
            goodsType = GoodsType.LIFE_PRO,
            googleProduct = GoogleProduct(),
            id = "4",
            isDefaultSelect = false,
            product = PreviewSubscriptionProductObject(
                discountPercentage = 50,
                interval = IntervalType.Lifetime,
                price = 99990000,
                originalPrice = 199990000
            ),
            nowPrice = 3000L
        )
    )
    AppTheme {
        // Selection starts at index 1, the monthly item, and card taps update this local state.
        var selectedIndex by remember { mutableIntStateOf(1) }
        val selectedModel = subscriptionModels.getOrNull(selectedIndex)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.memberBackgroundMask),
            contentAlignment = Alignment.TopStart
        ) {
            // A Week plan with an active subscription, so the card row shows the Month and Year
            // cards and the current-plan card shows weekly prices.
            ExperimentMemberUpgradeContent(
                modifier = Modifier.fillMaxSize(),
                vipInterval = IntervalType.Week,
                subscriptionActive = true,
                hazeState = rememberHazeState(),
                membershipItems = subscriptionModels,
                selectedMembershipIndex = selectedIndex,
                onSelectMembership = { selectedIndex = it },
                onPurchase = { /* nothing */ },
                onViewProBenefitsClick = { /* nothing */ },
                onTermsClick = { /* nothing */ },
                onPrivacyClick = { /* nothing */ }
            )
        }
    }
}
