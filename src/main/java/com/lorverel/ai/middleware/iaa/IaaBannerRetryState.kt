/*
 * Immutable retry bookkeeping for one banner: each failure raises retryCount until MAX_RETRIES,
 * then marks it exhausted, and a refresh clears both and advances refreshIndex.
 */
package com.lorverel.ai.middleware.iaa

data class IaaBannerRetryState(
    val refreshIndex: Int = 0,
    val retryCount: Int = 0,
    val exhausted: Boolean = false,
) {
    val hasPendingRetry: Boolean get() = !exhausted && retryCount in 1..MAX_RETRIES

    fun afterFailure(): IaaBannerRetryState {
        if (exhausted) return this
        // Starting from zero, five failures bring retryCount to 5, and the sixth only sets
        // exhausted while keeping 5.
        if (retryCount >= MAX_RETRIES) return copy(exhausted = true)
        return copy(retryCount = retryCount + 1)
    }

    fun afterRefresh(): IaaBannerRetryState = copy(refreshIndex = refreshIndex + 1, retryCount = 0, exhausted = false)

    private companion object {
        const val MAX_RETRIES = 5
    }
}
