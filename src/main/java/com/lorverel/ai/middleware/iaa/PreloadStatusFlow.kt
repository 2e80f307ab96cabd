/*
 * Wraps an ad status flow so collectors see only the statuses for which the coordinator's
 * isPreloadTerminalStatus returns true, checked on each emission.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreloadStatusFlow(
    private val upstream: Flow<AdsStatus>,
    private val coordinator: IaaInterstitialAdCoordinatorImpl,
) : Flow<AdsStatus> {
    override suspend fun collect(collector: FlowCollector<AdsStatus>) =
        upstream.collect(PreloadStatusCollector(collector, coordinator))
}
