package com.norlenex.ai.compose.discover

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.getFilter
import com.norlenex.ai.comp.theme.getFontTitle
import com.norlenex.ai.comp.theme.getImpact
import com.norlenex.ai.comp.theme.getPrimarySuperLite
import com.norlenex.ai.comp.theme.getTextStyle
import com.norlenex.ai.comp.theme.getXmasText
import com.norlenex.ai.resources.R

/**
 * Discover header: title, a search pill and a filter button in one row. It holds no state; both
 * clicks go straight to the caller's lambdas.
 */
@Composable
private fun DiscoverTopBar(
    isXmasVersion: Boolean = false,
    hasFiltersApplied: Boolean,
    onSearchClick: () -> Unit,
    onFilterClick: () -> Unit
) {
    Box() {
        // The row height is fixed; the title's font size and line height both reuse the sw_24sp
        // dimen's number as sp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.sw_48dp))
                .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Title
            Text(
                text = stringResource(R.string.page_discover),
                style = MaterialTheme.getTextStyle().copy(
                    color = when (isXmasVersion) {
                        true -> MaterialTheme.colorScheme.getXmasText()
                        else -> MaterialTheme.colorScheme.getFontTitle()
                    },
                    fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                    fontFamily = MaterialTheme.getImpact(),
                    letterSpacing = 0.sp,
                    lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
                )
            )

            // The search card after this gap takes weight(1f), all width left after the title and
            // the filter box. Its clip comes before clickable, so the ripple stays inside the
            // pill.
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))

            // Clickable search box
            Card(
                modifier = Modifier
                    .weight(1f)
                    .clip(CircleShape)
                    .clickable(onClick = onSearchClick),
                shape = CircleShape,
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.getPrimarySuperLite()
                )
            ) {

            }

            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))

            // Filter button with applied-filters badge
            Box(modifier = Modifier.size(dimensionResource(R.dimen.sw_36dp))) {
                // Same size as the enclosing Box, so the badge's TopEnd corner matches the
                // button's own corner.
                IconButton(
                    onClick = onFilterClick,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_36dp))
                ) {
                    Icon(
                        imageVector = IconPack.getFilter(),
                        contentDescription = "Filter",
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_20dp))
                            .align(Alignment.Center),
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }

                // Badge indicator when filters are applied
                if (hasFiltersApplied) {
                    // Declared after the IconButton so it draws on top; TopEnd pins the dot to the
                    // corner of the 36dp box, shown only while filters are applied.
                    Box(
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_8dp))
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.error)
                            .align(Alignment.TopEnd)
                    )
                }
            }
        }
    }
}
