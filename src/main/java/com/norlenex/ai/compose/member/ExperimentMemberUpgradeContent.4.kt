package com.norlenex.ai.compose.member

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.theme.getImpact
import com.norlenex.ai.comp.theme.getOnLiteButtonLite
import com.norlenex.ai.comp.theme.getTextStyle
import com.norlenex.ai.comp.theme.getMemberExperimentDecorateBackground
import com.norlenex.ai.comp.theme.getMemberExperimentDecorateLine
import com.norlenex.ai.comp.theme.getMemberExperimentDecorateLineReverse
import com.norlenex.ai.compose.chat.component.CoinTextUtils
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.resources.R
import java.util.Currency

// Lays out the lifetime plan choice: the divider-framed title, the price line and the benefit list.
@Composable
private fun ExperimentLifetimeSelectContent(
    modifier: Modifier = Modifier,
    list: List<Pair<Int, GoodsModel>>,
) {
    val materialThemeColor = MaterialTheme.colorScheme
    // The first lifetime entry is used and any others are ignored. With none, the price line is
    // skipped and the coin row shows "--".
    val lifeTimePlanModel = list.find { it.second.interval == IntervalType.Lifetime }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(dimensionResource(id = R.dimen.sw_24dp)))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.sw_46dp)),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_6dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both lines take weight 1f, so they split the width left over by the text equally and
            // keep the title centred. The right line uses the reversed colour.
            Box(
                Modifier
                    .weight(1f)
                    .height(1.dp)
                    .background(getMemberExperimentDecorateLine(materialThemeColor))
            )
            AppThemeText(
                text = stringResource(id = R.string.subscribe_mark_never_pay_again),
                color = getOnLiteButtonLite(materialThemeColor),
                fontSize = dimensionResourceSp(id = R.dimen.sw_14sp)
            )
            Box(
                Modifier
                    .weight(1f)
                    .height(1.dp)
                    .background(getMemberExperimentDecorateLineReverse(materialThemeColor))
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
        Box(
            modifier = Modifier
                .background(brush = getMemberExperimentDecorateBackground(materialThemeColor))
                .padding(
                    horizontal = dimensionResource(id = R.dimen.sw_16dp),
                    vertical = dimensionResource(id = R.dimen.sw_5dp)
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Line height equals the font size to keep the badge tight around one line of text.
            AppThemeText(
                text = stringResource(id = R.string.subscribe_lifetime_access),
                color = getOnLiteButtonLite(materialThemeColor),
                fontSize = dimensionResourceSp(id = R.dimen.sw_14sp),
                lineHeight = dimensionResourceSp(id = R.dimen.sw_14sp)
            )
        }
        Spacer(Modifier.height(dimensionResource(id = R.dimen.sw_34dp)))

        // The price line is left out entirely when there is no lifetime plan or it has no product.
        // The spacers around it still apply.
        lifeTimePlanModel?.second?.product?.let {
            // Currency.getInstance throws IllegalArgumentException for a code that isn't a known
            // ISO 4217 code. A null code skips the lookup and leaves the symbol empty.
            val currency = it.currencyCode?.let { code -> Currency.getInstance(code) }
            val symbol = currency?.symbol ?: ""
            // With no formatted price, "--" is shown and the enlarged range is still computed from
            // the symbol length.
            val price = it.localizedFormattedPrice ?: "--"
            // Example: symbol "$" (length 1) and price "$9.99" give "9.99" at 40sp while "$" keeps
            // the base 16sp. This relies on the formatted price starting with the symbol's
            // characters. With an empty symbol the whole price is enlarged.
            val priceText = buildAnnotatedString {
                append(price)
                // Enlarge the part of the price that follows the currency symbol
                addStyle(
                    style = SpanStyle(fontSize = dimensionResourceSp(id = R.dimen.sw_40sp)),
                    start = symbol.length,
                    end = price.length
                )
                // Appended after addStyle, whose range ends at price.length, so the "once" suffix
                // stays at the base 16sp.
                append(stringResource(id = R.string.subscribe_lifetime_once))
            }
            Text(
                text = priceText,
                color = getOnLiteButtonLite(materialThemeColor),
                fontSize = dimensionResourceSp(id = R.dimen.sw_16sp),
                fontFamily = getImpact(materialTheme = MaterialTheme),
                letterSpacing = 0.sp,
            )
        }
        Spacer(Modifier.height(dimensionResource(id = R.dimen.sw_24dp)))
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_8dp)),
            horizontalAlignment = Alignment.Start,
        ) {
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
            // The coin row is kept apart from benefitArray because it needs the plan's coin count
            // and inline content rather than a plain string.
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
                // A null plan or null coin count shows "--" in place of the number.
                val coinText = lifeTimePlanModel?.second?.coins?.toString() ?: "--"
                // The "coin" parameter is filled into the string first. The result is then turned
                // into annotated text for the inline content passed below.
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
                    style = getTextStyle(materialTheme = MaterialTheme).copy(
                        color = Color.White,
                        fontSize = dimensionResourceSp(id = R.dimen.sw_16sp),
                        fontWeight = FontWeight.Medium,
                    ),
                    inlineContent = CoinTextUtils.getInlineContentMap(
                        iconSize = dimensionResourceSp(R.dimen.sw_16sp)
                    )
                )
            }
        }
        Spacer(Modifier.height(dimensionResource(id = R.dimen.sw_24dp)))
    }
}
