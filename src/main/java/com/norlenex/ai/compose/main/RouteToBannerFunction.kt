/*
 * Adapts MainActivity into a one-argument function that forwards each tapped AdminBannerPO to its
 * routToBanner method.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.network.model.discover.AdminBannerPO

private class RouteToBannerFunction(
    private val receiver: MainActivity
) : Function1<AdminBannerPO, Unit> {
    override fun invoke(banner: AdminBannerPO) {
        receiver.`routToBanner`(banner)
    }
}
