/*
 * Shows DressUpRefundDialog with a fixed refund of 100, a sample name and callbacks that do
 * nothing.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.runtime.Composable

internal val dressUpRefundDialogLambda: @Composable (() -> Unit) = {
    DressUpRefundDialog(
        refundAmount = 100,
        refundName = "Background Name",
        onDismiss = { },
        onConfirm = { }
    )
}
