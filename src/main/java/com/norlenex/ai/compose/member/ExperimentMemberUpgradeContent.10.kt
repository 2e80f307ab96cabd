package com.norlenex.ai.compose.member

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.getMemberBackgroundMask
import com.norlenex.ai.compose.member.data.MemberContentProvider
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.GoodsType
import com.norlenex.ai.payment.export.GoogleProduct
import dev.chrisbanes.haze.rememberHazeState

@ThemePreviews
@Composable
private fun MemberScreenPreview() {
    MemberContentProvider.getContentForEntryType(MemberEntryType.COINS_SHORTAGE)
    // Prices are in micro units, 1,000,000 per currency unit, so 9990000 shows as 9.99 and the
    // month plan's 74870000 original against 19990000 shows 74.87 struck down to 19.99.
    val subscriptionModels = listOf(
        GoodsModel(
            productName = "1 Week",
            goodsType = GoodsType.SUBSCRIPTION,
            product = GoogleProduct(),
            orderId = "",
            purchaseId = "1",
            selected = false,
            subscriptionProductObject = PreviewSubscriptionProductObject(
                gemCount = 20,
                interval = IntervalType.Week,
                firstPhasePriceMicroUnits = 9990000
            ),
            sortOrder = 1000L
        ),
        GoodsModel(
            productName = "1 Mo",
            goodsType = GoodsType.SUBSCRIPTION,
            product = GoogleProduct(),
            orderId = "",
            purchaseId = "2",
            selected = false,
            subscriptionProductObject = PreviewSubscriptionProductObject(
                gemCount = 33,
                interval = IntervalType.Month,
                firstPhasePriceMicroUnits = 19990000,
                originalPriceMicroUnits = 74870000
            ),
            sortOrder = 1500L
        ),
        GoodsModel(
            productName = "1 Yo",
            goodsType = GoodsType.SUBSCRIPTION,
            product = GoogleProduct(),
            orderId = "",
            purchaseId = "3",
            selected = false,
            subscriptionProductObject = PreviewSubscriptionProductObject(
                gemCount = 33,
                interval = IntervalType.Year,
                firstPhasePriceMicroUnits = 49990000,
                originalPriceMicroUnits = 74870000
            ),
            sortOrder = 2000L
        ),
        GoodsModel(
            productName = "Lifetime",
            goodsType = GoodsType.LIFE_PRO,
            product = GoogleProduct(),
            orderId = "",
            purchaseId = "4",
            selected = false,
            subscriptionProductObject = PreviewSubscriptionProductObject(
                gemCount = 50,
                interval = IntervalType.Lifetime,
                firstPhasePriceMicroUnits = 99990000,
                originalPriceMicroUnits = 199990000
            ),
            sortOrder = 3000L
        )
    )
    AppTheme {
        // Starts on index 1, the "1 Mo" entry. The remember call keeps the tapped index across
        // recompositions in interactive preview.
        var selectedIndex by remember { mutableIntStateOf(1) }
        // getOrNull gives null instead of throwing when the index falls outside 0..3.
        val selectedModel = subscriptionModels.getOrNull(selectedIndex)
        // MaterialTheme.colorScheme is read here inside AppTheme, so the mask follows whichever
        // theme the preview applies.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(getMemberBackgroundMask(MaterialTheme.colorScheme)),
            contentAlignment = Alignment.TopStart
        ) {
            // The selection round-trips through onIndexSelected into selectedIndex. The action
            // callbacks do nothing, so taps on them have no effect in preview.
            ExperimentMemberUpgradeContent(
                modifier = Modifier.fillMaxSize(),
                type = IntervalType.Week,
                selected = true,
                state = rememberHazeState(),
                list = subscriptionModels,
                selectedIndex = selectedIndex,
                onIndexSelected = { selectedIndex = it },
                onAction1 = { /* nothing */ },
                onAction2 = { /* nothing */ },
                onAction3 = { /* nothing */ },
                onAction4 = { /* nothing */ }
            )
        }
    }
}
