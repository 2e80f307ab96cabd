package com.norlenex.ai.compose.member

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.countdownOutline
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.impact
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.liteButton
import com.norlenex.ai.comp.theme.memberCornerMarkV2Gradient
import com.norlenex.ai.comp.theme.memberPrimary
import com.norlenex.ai.comp.theme.onLiteButtonLite
import com.norlenex.ai.comp.theme.onMemberCornerMarkV2
import com.norlenex.ai.comp.theme.xmasAccentAccent
import com.norlenex.ai.comp.theme.xmasPrimary
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.compose.renewal.OfferType
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.GoodsType
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.resources.R
import java.util.Currency

/**
 * Price card for one goods item with a top-centre badge: a countdown for the targeted limited
 * offer, else a discount label, else a transparent spacer.
 */
@Composable
private fun MembershipPriceCard(
    model: GoodsModel,
    isSelected: Boolean,
    onSelect: () -> Unit,
    state: CountdownState,
    limitedOfferState: LimitedOfferState,
    isVip: Boolean,
    modifier: Modifier = Modifier,
    isXmasEvent: Boolean = false,
) {
    // Products that are not SubscriptionProductObject give null here, so every price line falls
    // back to empty text or is skipped.
    val subscriptionModel = model.product as? SubscriptionProductObject
    // True only for a non-VIP user with an active countdown and an available offer whose type
    // matches this card's interval. For example, YearlyLimitOffer marks only the Year card, and
    // other offer types mark none.
    val isTargetOffer = state is CountdownState.Active && !isVip && limitedOfferState is LimitedOfferState.Available && when (limitedOfferState.offerType) {
        OfferType.YearlyLimitOffer -> subscriptionModel?.interval == IntervalType.Year
        OfferType.WeeklyLimitOffer -> subscriptionModel?.interval == IntervalType.Week
        else -> false
    }
    val isLifePro = model.goodsType == GoodsType.LIFE_PRO
    val cardShape = RoundedCornerShape(dimensionResource(id = R.dimen.sw_24dp))
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The top padding pushes the card down so the TopCenter badge straddles its upper edge.
        // The inner 26dp top padding then keeps the goods name below the badge.
        Box(
            modifier = modifier
                .padding(top = dimensionResource(id = R.dimen.sw_10dp))
                .clip(cardShape)
                .background(MaterialTheme.colorScheme.onLiteButtonLite.copy(alpha = if (isSelected) 0.3f else 0.16f))
                .clickable(onClick = onSelect)
                .let { mod ->
                    if (isSelected) mod.border(
                        width = dimensionResource(id = R.dimen.sw_1dp),
                        color = MaterialTheme.colorScheme.onLiteButtonLite,
                        shape = cardShape,
                    ) else mod
                }
                .padding(horizontal = dimensionResource(id = R.dimen.sw_16dp))
                .padding(
                    top = dimensionResource(id = R.dimen.sw_26dp),
                    bottom = dimensionResource(id = R.dimen.sw_4dp),
                ),
            contentAlignment = Alignment.TopCenter,
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                AppThemeText(
                    text = model.goodsName,
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize =dimensionResource(id = R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
                // The minimum height keeps cards the same height whether or not the struck-through
                // original price line is present.
                Column(
                    modifier = Modifier
                        .heightIn(min = dimensionResource(id = R.dimen.sw_84dp))
                        .padding(vertical = dimensionResource(R.dimen.sw_4dp),),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_2dp)))
                    // Currency.getInstance throws IllegalArgumentException unless currencyCode is
                    // a valid ISO 4217 code.
                    val currencySymbol = subscriptionModel?.currencyCode?.let { Currency.getInstance(it).symbol } ?: ""
                    val localizedPrice = subscriptionModel?.localizedFormattedPrice ?: ""
                    val annotatedPrice = buildAnnotatedString {
                        append(localizedPrice)
                        // Shrinks only the currency symbol inside the formatted price. For
                        // example, with "$9.99" and symbol "$", the range is 0..1, so "$" is drawn
                        // at 16sp and "9.99" at the 24sp base size.
                        val startIndex = localizedPrice.indexOf(currencySymbol)
                        val endIndex = startIndex + currencySymbol.length
                        addStyle(
                            style = SpanStyle(fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp),
                            start = startIndex,
                            end = endIndex,
                        )
                    }
                    Text(
                        text = annotatedPrice,
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.onLiteButtonLite,
                            fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                            fontFamily = MaterialTheme.impact,
                            lineHeight = dimensionResource(R.dimen.sw_28sp).value.sp,
                        )
                    )
                    // Lifetime goods skip the struck-through original price here, because the line
                    // below shows it in place of the weekly price.
                    subscriptionModel?.takeIf { !isLifePro }?.originalLocalizedFormattedPrice?.let {
                        AppThemeText(
                            text = it,
                            style = MaterialTheme.textStyle.copy(
                                color = if (isXmasEvent) Color.White.copy(alpha = 0.5f) else MaterialTheme.colorScheme.onLiteButtonLite,
                                fontSize =dimensionResource(id = R.dimen.sw_14sp).value.sp,
                                fontWeight = FontWeight.Normal,
                                textDecoration = TextDecoration.LineThrough,
                                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                            ),
                        )
                    }
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_6dp)))
                    // The second line shows the struck-through original price for LIFE_PRO and the
                    // weekly price for everything else. A missing weekly price yields empty text.
                    AppThemeText(
                        text = if (isLifePro) {
                            buildAnnotatedString {
                                withStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) {
                                    subscriptionModel?.originalLocalizedFormattedPrice?.let { append(it) }
                                }
                            }
                        } else {
                            subscriptionModel?.weeklyPrice?.let {
                                stringResourceParamsAnnotated(R.string.subscribe_weekly_price, StyledStringResourceParamModel("price", it))
                            } ?: AnnotatedString("")
                        },
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.onPrimary,
                            fontSize = dimensionResource(id = R.dimen.sw_14sp).value.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                        ),
                    )
                }
            }
        }

        // The repeated state check is needed for the smart cast: isTargetOffer is a plain Boolean,
        // so the compiler cannot narrow state to CountdownState.Active through it.
        if (isTargetOffer && state is CountdownState.Active) {
            Row(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .background(
                        color = MaterialTheme.colorScheme.memberPrimary,
                        shape = CircleShape,
                    )
                    .padding(horizontal = dimensionResource(id = R.dimen.sw_8dp), vertical = dimensionResource(id = R.dimen.sw_4dp)),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_4dp)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon is decorative, so contentDescription is null and screen readers skip
                // it.
                Icon(
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                    imageVector = IconPack.countdownOutline,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onMemberCornerMarkV2,
                )
                CountdownMark(
                    active = state,
                    style = TextStyle(
                        color = MaterialTheme.colorScheme.onMemberCornerMarkV2,
                        fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                    ),
                )
            }
        } else if (subscriptionModel == null) {
            // Invisible placeholder that keeps the badge space when there is no product
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color.Transparent)
                    .heightIn(min = dimensionResource(id = R.dimen.sw_22dp))
                    .padding(horizontal = dimensionResource(id = R.dimen.sw_12dp), vertical = dimensionResource(id = R.dimen.sw_1dp)),
                contentAlignment = Alignment.Center,
            ) {
                // The text is a sizing sample drawn in transparent colour, so the placeholder
                // takes roughly a real discount badge's size.
                AppThemeText(
                    text = "Save 00%",
                    style = MaterialTheme.textStyle.copy(
                        color = Color.Transparent,
                        fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                    )
                )
            }
        } else if (subscriptionModel.discountPercentage > 0) {
            val cornerShape = CircleShape
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .clip(cornerShape)
                    .let { modifier ->
                        if (isXmasEvent) {
                            // The Xmas badge uses a solid xmasPrimary fill with a 1dp accent
                            // border, while the regular badge uses the memberCornerMarkV2Gradient
                            // fill with no border.
                            modifier
                                .background(MaterialTheme.colorScheme.xmasPrimary, cornerShape)
                                .border(1.dp, MaterialTheme.colorScheme.xmasAccentAccent, cornerShape)
                        } else {
                            modifier
                                .background(MaterialTheme.colorScheme.memberCornerMarkV2Gradient, cornerShape)
                        }
                    }
                    .sizeIn(
                        minWidth = dimensionResource(id = R.dimen.sw_74dp),
                        minHeight = dimensionResource(id = R.dimen.sw_20dp),
                    )
                    .padding(horizontal = dimensionResource(id = R.dimen.sw_8dp), vertical = dimensionResource(id = R.dimen.sw_4dp)),
                contentAlignment = Alignment.Center,
            ) {
                // The label colour follows the same Xmas switch as the background: white on
                // xmasPrimary, and liteButton on the gradient.
                AppThemeText(
                    text = stringResourceParams(R.string.subscribe_discount, StringResourceParamModel("discount", subscriptionModel.discountPercentage)),
                    style = MaterialTheme.textStyle.copy(
                        color = if (isXmasEvent) Color.White else MaterialTheme.colorScheme.liteButton,
                        fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                        textAlign = TextAlign.Center,
                    )
                )
            }
        } else {
            // Invisible placeholder that keeps the badge space when there is no discount
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color.Transparent)
                    .heightIn(min = dimensionResource(id = R.dimen.sw_20dp))
                    .padding(horizontal = dimensionResource(id = R.dimen.sw_8dp), vertical = dimensionResource(id = R.dimen.sw_4dp)),
                contentAlignment = Alignment.Center,
            ) {
                // This is the same transparent sizing text as the no-product placeholder, but with
                // the 12sp line height used by the real discount label, so its height matches the
                // visible badge.
                AppThemeText(
                    text = "Save 00%",
                    style = MaterialTheme.textStyle.copy(
                        color = Color.Transparent,
                        fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                        textAlign = TextAlign.Center,
                    )
                )
            }
        }
    }
}
