package com.norlenex.ai.compose.renewal

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.limitedOfferText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.resources.R

/*
 * Part of the limited-time offer screen: the price card shown for a discounted
 * goods model. It lays out the discounted price, the struck-through original
 * price with its interval, and the benefits line that routes to membership.
 */
@Composable
private fun LimitedTimePriceCard(
    model: GoodsModel,
    modifier: Modifier = Modifier,
    onRouteToMember: () -> Unit
) {
    val product = model.product
    // Falls back to a fixed price label when the product is not a subscription
    val price = (product as? SubscriptionProductObject)?.formattedPrice ?: "\$49.99"
    // When the product is not a subscription, both this and originalPrice are null, so the card
    // shows only the price and the badge.
    val subscription = product as? SubscriptionProductObject
    val originalPrice = subscription?.originalFormattedPrice
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The price shrinks from the 40 sw-dp size toward the 24 sw-dp size in 0.25dp steps to
            // stay on one line. The non-filling weight lets it take only the width left beside the
            // badge column, so a long price shrinks instead of pushing the badge out.
            AutoResizeText(
                text = price,
                modifier = Modifier
                    .alignByBaseline()
                    .weight(1f, false),
                maxTextSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_40dp).toSp() },
                minTextSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_24dp).toSp() },
                precision = with(LocalDensity.current) { 0.25.dp.toSp() },
                maxLines = 1,
                style =
                    MaterialTheme.textStyle
                        .copy(
                            fontWeight = FontWeight.ExtraBold,
                            color = Color.White,
                        ),
            )

            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))

            Column(
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_4dp)),
            ) {
                // Only the bottom-start corner stays square, which gives the badge its tag shape
                // pointing toward the price.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(topStartPercent = 50, topEndPercent = 50, bottomEndPercent = 50))
                        .background(MaterialTheme.colorScheme.error)
                        .padding(
                            horizontal = dimensionResource(R.dimen.sw_8dp),
                            vertical = dimensionResource(R.dimen.sw_4dp),
                        ),
                ) {
                    // The badge percentage is fixed at 20. It is not computed from the price and
                    // the original price, so it stays the same whatever the product prices are.
                    AppThemeText(
                        text = stringResourceParams(
                            R.string.limit_time_offer_discount,
                            StringResourceParamModel("percent", 20),
                        ),
                        style =
                            MaterialTheme.textStyle
                                .copy(
                                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() },
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() },
                                    color = Color.White,
                                ),
                    )
                }
                // The struck-through original price appears only for subscription products that
                // carry an original price. If the interval or its display is null, the text ends
                // in a bare slash, e.g. "$59.99/".
                if (originalPrice != null) {
                    AppThemeText(
                        text =
                            originalPrice + "/" +
                                (subscription?.interval?.display ?: ""),
                        style =
                            MaterialTheme.textStyle
                                .copy(
                                    textDecoration = TextDecoration.LineThrough,
                                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() },
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() },
                                    color = MaterialTheme.colorScheme.limitedOfferText,
                                ),
                    )
                }
            }
        }
        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))

        val benefitsPart1 = stringResource(R.string.limited_time_offer_benefits_p1)
        val benefitsPart2 = stringResource(R.string.limited_time_offer_benefits_p2)
        val benefits =
            buildAnnotatedString {
                append(benefitsPart1)
                // This separates the two resource strings, so neither resource needs its own
                // trailing or leading space.
                append(" ")
                // Only the second part is underlined, to mark it as the link.
                withStyle(
                    style = SpanStyle(textDecoration = TextDecoration.Underline),
                ) {
                    append(benefitsPart2)
                }
            }

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
        // The whole benefits text is clickable, not only the underlined second part, so a tap
        // anywhere on it calls onRouteToMember.
        AppThemeText(
            text = benefits,
            modifier =
                Modifier
                    .clickable { onRouteToMember() },
            style =
                MaterialTheme.textStyle
                    .copy(
                        fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() },
                        fontWeight = FontWeight.Medium,
                        lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() },
                        color = MaterialTheme.colorScheme.limitedOfferText,
                    ),
        )
    }
}
