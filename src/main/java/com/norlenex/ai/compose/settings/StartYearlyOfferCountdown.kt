/*
 * Debug action that starts the yearly limited offer's debug countdown in the repository, then
 * toasts a confirmation.
 */
package com.norlenex.ai.compose.settings

import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.compose.renewal.LimitedOfferRepository
import com.norlenex.ai.compose.renewal.OfferType
import kotlinx.coroutines.CoroutineScope

private suspend fun startYearlyOfferCountdown(
    repository: LimitedOfferRepository,
    coroutineScope: CoroutineScope,
    toaster: Toaster,
) {
    repository.startDebugCountdown(OfferType.YearlyLimitOffer)
    // The toast text states 1h, but this function passes no duration to the repository.
    showToast(coroutineScope, toaster, "Yearly offer countdown started (1h)")
}
