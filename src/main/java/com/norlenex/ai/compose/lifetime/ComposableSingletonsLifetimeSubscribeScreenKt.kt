/*
 * Holds composable lambdas as object-level values. The preview lambda builds a sample lifetime
 * GoodsModel and renders LifetimeSubscribeScreenView with it, with loading off and a purchase
 * callback that does nothing.
 */
package com.norlenex.ai.compose.lifetime

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.norlenex.ai.compose.member.PreviewSubscriptionProductObject
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.GoodsType
import com.norlenex.ai.payment.export.GoogleProduct

/**
 * Each member is a single lambda instance, created with the object and reused wherever it is
 * referenced.
 */
object ComposableSingletonsLifetimeSubscribeScreenKt {

    /**
     * A composable that emits no UI.
     */
    internal val emptyContent: @Composable () -> Unit = {}

    // 终身订阅页预览
    internal val lifetimeSubscribePreview: @Composable () -> Unit = {
        val goodsModel = GoodsModel(
            "Lifetime Pro",
            GoodsType.LIFE_PRO,
            GoogleProduct(),
            "",
            "5",
            false,
            PreviewSubscriptionProductObject(15, IntervalType.Lifetime, price = 12_990_000L),
            10_000,
            2_500,
            600,
            nowPrice = 1_299L
        )
        LifetimeSubscribeScreenView(
            modifier = Modifier.fillMaxWidth(),
            lifetimeGood = goodsModel,
            isLoading = false,
            onPurchase = remember { {} }
        )
    }
}
