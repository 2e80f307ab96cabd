/*
 * Wraps an ad status flow so collectors receive only the statuses that AwaitCloseStatusCollector
 * passes on: Success, Idle or Error.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AwaitCloseStatusFlow(private val upstream: Flow<AdsStatus>) : Flow<AdsStatus> {
    override suspend fun collect(collector: FlowCollector<AdsStatus>) =
        upstream.collect(AwaitCloseStatusCollector(collector))
}
