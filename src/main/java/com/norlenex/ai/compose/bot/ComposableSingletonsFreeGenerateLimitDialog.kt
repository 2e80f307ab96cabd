package com.norlenex.ai.compose.bot

import androidx.compose.runtime.Composable

/**
 * Preview content for free generate limit dialog composable.
 */
@JvmField
val freeGenerateLimitDialogPreview: @Composable () -> Unit = {
    FreeGenerateLimitDialog(
        onDismiss = {},
        onUpgrade = {},
        onBindPhone = {},
        onBindEmail = {},
        nextQuotaCredit = 10,
        nextQuotaRemaining = 100
    )
}
