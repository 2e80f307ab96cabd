package com.norlenex.ai.compose.member

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.impact
import com.norlenex.ai.comp.theme.onLiteButtonLite
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.resources.R
import java.util.Currency

// Selectable plan card showing the product name, price and subline, with a banner drawn on top.
@Composable
private fun ExperimentPriceCard(
    item: GoodsModel,
    selected: Boolean,
    vipInterval: IntervalType,
    weekly: GoodsModel,
    monthly: GoodsModel,
    payYearly: GoodsModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    bannerModifier: Modifier = Modifier,
    cardTopInsetDp: Dp = 0.dp,
    sublineMinLines: Int = 2,
) {
    val spObj = item.product as? SubscriptionProductObject
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        val cardShape = RoundedCornerShape(size = 16.dp)
        // Modifier order matters here. The top inset comes first, so the border and fill start
        // below the space left for the banner. When selected, the 18dp ring sits 2dp outside the
        // 16dp fill (16 + 2 = 18). When not selected, the 2dp padding comes after the fill
        // instead, so the content keeps the same size in both states and selecting a card does not
        // shift its layout. The click area follows the 2dp padding in both states, so it lies
        // inside the outer 2dp.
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
                    // This adds a fixed 16dp above the price, so it sits at the same height on
                    // every card.
                    val totalAmountHeight = dimensionResource(R.dimen.sw_16dp)
                    androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(totalAmountHeight))
                    val priceStr = buildAnnotatedString {
                        // If the product is not a SubscriptionProductObject, spObj is null, the
                        // price shows "--" and no symbol is styled.
                        val displayAmount = spObj?.localizedFormattedPrice ?: "--"
                        val currencyCode = spObj?.currencyCode
                        // Currency.getInstance throws IllegalArgumentException for a code that is
                        // not a known ISO 4217 code, so an unknown currencyCode fails during
                        // composition.
                        val currencySymbol = currencyCode?.let {
                            Currency.getInstance(it).symbol
                        } ?: ""
                        // The symbol comes from Currency for the default locale, so the formatted
                        // price may not contain it. The span is then skipped. Only the first match
                        // is styled. For example, "$9.99" with "$" puts 0..1 at 16sp while the
                        // rest stays at the 24sp base.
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

                    // The subline only needs weekly and monthly. payYearly is used only by the
                    // banner below.
                    val sublineText = getItemSublineText(
                        item = item,
                        vipInterval = vipInterval,
                        weekly = weekly,
                        monthly = monthly
                    )
                    // Setting maxLines equal to minLines makes the subline always take exactly
                    // sublineMinLines lines. Cards with short and long sublines therefore keep the
                    // same height, and longer text is cut off.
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

        // The banner is declared after the card, so it draws on top of it. It is aligned to the
        // top centre of the outer Box, and cardTopInsetDp controls how far the card sits below it.
        ExperimentPriceCardBanner(
            item = item,
            vipInterval = vipInterval,
            weekly = weekly,
            monthly = monthly,
            payYearly = payYearly,
            modifier = bannerModifier.align(Alignment.TopCenter)
        )
    }
}
