package com.norlenex.ai.compose.member

import androidx.compose.runtime.Composable
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.GoodsType
import com.norlenex.ai.payment.export.GoogleProduct

/**
 * Prices are in micros, so 4990000 is 4.99 and 14990000 is 14.99, matching each priceFirst.
 * Amounts add up as amountBefore + amountAdd + amountRelease: 1000 + 50 + 50 = 1100, and 300 + 0 +
 * 0 = 300.
 */
internal object ComposableSingletonsOnetimeWelcomeOfferDialogKt {
    // Preview with two sample coin packages
    val onetimeWelcomeOffer: @Composable () -> Unit = {
        val product60dp = GoodsModel(
            displayName = "300 coins",
            goodsType = GoodsType.COIN,
            googleProduct = GoogleProduct(),
            uniId = "preview_300",
            productObject = PreviewOneTimeProductObject(priceAmountMicros = 4990000L),
            amount = 300,
            amountBefore = 300,
            amountAdd = 0,
            amountRelease = 0,
            priceFirst = 4990000L
        )

        val product80dp = GoodsModel(
            displayName = "1100 coins",
            goodsType = GoodsType.COIN,
            googleProduct = GoogleProduct(),
            uniId = "preview_1100",
            productObject = PreviewOneTimeProductObject(priceAmountMicros = 14990000L),
            amount = 1100,
            amountBefore = 1000,
            amountAdd = 50,
            amountRelease = 50,
            priceFirst = 14990000L
        )

        OnetimeWelcomeOfferDialog(
            product60dp,
            product80dp
        )
    }
}
