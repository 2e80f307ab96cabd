/*
 * Holds composable lambdas for the countdown banner area: a styled skip label for use in a
 * RowScope, plus two CountdownBanner setups that share the same padding and countdown. They differ
 * only in whether an IaaCountdownAdEntryState is supplied, so together they show the banner with
 * and without that ad entry.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.resources.R

/**
 * Text size and line height both come through dimensionResourceSp, so the sw_14sp and sw_20sp
 * resources are read as sp values rather than dp.
 */
internal val countdownSkipButtonLambda: @Composable (RowScope.() -> Unit) = {
    AppThemeText(
        text = stringResource(id = R.string.chat_skip),
        fontSize = dimensionResourceSp(id = R.dimen.sw_14sp),
        fontWeight = FontWeight.Medium,
        lineHeight = dimensionResourceSp(id = R.dimen.sw_20sp),
    )
}

/**
 * 3661 seconds is 1 hour + 1 minute + 1 second (3600 + 60 + 1), so every time unit of the
 * countdown is nonzero; adEntryState is not passed, so CountdownBanner uses its own default for
 * it.
 */
internal val countdownBannerLambda: @Composable (() -> Unit) = {
    CountdownBanner(
        modifier = Modifier.padding(dimensionResource(R.dimen.sw_16dp)),
        freeLimitCountDownInSeconds = 3661L,
    )
}

/**
 * Same padding and 3661-second countdown as countdownBannerLambda, but it also passes an
 * IaaCountdownAdEntryState built from positional arguments, so the banner renders with that ad
 * entry state.
 */
internal val countdownBannerWithStateLambda: @Composable (() -> Unit) = {
    val state = IaaCountdownAdEntryState(3600, 0, 3, true)
    CountdownBanner(
        modifier = Modifier.padding(dimensionResource(R.dimen.sw_16dp)),
        freeLimitCountDownInSeconds = 3661L,
        adEntryState = state,
    )
}
