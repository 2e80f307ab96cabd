/*
 * Acts on readiness values for one banner attach: true resumes the coordinator only if it is
 * suspended, false always suspends it, and values are dropped once the coordinator moved on.
 */
package com.lorverel.ai.middleware.iaa

import android.view.ViewGroup
import com.lorverel.ai.ads.AdsActivityGateway
import kotlinx.coroutines.flow.FlowCollector

internal class ReadinessCollector(
    private val impl: IaaBannerAdCoordinatorImpl,
    private val gateway: AdsActivityGateway,
    private val attachGeneration: Long,
    private val container: ViewGroup,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The gateway must be the same instance; isCurrentBannerAttach compares the live
        // generation and container with the captured ones.
        val generationMatches = impl.gateway === gateway &&
            isCurrentBannerAttach(
                impl.attachGeneration.get(),
                attachGeneration,
                impl.container,
                container,
            )
        if (!generationMatches) return
        if (value) {
            if (impl.readinessSuspended) impl.resumeAfterReadiness()
        } else {
            impl.suspendForReadiness()
        }
    }
}
