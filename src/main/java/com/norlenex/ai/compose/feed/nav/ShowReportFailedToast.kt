/*
 * Shows the report-failure text as a toast when composed.
 */
package com.norlenex.ai.compose.feed.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.norlenex.ai.comp.component.toast.Toaster

@Composable
internal fun androidx.compose.foundation.layout.BoxScope.ShowReportFailedToast(
    toaster: Toaster,
    toastFailed: String,
) {
    // Unit key: later text changes show no new toast.
    LaunchedEffect(Unit) {
        toaster.showToast(toastFailed)
    }
}
