package com.norlenex.ai.compose.renewal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.limitedOfferText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R

// Countdown block: a time-left label with the remaining seconds, followed by a hint label,
// laid out in a column.

@Composable
private fun LimitedTimeCountdown(
    modifier: Modifier = Modifier,
    remainingTimeMs: Long
) {
        Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            AppThemeText(
                text = stringResource(R.string.limited_time_offer_time_left),
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.limitedOfferText,
                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() },
                    fontWeight = FontWeight.Medium,
                    lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() }
                )
            )
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
            // Integer division truncates toward zero: 59,999 ms shows 59 seconds, and anything
            // under 1,000 ms, including negative values above -1,000, shows 0.
            StableCountdownText(
                remainingSeconds = remainingTimeMs / 1000,
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() },
                    fontWeight = FontWeight.Medium,
                    lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() }
                )
            )
        }
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
        // Centered under the row by the column's horizontal alignment.
        AppThemeText(
            text = stringResource(R.string.limited_time_offer_hint),
            style = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.limitedOfferText,
                fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() },
                fontWeight = FontWeight.Medium,
                lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() }
            )
        )
    }
}
