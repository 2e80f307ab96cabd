/*
 * Reacts to foreground changes: entering the foreground resumes the coordinator's timers, and
 * leaving it cancels any pending retry and refresh jobs.
 */
package com.lorverel.ai.middleware.iaa

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector

internal class ForegroundCollector(
    private val impl: IaaBannerAdCoordinatorImpl,
) : FlowCollector<Boolean> {
    override suspend fun emit(isForeground: Boolean) {
        if (isForeground) {
            impl.resumeTimers()
        } else {
            impl.retryJob?.cancel()
            impl.refreshJob?.cancel()
        }
    }
}
