/*
 * Draws one tappable settings row with a label at the start and, at the end, an optional
 * current-value text next to a right-arrow icon, plus an optional description line below. Tapping
 * anywhere in the block calls onClick. Spacing and text sizes come from dimension resources, and
 * colors come from the theme's color scheme.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowRight
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.imageUnlockMask
import com.norlenex.ai.resources.R

@Composable
fun SettingsItem(
    modifier: Modifier = Modifier, text: String,
    selectedOption: String = "",
    desc: String? = null, onClick: () -> Unit
) {
    // Order matters here: clip comes before clickable, so the press ripple stays inside the
    // rounded corners. Padding comes after clickable, so the padded margin is part of the tap
    // target too.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .clickable { onClick() }
            .padding(
                horizontal = dimensionResource(R.dimen.sw_24dp),
                vertical = dimensionResource(R.dimen.sw_16dp)
            )
    ) {
        // SpaceBetween pins the label to the start and pushes the value-and-arrow group to the far
        // end, whatever the label's length.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AppThemeText(
                text = text,
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                fontWeight = FontWeight.Normal
            )

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            ) {
                // The default "" hides the value text, and so does a whitespace-only value. The
                // arrow shows either way.
                if (selectedOption.isNotBlank()) {
                    AppThemeText(
                        text = selectedOption,
                        color = MaterialTheme.colorScheme.descriptionText,
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
                Icon(
                    imageVector = IconPack.ArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_10dp)),
                    tint = MaterialTheme.colorScheme.imageUnlockMask
                )
            }


        }

        // A null desc skips both the spacer and the text. An empty string still adds the gap and
        // an empty text.
        if (desc != null) {
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))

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
