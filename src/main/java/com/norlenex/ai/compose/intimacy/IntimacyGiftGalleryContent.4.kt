package com.norlenex.ai.compose.intimacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.compose.config.model.IntimacyGiftItem
import com.norlenex.ai.resources.R

@Composable
private fun GiftGrid(
    giftItems: List<IntimacyGiftItem>,
    selectedItem: IntimacyGiftItem?,
    onItemSelected: (IntimacyGiftItem) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        horizontalAlignment = Alignment.Start
    ) {
        // A final row may hold fewer than three items; they keep third-width slots, packed to the
        // start.
        giftItems.chunked(3).forEach { rowItems ->
            val gapDp = dimensionResource(R.dimen.sw_8dp)
            val paddingDp = dimensionResource(R.dimen.sw_4dp)
            val titleFontSize = dimensionResourceSp(R.dimen.sw_14sp)
            val titleLineHeight = dimensionResourceSp(R.dimen.sw_14sp)
            SubcomposeLayout(Modifier.fillMaxWidth()) { constraints ->
                val gap = gapDp.roundToPx()
                // Each of three slots gets a third of the width left after two gaps, e.g. (360 -
                // 2*8) / 3 = 114 px; the integer-division remainder stays empty at the end.
                val itemWidth = (constraints.maxWidth - gap * 2) / 3
                // Clamped at zero because Constraints rejects a negative maxWidth when the row is
                // narrower than the gaps and padding.
                val titleWidth = (itemWidth - paddingDp.roundToPx() * 2).coerceAtLeast(0)
                // Measure every title first so all cards in the row share the same title line count
                val titleLineCount = rowItems.mapIndexed { index, item ->
                    var lines = 1
                    // Slot ids must be unique within one measure pass, so title probes and cards
                    // use separate prefixes.
                    subcompose("pre_$index") {
                        AppThemeText(
                            text = item.title,
                            fontSize = titleFontSize,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = titleLineHeight,
                            maxLines = 2,
                            onTextLayout = { lines = it.lineCount }
                        )
                    }.first().measure(Constraints(maxWidth = titleWidth))
                    // Read after measure, which runs onTextLayout; if it never fires, the count
                    // stays 1.
                    lines
                }.maxOrNull()?.coerceAtMost(2) ?: 1

                val itemConstraints = Constraints(
                    minWidth = itemWidth,
                    maxWidth = itemWidth
                )
                val itemPlaceables = rowItems.mapIndexed { index, item ->
                    subcompose("card_$index") {
                        GiftItemCard(
                            item = item,
                            selected = item.id == selectedItem?.id,
                            onClick = { onItemSelected(item) },
                            titleLines = titleLineCount
                        )
                    }.first().measure(itemConstraints)
                }
                val rowHeight = itemPlaceables.maxOfOrNull { it.height } ?: 0

                // placeRelative mirrors the positions in right-to-left layouts.
                layout(constraints.maxWidth, rowHeight) {
                    var x = 0
                    itemPlaceables.forEach { placeable ->
                        placeable.placeRelative(x, 0)
                        x += itemWidth + gap
                    }
                }
            }
        }
    }
}
