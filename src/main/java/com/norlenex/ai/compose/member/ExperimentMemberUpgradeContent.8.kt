package com.norlenex.ai.compose.member

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.getLiteButton
import com.norlenex.ai.comp.theme.getOnLiteButtonLite
import com.norlenex.ai.comp.theme.getTextStyle
import com.norlenex.ai.comp.theme.getMemberCornerMarkV2Gradient
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.ProductObject
import com.norlenex.ai.resources.R

@Composable
private fun ExperimentPriceCardBanner(
    item: GoodsModel,
    vipInterval: IntervalType?,
    weeklyItem: GoodsModel,
    monthlyItem: GoodsModel,
    yearlyItem: GoodsModel,
    modifier: Modifier = Modifier,
) {
    // A saving appears only when this card's plan is longer than the current vipInterval. Week
    // cards, and any unmatched pair, get an empty string.
    val text = when (item.interval) {
        IntervalType.Week -> ""
        IntervalType.Month -> if (vipInterval == IntervalType.Week) {
            // The third argument is how many shorter periods fit in the longer one: 4 weeks per
            // month, 52 weeks or 12 months per year.
            calculateSavingPercent(weeklyItem, monthlyItem, 4)
        } else ""
        IntervalType.Year -> when (vipInterval) {
            IntervalType.Week -> calculateSavingPercent(weeklyItem, yearlyItem, 52)
            IntervalType.Month -> calculateSavingPercent(monthlyItem, yearlyItem, 12)
            else -> ""
        }
        // Lifetime shows a fixed string whatever the current interval.
        IntervalType.Lifetime -> stringResource(R.string.subscribe_stop_bills)
        else -> ""
    }

    // The min size keeps the pill visible even when the text is empty.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(
                brush = getMemberCornerMarkV2Gradient(MaterialTheme.colorScheme),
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
        AppThemeText(
            text = text,
            textStyle = getTextStyle(MaterialTheme).copy(
                color = MaterialTheme.colorScheme.getLiteButton(),
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp
            )
        )
    }
}

@Composable
fun calculateYearlyPayingText(
    product: ProductObject?,
    periodsPerYear: Int,
    totalStringResId: Int
): AnnotatedString? {
    // A missing product gives null rather than an empty string.
    product ?: return null
    // Price is divided by 1,000,000 to get the display amount. For example, a price of 4_990_000
    // with periodsPerYear 12 gives 59.88 before formatting.
    val amount = product.price * periodsPerYear / 1_000_000f
    val price = product.formatter.format(amount)
    val priceText = stringResourceParams(
        id = R.string.subscribe_yearly_price,
        placeholders = arrayOf(
            StringResourceParamModel(
                key = "price",
                content = price
            )
        )
    )
    // The per-year text is built first, then placed whole into the total string with its own
    // colour.
    return stringResourceParamsAnnotated(
        id = totalStringResId,
        placeholders = arrayOf(
            StyledStringResourceParamModel(
                key = "price",
                content = priceText,
                style = SpanStyle(
                    color = MaterialTheme.colorScheme.getOnLiteButtonLite()
                )
            )
        )
    )
}

@Composable
fun calculateDiscountText(products: List<Pair<Int, GoodsModel>>, multiplier: Int): String {
    // Only the first weekly entry is used. If there is none, or its product is null, "--" is
    // shown.
    val weekProduct = products.find { it.second.interval == IntervalType.Week }
    val discountPrice = weekProduct?.second?.product?.let {
        // For example, 1_990_000 with multiplier 4 gives 7.96.
        val amount = (it.price * multiplier) / 1_000_000f
        it.formatter.format(amount)
    }
    return stringResourceParams(
        R.string.subscribe_claim_my_discount,
        arrayOf(
            StringResourceParamModel(
                key = "discount",
                content = discountPrice ?: "--"
            )
        )
    )
}
