/*
 * Draws one settings row with a label and a switch side by side, and an optional description
 * underneath. The caller owns the checked state: tapping the row or the switch reports the new
 * value through onCheckedChange, and the row changes only when the caller passes back an updated
 * isChecked. A themed preview connects that loop to local state.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.resources.R

/**
 * A single settings row with a label, an optional description and a Material3 toggle switch.
 */
@Composable
fun SettingsToggleItem(
    text: String,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    desc: String? = null
) {
    // Padding comes before clip and clickable, so the rounded clip and the tap ripple cover only
    // the area inside the 24dp horizontal inset. A tap anywhere in that area sends !isChecked, for
    // example false when the row is currently on.
    Column(
        modifier = modifier
            .padding(horizontal = dimensionResource(R.dimen.sw_24dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .clickable { onCheckedChange(!isChecked) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A weight with fill = false lets the label use at most the width the switch leaves
            // free, without forcing it to fill that space. A long label then wraps instead of
            // pushing the switch off the row.
            AppThemeText(
                text = text,
                modifier = Modifier.weight(1f, fill = false),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                fontWeight = FontWeight.Normal
            )
            // The switch gets the same callback as the row. Its 0.7 scale shrinks only the
            // drawing, not the space it takes in the layout.
            Switch(
                checked = isChecked,
                onCheckedChange = onCheckedChange,
                modifier = Modifier.scale(0.7f),
                colors = SwitchDefaults.colors(
                    uncheckedTrackColor = MaterialTheme.colorScheme.descriptionText,
                    uncheckedBorderColor = MaterialTheme.colorScheme.surfaceVariant,
                )
            )
        }

        // When desc is null, no second line is composed and the row shows only the label and the
        // switch.
        if (desc != null) {
            AppThemeText(
                text = desc,
                color = MaterialTheme.colorScheme.descriptionText,
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp
            )
        }
    }
}

@ThemePreviews
@Composable
fun SettingsToggleItemPreview() {
    // Local remembered state stands in for the caller, so toggling works in an interactive
    // preview.
    var checked by remember { mutableStateOf(true) }
    AppTheme {
        SettingsToggleItem(
            text = "Receive Voice Messages",
            isChecked = checked,
            onCheckedChange = { checked = it },
            desc = "Enable to receive voice messages from the app."
        )
    }
}
