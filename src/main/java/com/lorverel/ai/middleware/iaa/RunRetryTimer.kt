/*
 * Waits a delay computed from the retry count, then retries the banner request, with retryJob as
 * its timer slot.
 */
package com.lorverel.ai.middleware.iaa

internal suspend fun runRetryTimer(
    impl: IaaBannerAdCoordinatorImpl,
    retryCount: Int,
) {
    val delayMs = bannerRetryDelayMs(retryCount)
    runCurrentBannerTimer(
        delayMs = delayMs,
        currentTimer = { impl.retryJob },
        clearTimer = { impl.retryJob = null },
        afterDelay = { retryBannerAfterTimer(impl) },
    )
}
