package com.norlenex.ai.compose.member

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.resources.R

// Sorts and filters the products, then lays out the price cards side by side.
// Banners and cards are measured first so every card gets an even width and the tallest height.
@Composable
private fun ExperimentPriceCardGroup(
    modifier: Modifier = Modifier,
    indexedProducts: List<Pair<Int, GoodsModel>>,
    selectedMembershipIndex: Int,
    vipInterval: IntervalType?,
    subscriptionActive: Boolean,
    onSelectMembership: (Int) -> Unit
) {
    val cardInternalPadding = dimensionResource(R.dimen.sw_24dp)
    // Year is always shown, Lifetime only without an active subscription on a Week or Month plan,
    // and Month only for an active Week plan. A null vipInterval leaves just the yearly product.
    val visibleProducts = indexedProducts
        .sortedBy { it.second.interval }
        .filter { (_, product) ->
            product.interval == IntervalType.Year ||
                (vipInterval == IntervalType.Week && !subscriptionActive && product.interval == IntervalType.Lifetime) ||
                (vipInterval == IntervalType.Week && subscriptionActive && product.interval == IntervalType.Month) ||
                (vipInterval == IntervalType.Month && !subscriptionActive && product.interval == IntervalType.Lifetime)
        }

    // Nothing is composed when no product passes the filter. This also keeps the width division
    // below from dividing by zero.
    if (visibleProducts.isEmpty()) return

    // These are looked up in the unfiltered list, so cards can refer to products that are hidden.
    // If an interval appears twice, the first match is used.
    val weeklyProduct = indexedProducts.firstOrNull { it.second.interval == IntervalType.Week }?.second
    val monthlyProduct = indexedProducts.firstOrNull { it.second.interval == IntervalType.Month }?.second
    val yearlyProduct = indexedProducts.firstOrNull { it.second.interval == IntervalType.Year }?.second

    Row(
        modifier = modifier
            .padding(top = cardInternalPadding)
            .padding(horizontal = cardInternalPadding),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        verticalAlignment = Alignment.Bottom
    ) {
        val cardSpacing = dimensionResource(R.dimen.sw_8dp)
        // 2 when a lifetime card is among the visible ones, else 1
        val lineCount = if (visibleProducts.any { it.second.interval == IntervalType.Lifetime }) 2 else 1
        SubcomposeLayout { constraints ->
            val availableWidthPx = constraints.maxWidth
            val gapPx = cardSpacing.roundToPx()
            // Three cards across 1000px with a 16px gap give (1000 - 32) / 3 = 322px each. The 2px
            // remainder stays unused.
            val totalGaps = gapPx * (visibleProducts.size - 1).coerceAtLeast(0)
            val cardWidthPx = if (visibleProducts.isEmpty()) 0 else (availableWidthPx - totalGaps) / visibleProducts.size

            val bannerPlaceables = subcompose("banner") {
                visibleProducts.forEach { (originalIndex, product) ->
                    ExperimentPriceCardBanner(
                        product,
                        vipInterval,
                        weeklyProduct,
                        monthlyProduct,
                        yearlyProduct
                    )
                }
            }.map { it.measure(constraints) }

            val maxBannerWidthPx = bannerPlaceables.maxOfOrNull { it.width } ?: 0
            val maxBannerHeightPx = bannerPlaceables.maxOfOrNull { it.height } ?: 0
            // The cards are offset by half the tallest banner, so a 40px banner overlaps its card
            // by 20px.
            val bannerOffsetDp = (maxBannerHeightPx / 2).toDp()
            val bannerWidthDp = maxBannerWidthPx.toDp()

            // This pass only measures height, so its clicks do nothing. The layout takes the
            // tallest card's height.
            val cardPlaceables = subcompose("measure") {
                visibleProducts.forEachIndexed { _, (originalIndex, product) ->
                    ExperimentPriceCard(
                        product = product,
                        isSelected = originalIndex == selectedMembershipIndex,
                        selectedPackageType = vipInterval,
                        weeklyProduct = weeklyProduct,
                        monthlyProduct = monthlyProduct,
                        yearlyProduct = yearlyProduct,
                        onClick = {},
                        modifier = Modifier.width(cardWidthPx.toDp()),
                        bannerOffset = bannerOffsetDp,
                        maxLines = lineCount
                    )
                }
            }.map { it.measure(constraints) }

            val contentHeightPx = cardPlaceables.maxOfOrNull { it.height } ?: 0

            layout(constraints.maxWidth, contentHeightPx) {
                // The cards are composed again here so that they react to clicks
                val placedCards = subcompose("cards") {
                    visibleProducts.forEach { (originalIndex, product) ->
                        ExperimentPriceCard(
                            product = product,
                            isSelected = originalIndex == selectedMembershipIndex,
                            selectedPackageType = vipInterval,
                            weeklyProduct = weeklyProduct,
                            monthlyProduct = monthlyProduct,
                            yearlyProduct = yearlyProduct,
                            onClick = { onSelectMembership(originalIndex) },
                            modifier = Modifier.width(cardWidthPx.toDp()),
                            bannerOffset = bannerOffsetDp,
                            maxLines = lineCount
                        )
                    }
                }.map { it.measure(constraints) }

                // The banners are composed again at the widest banner's width so every banner has
                // the same width. Slot keys must differ from the measuring passes.
                val placedBanners = subcompose("banners") {
                    visibleProducts.forEach { (_, product) ->
                        ExperimentPriceCardBanner(
                            product,
                            vipInterval,
                            weeklyProduct,
                            monthlyProduct,
                            yearlyProduct,
                            Modifier.width(bannerWidthDp)
                        )
                    }
                }.map { it.measure(constraints) }

                val bannerWidthPx = bannerWidthDp.roundToPx()
                var xPx = 0
                visibleProducts.forEachIndexed { pos, _ ->
                    placedCards.getOrNull(pos)?.placeRelative(
                        x = xPx,
                        y = 0
                    )

                    // Banners are placed after their cards, so they draw on top of them.
                    val bannerY = 0
                    // This centres the banner on the card: a 322px card under a 200px banner
                    // shifts it by 61px.
                    placedBanners.getOrNull(pos)?.placeRelative(
                        x = xPx - bannerWidthPx / 2 + cardWidthPx / 2,
                        y = bannerY
                    )

                    // The step matches the gap counted in totalGaps.
                    xPx += cardWidthPx + gapPx
                }
            }
        }
    }
}
