/*
 * Collects the gateway's readiness flow for one banner attach, passing each value to a
 * ReadinessCollector tied to that attach's generation and container.
 */
package com.lorverel.ai.middleware.iaa

import android.view.ViewGroup
import com.lorverel.ai.ads.AdsActivityGateway

private suspend fun observeReadiness(
    gateway: AdsActivityGateway,
    impl: IaaBannerAdCoordinatorImpl,
    attachGeneration: Long,
    container: ViewGroup,
) {
    gateway.adRequestReadiness.collect(
        collector = ReadinessCollector(
            impl = impl,
            gateway = gateway,
            attachGeneration = attachGeneration,
            container = container,
        )
    )
}
