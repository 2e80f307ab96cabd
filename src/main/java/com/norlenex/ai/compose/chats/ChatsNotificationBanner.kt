/*
 * Draws a rounded banner with a title and description on the left and a scaled-down,
 * always-unchecked switch on the right. Tapping the row or toggling the switch both call
 * onSwitchClick; the row's tap goes through debounceInteraction first, while the switch calls it
 * directly. The banner keeps no state, so any visible change must come from the caller reacting to
 * the callback.
 */
package com.norlenex.ai.compose.chats

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.theme.brandColorSuperLite
import com.norlenex.ai.comp.theme.fontHint
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.resources.R

/**
 * The caller's modifier is applied before the background, so any size or outer padding it sets
 * sits outside the rounded fill.
 */
@Composable
fun ChatsNotificationBanner(
    onSwitchClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Background and click handling come before padding, so the fill and the tappable area both
    // cover the padded region, not just the content.
    Row(
        modifier = modifier
            .background(
                color = MaterialTheme.colorScheme.brandColorSuperLite,
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
            )
            .noEffectClickable(onClick = debounceInteraction(onClick = onSwitchClick))
            .padding(
                horizontal = dimensionResource(R.dimen.sw_16dp),
                vertical = dimensionResource(R.dimen.sw_12dp),
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all width the switch leaves, so long text wraps instead
        // of pushing the switch out of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_4dp)),
            horizontalAlignment = Alignment.Start,
        ) {
            // dimensionResource returns a Dp, and its raw number is reused as sp, so a 14 dp
            // resource becomes 14.sp.
            AppThemeText(
                text = stringResource(R.string.chats_notification_banner_title),
                color = MaterialTheme.colorScheme.fontTitle,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
            )
            // The description shares the hint colour with the switch's unchecked track.
            AppThemeText(
                text = stringResource(R.string.chats_notification_banner_desc),
                color = MaterialTheme.colorScheme.fontHint,
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
            )
        }
        // The switch is always shown off; toggling it only forwards the click
        Switch(
            checked = false,
            onCheckedChange = { onSwitchClick() },
            modifier = Modifier.scale(0.7f),
            colors = SwitchDefaults.colors(
                uncheckedTrackColor = MaterialTheme.colorScheme.fontHint,
                uncheckedBorderColor = MaterialTheme.colorScheme.surfaceVariant,
            ),
        )
    }
}
