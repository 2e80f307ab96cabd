/*
 * Draws one selectable chip for each GenderOption in a wrapping row and highlights the chip equal
 * to the passed option with a primary-colour border. No selection state is held here: a tap only
 * reports the tapped entry through onGenderSelected, so the highlight moves only once the caller
 * passes that value back in as option. A null option leaves every chip unbordered.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.compose.register.GenderOption
import com.norlenex.ai.resources.R

// 身份/性别选择
@Composable
fun IdentityInput(
    option: GenderOption?,
    onGenderSelected: (GenderOption) -> Unit,
) {
    // FlowRow moves chips onto a new line when the row runs out of width, and keeps the same 8dp
    // gap between chips and between lines.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
    ) {
        // Chips appear in the enum's declaration order, and every entry is shown.
        GenderOption.entries.forEach { entry ->
            val isSelected = entry == option
            // The minimum height and width keep short labels at a uniform chip size, and longer
            // labels can still grow the chip. Padding comes after clickable, so the padded area is
            // part of the tap target.
            Box(
                modifier = Modifier
                    .heightIn(min = dimensionResource(id = R.dimen.sw_40dp))
                    .widthIn(min = dimensionResource(id = R.dimen.sw_100dp))
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.sw_6dp)))
                    .background(MaterialTheme.colorScheme.primarySuperLite)
                    .then(if (isSelected) Modifier.border(
                        dimensionResource(id = R.dimen.sw_1dp),
                        MaterialTheme.colorScheme.primary,
                        RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp))
                    ) else Modifier)
                    .clickable { onGenderSelected(entry) }
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.sw_12dp),
                        vertical = dimensionResource(id = R.dimen.sw_10dp),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The label comes from each entry's string resource. The size reuses the
                // dimension's numeric value as sp, so a resource value of 14 gives 14.sp.
                AppThemeText(
                    text = stringResource(entry.labelRes),
                    fontSize = dimensionResource(id = R.dimen.sw_14sp).value.sp,
                    lineHeight = dimensionResource(id = R.dimen.sw_20sp).value.sp
                )
            }
        }
    }
}
