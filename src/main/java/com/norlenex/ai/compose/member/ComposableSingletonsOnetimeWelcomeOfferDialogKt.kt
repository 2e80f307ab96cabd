/*
 * Renders OnetimeWelcomeOfferDialog with two hand-built coin GoodsModel values, each with a
 * default GoogleProduct() and a PreviewOneTimeProductObject whose price equals its nowPrice.
 */
package com.norlenex.ai.compose.member

import androidx.compose.runtime.Composable
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.GoodsType
import com.norlenex.ai.payment.export.GoogleProduct

/**
 * In the second package, coins equals baseCoins plus extraCoins plus firstTimePurchaseCoins: 1000
 * + 50 + 50 = 1100. The first package has 300 base coins and no extras, so both totals add up. The
 * packages are passed by position, the 300-coin one first.
 */
internal object ComposableSingletonsOnetimeWelcomeOfferDialogKt {
    // Preview with two sample coin packages
    val onetimeWelcomeOffer: @Composable () -> Unit = {
        val product60dp = GoodsModel(
            fallbackGoodsName = "300 coins",
            goodsType = GoodsType.COIN,
            googleProduct = GoogleProduct(),
            id = "preview_300",
            product = PreviewOneTimeProductObject(price = 4990000L),
            coins = 300,
            baseCoins = 300,
            extraCoins = 0,
            firstTimePurchaseCoins = 0,
            nowPrice = 4990000L
        )

        val product80dp = GoodsModel(
            fallbackGoodsName = "1100 coins",
            goodsType = GoodsType.COIN,
            googleProduct = GoogleProduct(),
            id = "preview_1100",
            product = PreviewOneTimeProductObject(price = 14990000L),
            coins = 1100,
            baseCoins = 1000,
            extraCoins = 50,
            firstTimePurchaseCoins = 50,
            nowPrice = 14990000L
        )

        OnetimeWelcomeOfferDialog(
            product60dp,
            product80dp
        )
    }
}
