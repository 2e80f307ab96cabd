/*
 * Supplies fixed sample data for showing the limited-time offer dialog. dialogContent builds
 * LimitedTimeOfferContent from a yearly subscription GoodsModel and a running countdown.
 * dialogPreview wraps that same lambda in a Dialog. Every callback is empty, so purchase, close
 * and dismiss do nothing.
 */
package com.norlenex.ai.compose.renewal

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.norlenex.ai.compose.member.PreviewSubscriptionProductObject
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.GoodsType
import com.norlenex.ai.payment.export.GoogleProduct

/**
 * Prices are scaled by a million, so 49.99e6.toLong() is 49990000 and 69.99e6.toLong() is
 * 69990000. remainingTimeMs 3661000 is 1 h 1 min 1 s. DialogProperties(false, false, false) blocks
 * back-press and outside-tap dismissal and turns off the platform default width, so fillMaxSize
 * content is not held to it.
 */
internal object ComposableSingletonsLimitedTimeOfferScreenKt {
    // Preview content shown inside the dialog
    internal val dialogContent: @Composable () -> Unit = {
        LimitedTimeOfferContent(
            modifier = Modifier.fillMaxSize(),
            discountGood = GoodsModel(
                goodsType = GoodsType.SUBSCRIPTION,
                googleProduct = GoogleProduct(),
                product = PreviewSubscriptionProductObject(
                    discountPercentage = 30,
                    interval = IntervalType.Year,
                    price = 49.99e6.toLong(),
                    originalPrice = 69.99e6.toLong()
                ),
                nowPrice = 1000L,
            ),
            remainingTimeMs = 3661000L,
            onPurchase = {},
            onClose = {}
        )
    }

    // Dialog Preview
    internal val dialogPreview: @Composable () -> Unit = {
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(false, false, false),
            content = dialogContent
        )
    }
}
