package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filters [source] down to the statuses the coordinator treats as terminal for a preload.
 */
internal class PreloadTerminalStatusFlow(
    private val source: Flow<AdsStatus>,
    private val coordinator: IaaRewardedAdCoordinatorImpl,
) : Flow<AdsStatus> {
    /**
     * Each collect subscribes to source afresh and passes along only the statuses the coordinator
     * accepts.
     */
    override suspend fun collect(collector: FlowCollector<AdsStatus>) {
        source.collect(PreloadTerminalStatusCollector(collector, coordinator))
    }
}
