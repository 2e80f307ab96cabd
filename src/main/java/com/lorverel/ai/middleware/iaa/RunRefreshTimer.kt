/*
 * Waits a clamped delay derived from the remaining time, then refreshes through the shared timer
 * runner, with refreshJob as its timer slot.
 */
package com.lorverel.ai.middleware.iaa

internal suspend fun runRefreshTimer(
    impl: IaaBannerAdCoordinatorImpl,
    remainingMillis: Long?,
) {
    val delayMs = clampBannerRefreshDelayMs(remainingMillis)
    runCurrentBannerTimer(
        delayMs = delayMs,
        currentTimer = { impl.refreshJob },
        clearTimer = { impl.refreshJob = null },
        afterDelay = { refreshBannerAfterTimer(impl) },
    )
}
