package com.norlenex.ai.compose.member

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.memberPrimary
import com.norlenex.ai.comp.theme.onLiteButtonLite
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.StableCountdownText
import com.norlenex.ai.compose.renewal.renewalDiscountPercent
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.resources.R
import kotlin.time.DurationUnit

// Collapsed price block: an optional limited-offer countdown bar, the period price
// with an optional discount badge, and the comparison / weekly price line.
@Composable
private fun RegularCollapsedInfo(
    subscriptionProduct: SubscriptionProductObject?,
    showLimitedBar: Boolean,
    countdownState: CountdownState,
) {
    // Empty when the product, its interval or the display text is null, so the price shows with no
    // suffix; otherwise e.g. "month" becomes "/month".
    val intervalStr = subscriptionProduct?.interval?.display?.let { "/$it" } ?: ""
    val locOrigPrice = subscriptionProduct?.localizedFormattedPrice ?: ""
    // Holds originalLocalizedFormattedPrice, the price shown struck through in the comparison
    // line; the headline uses localizedFormattedPrice from the line above.
    val locDiscPrice = subscriptionProduct?.originalLocalizedFormattedPrice
    val weeklyPrice = subscriptionProduct?.weeklyPrice
    // A null product gives 0, which hides both the badge and the comparison line.
    val discPercent = subscriptionProduct?.let { renewalDiscountPercent(it) } ?: 0
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The bar needs both the flag and an Active countdown; any other state hides it even when
        // showLimitedBar is true. The type check also smart-casts so remainingTime can be read.
        if (showLimitedBar && countdownState is CountdownState.Active) {
            val specialBarTextStyle = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.onLiteButtonLite,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = MaterialTheme.colorScheme.onLiteButtonLite.copy(alpha = 0.10f))
                    .padding(vertical = dimensionResource(R.dimen.sw_4dp)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppThemeText(
                    text = stringResource(R.string.subscribe_bottom_bar_limited_offer) + " ",
                    style = specialBarTextStyle,
                )
                StableCountdownText(
                    remainingSeconds = countdownState.remainingTime.toLong(DurationUnit.SECONDS),
                    style = specialBarTextStyle,
                )
            }
        }

        Row(
            modifier = Modifier.padding(top = dimensionResource(R.dimen.sw_16dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AppThemeText(
                text = locOrigPrice + intervalStr,
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = dimensionResource(R.dimen.sw_34sp).value.sp,
            )
            if (discPercent > 0) {
                // The spacer sits inside the check, so no gap is left when there is no badge.
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_4dp)))
                        .background(MaterialTheme.colorScheme.memberPrimary)
                        .padding(
                            horizontal = dimensionResource(R.dimen.sw_6dp),
                            vertical = dimensionResource(R.dimen.sw_2dp),
                        ),
                ) {
                    AppThemeText(
                        text = "- $discPercent%",
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        lineHeight = dimensionResource(R.dimen.sw_18sp).value.sp,
                    )
                }
            }
        }

        // Three cases: a positive discount with both prices present gives the comparison string
        // with the struck-through price and the weekly price. A weekly price alone gives the
        // weekly-only string. Otherwise the line is null and nothing is drawn below the headline.
        val weeklyAndListLine = when {
            discPercent > 0 && locDiscPrice != null && weeklyPrice != null -> stringResourceParamsAnnotated(
                R.string.subscribe_bottom_bar_price_compare,
                StyledStringResourceParamModel(
                    "original",
                    locDiscPrice + intervalStr, SpanStyle(textDecoration = TextDecoration.LineThrough)
                ),
                StyledStringResourceParamModel("weekly", weeklyPrice),
            )
            weeklyPrice != null -> AnnotatedString(
                stringResourceParams(
                    R.string.subscribe_weekly_price_only,
                    StringResourceParamModel("price", weeklyPrice),
                ),
            )
            else -> null
        }
        weeklyAndListLine?.let { line ->
            val priceLineStyle = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.onLiteButtonLite,
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_18sp).value.sp,
            )
            AppThemeText(
                text = line,
                modifier = Modifier.padding(top = dimensionResource(R.dimen.sw_4dp)),
                style = priceLineStyle,
            )
        }

        // Bottom spacing is always added, even when the price line is absent.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
    }
}
