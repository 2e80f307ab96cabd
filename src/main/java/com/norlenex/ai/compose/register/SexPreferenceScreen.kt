/*
 * Renders a screen that asks which sex the user is interested in: a title, a two-by-two grid of
 * picture options, and a warning. The selection is held by the caller. The current choice comes in
 * as sexPreferred, and taps go back through onInterested, so the screen keeps no state of its own.
 * The grid splits a four-entry map into two rows of two. Each option gets the forward flag and its
 * own delay, and these rise from 600 to 900 ms in reading order.
 */
package com.norlenex.ai.compose.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.alertText
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.compose.register.components.AnimatedSexPreferenceOption
import com.norlenex.ai.export.SexPreference
import com.norlenex.ai.resources.R

/**
 * The screen changes only when the caller passes a new sexPreferred. If onInterested does not
 * update it, taps do not change the highlighted option. The default no-op callback makes the
 * screen display-only.
 */
@Composable
fun SexPreferenceSelectorScreen(
    modifier: Modifier = Modifier,
    sexPreferred: SexPreference?,
    onInterested: (SexPreference) -> Unit = {},
    showError: Boolean,
    forward: Boolean,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AppThemeText(
            text = stringResource(R.string.profile_select_interests_question),
            color = MaterialTheme.colorScheme.fontTitleLight,
            fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.fillMaxWidth(),
            lineHeight = dimensionResource(R.dimen.sw_28sp).value.sp,
        )
        Spacer(Modifier.height(dimensionResource(R.dimen.sw_16dp)))

        // Passes the selection, the callback and forward down unchanged. The grid decides which
        // option is highlighted by checking equality with sexPreferred.
        SexPreferenceGrid(sexPreferred, onInterested, forward)

        Spacer(Modifier.height(dimensionResource(R.dimen.sw_16dp)))
        // Both conditions must hold. The warning hides as soon as any option is chosen, even while
        // showError stays true.
        if (showError && sexPreferred == null) {
            AppThemeText(
                text = stringResource(R.string.profile_no_select_interest_warn),
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                color = MaterialTheme.colorScheme.alertText,
                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                modifier = Modifier.align(Alignment.Start)
            )
        }
    }
}

@Composable
private fun SexPreferenceGrid(
    sexPreferred: SexPreference?,
    onInterested: (SexPreference) -> Unit,
    forward: Boolean,
) {
    // mapOf keeps insertion order, so take(2) and drop(2) below always yield Women and Men first,
    // then NonBinary and Everyone. Reordering these entries moves options between rows.
    val options = mapOf(
        SexPreference.Women to R.drawable.img_interest1,
        SexPreference.Men to R.drawable.img_interest2,
        SexPreference.NonBinary to R.drawable.img_interest3,
        SexPreference.Everyone to R.drawable.img_interest4
    )

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        // Row 1
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives each of the two cards half the row width after the 8dp gap. With a
            // ratio of about 0.75, a card 150 wide is about 199 tall, so it is taller than wide.
            options.entries.take(2).forEach { (key, imageRes) ->
                AnimatedSexPreferenceOption(
                    labelRes = key.labelRes,
                    image = imageRes,
                    selected = sexPreferred == key,
                    onClick = {
                        onInterested(key)
                    },
                    forward = forward,
                    delayMillis = when (key) {
                        // The delays step by 100 ms across both rows. The else branch is not
                        // reached for the two keys in this row.
                        SexPreference.Women -> 600
                        SexPreference.Men -> 700
                        else -> 0
                    },
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(ratio = 0.75247526f)
                )
            }
        }

        // This gap matches the 8dp horizontal spacing, so the grid has even gutters.
        Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))
        // Row 2
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The second row uses a ratio of about 1.31, so a card 150 wide is about 114 tall.
            // Bottom cards are therefore wider than tall, unlike the top row.
            options.entries.drop(2).forEach { (key, imageRes) ->
                AnimatedSexPreferenceOption(
                    labelRes = key.labelRes,
                    image = imageRes,
                    selected = sexPreferred == key,
                    onClick = {
                        onInterested(key)
                    },
                    forward = forward,
                    delayMillis = when (key) {
                        // These continue the sequence from the first row, at 800 and 900 ms.
                        SexPreference.NonBinary -> 800
                        SexPreference.Everyone -> 900
                        else -> 0
                    },
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(ratio = 1.3103448f)
                )
            }
        }
    }
}

/**
 * The preview shows the initial state, with nothing selected and no warning. It relies on the
 * default no-op onInterested.
 */
@ThemePreviews
@Composable
private fun SexPreferenceSelectorScreenPreview() = AppTheme {
    SexPreferenceSelectorScreen(
        sexPreferred = null,
        showError = false,
        forward = false,
    )
}
