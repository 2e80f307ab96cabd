package com.norlenex.ai.compose.member

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel

// Measures and places the price cards of the upgrade section: the cards are composed in the
// "placement" slot and laid out in one row, each shifted by the card width plus the spacing.
private fun Placeable.PlacementScope.placeExperimentPriceCards(
    measureScope: SubcomposeMeasureScope,
    indexedGoods: List<Pair<Int, GoodsModel>>,
    selectedIndex: Int,
    cardWidthPx: Int,
    cardHeightPx: Int,
    innerWidth: Dp,
    borderSize: Dp,
    intervalType: IntervalType,
    baseModel: GoodsModel,
    midModel: GoodsModel,
    topModel: GoodsModel,
    onSelect: (Int) -> Unit,
    variant: Int,
    constraints: Constraints,
    cardSpacingPx: Int
) {
    // Cards are placed by list position, not goods index: with 300 px cards and 20 px spacing, the
    // third card starts at x = 640. Every card is measured with the same parent constraints.
    measureScope.subcompose("placement") {
        for ((index, goods) in indexedGoods) {
            // Selection is matched on the index carried in each pair, so it still holds when the
            // list skips entries.
            val selected = index == selectedIndex
            val cardModifier = Modifier.size(cardWidthPx.toDp(), cardHeightPx.toDp())
            val innerModifier = Modifier.size(innerWidth, 2 * borderSize)
            // The click lambda is remembered per onSelect and index, so each card keeps the same
            // callback across recompositions.
            ExperimentPriceCard(
                goods,
                selected,
                intervalType,
                baseModel,
                midModel,
                topModel,
                remember(onSelect, index) { { onSelect(index) } },
                cardModifier,
                innerModifier,
                borderSize,
                variant
            )
        }
    }.map { it.measure(constraints) }
        .forEachIndexed { position, placeable ->
            placeable.placeRelative(position * (cardWidthPx + cardSpacingPx), 0)
        }
}
