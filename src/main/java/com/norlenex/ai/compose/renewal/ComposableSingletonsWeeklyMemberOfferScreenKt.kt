/*
 * Supplies fixed sample data for showing the weekly member offer dialog. dialogContent builds
 * WeeklyMemberOfferContent from a weekly subscription GoodsModel and passes the countdown as a
 * CountdownState rather than raw milliseconds. dialogPreview wraps that same lambda in a Dialog.
 * Every callback is empty.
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
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Prices are scaled by a million, so 4.99e6.toLong() is 4990000 and 6.99e6.toLong() is 6990000.
 * CountdownState.Active gets 3661000 ms converted to a Duration, which is 1 h 1 min 1 s, so the
 * active countdown branch is the one shown. DialogProperties(false, false, false) blocks
 * back-press and outside-tap dismissal and drops the platform default width.
 */
internal object ComposableSingletonsWeeklyMemberOfferScreenKt {
    // Preview content shown inside the dialog
    internal val dialogContent: @Composable () -> Unit = {
        WeeklyMemberOfferContent(
            modifier = Modifier.fillMaxSize(),
            discountGood = GoodsModel(
                goodsType = GoodsType.SUBSCRIPTION,
                googleProduct = GoogleProduct(),
                product = PreviewSubscriptionProductObject(
                    discountPercentage = 30,
                    interval = IntervalType.Week,
                    price = 4.99e6.toLong(),
                    originalPrice = 6.99e6.toLong()
                ),
                nowPrice = 1000L,
            ),
            countdownState = CountdownState.Active(remainingTime = 3661000.toDuration(DurationUnit.MILLISECONDS)),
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
