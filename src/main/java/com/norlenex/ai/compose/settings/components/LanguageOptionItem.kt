/*
 * Draws one tappable language option as a full-width, centred text label on a light rounded
 * background. The item counts as selected when its description equals the description of
 * selectedLanguageInfo, and then it gets a primary-colour border. Tapping calls onClick without
 * passing anything, so the caller must know which language the item stands for and update the
 * selection itself.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.network.model.settings.LanguageInfo
import com.norlenex.ai.resources.R

// 语言选项项
@Composable
fun LanguageOptionItem(
    modifier: Modifier = Modifier,
    languageInfo: LanguageInfo,
    selectedLanguageInfo: LanguageInfo?,
    onClick: () -> Unit
) {
    // The caller's modifier comes first in the chain, so its size and placement constraints wrap
    // the border, background and click area added here.
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .then(
                if (languageInfo.description == selectedLanguageInfo?.description) {
                    // Selection is decided by matching description text, not by object identity,
                    // so any items that share a description are all bordered together.
                    Modifier.border(
                        dimensionResource(R.dimen.sw_1dp),
                        MaterialTheme.colorScheme.primary,
                        RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                    )
                } else {
                    // The empty Modifier is a no-op, so the chain keeps the same shape when the
                    // item is not selected.
                    Modifier
                }
            )
            .heightIn(min = dimensionResource(R.dimen.sw_40dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .background(
                MaterialTheme.colorScheme.primarySuperLite,
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
            )
            .clickable { onClick() }
            .padding(vertical = dimensionResource(R.dimen.sw_10dp))
    ) {
        // The text fills the box width with centred alignment, so long descriptions wrap around
        // the middle rather than starting at the left edge.
        AppThemeText(
            text = languageInfo.description,
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            textAlign = TextAlign.Center
        )
    }
}
