package com.norlenex.ai.compose.member

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.resources.R

// Lays out the row of membership price cards. The cards are measured once to find the
// largest width and height, then composed again at that uniform size and placed side by side.
@Composable
private fun MembershipPriceCardGroup(
    modifier: Modifier = Modifier,
    membershipItems: List<GoodsModel>,
    selectedMembershipIndex: Int = 0,
    countdownState: CountdownState = CountdownState.Idle,
    limitedOfferState: LimitedOfferState = LimitedOfferState.Idle,
    isVip: Boolean = false,
    isXmasEvent: Boolean = false,
    onSelectMembership: (Int) -> Unit
) {
    // An empty list returns before the Row, so neither the scroll area nor the leading spacer is
    // shown.
    if (membershipItems.isEmpty()) {
        return
    }
    val density = LocalDensity.current
    val spacing = dimensionResource(R.dimen.sw_8dp)
    Row(
        modifier = modifier
            .padding(top = dimensionResource(R.dimen.sw_16dp))
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.Bottom
    ) {
        // The Row's spacedBy also adds one gap between this spacer and the cards.
        Spacer(Modifier.width(dimensionResource(R.dimen.sw_24dp)))
        SubcomposeLayout { cons ->
            val cardPlaceables = subcompose("cards") {
                membershipItems.forEachIndexed { index, membershipModel ->
                    MembershipPriceCard(
                        model = membershipModel,
                        isSelected = index == selectedMembershipIndex,
                        onClick = { onSelectMembership(index) },
                        countdownState = countdownState,
                        limitedOfferState = limitedOfferState,
                        isVip = isVip,
                        isXmasEvent = isXmasEvent
                    )
                }
            }.map { it.measure(cons) }
            // The 0 fallback applies only when the first pass emitted no layouts.
            val maxWidth = cardPlaceables.maxOfOrNull { it.width } ?: 0
            val maxHeight = cardPlaceables.maxOfOrNull { it.height } ?: 0
            // With a 300px widest card, three cards and an 8dp spacing of 24px, this gives 900 +
            // (72 - 1) + 72 = 1043px.
            val contentWidth =
                maxWidth * cardPlaceables.size + ((cardPlaceables.size * with(density) { spacing.roundToPx() }) - 1) + 3 * with(density) { spacing.roundToPx() }
            layout(
                width = contentWidth,
                height = maxHeight
            ) {
                // The cards are composed a second time under a different slot key, now sized to
                // the largest width and height, so every card in the row has the same size.
                val sizedCardPlaceables = this@SubcomposeLayout.subcompose("sizedCards") {
                    membershipItems.forEachIndexed { index, membershipModel ->
                        MembershipPriceCard(
                            model = membershipModel,
                            isSelected = index == selectedMembershipIndex,
                            onClick = { onSelectMembership(index) },
                            countdownState = countdownState,
                            limitedOfferState = limitedOfferState,
                            isVip = isVip,
                            modifier = Modifier.size(
                                width = with(density) { maxWidth.toDp() },
                                height = with(density) { maxHeight.toDp() }
                            ),
                            isXmasEvent = isXmasEvent
                        )
                    }
                }.map { it.measure(cons) }

                // Each card starts one uniform width plus one gap after the previous, so with
                // 300px cards and a 24px gap they sit at x = 0, 324 and 648.
                sizedCardPlaceables.forEachIndexed { index, placeable ->
                    placeable.placeRelative(
                        x = (maxWidth + with(density) { spacing.roundToPx() }) * index,
                        y = 0
                    )
                }
            }
        }
    }
}
