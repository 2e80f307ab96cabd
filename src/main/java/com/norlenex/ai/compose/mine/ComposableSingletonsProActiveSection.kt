/*
 * Supplies preview lambdas that render ProActiveSection in three setups: a non-pro user with a
 * daily price, a non-pro user given an empty price string, and a column stacking two pro-user
 * states spaced 8 dp apart. Each lambda passes a no-op onViewClick, so clicks in a preview do
 * nothing.
 */
package com.norlenex.ai.compose.mine

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable

import com.norlenex.ai.network.model.member.NetworkVipInfoResponse

import kotlin.time.Instant

/**
 * ComposableSingletons for ProActiveSection
 *
 * This object holds lambda expressions for previews.
 */
object ComposableSingletonsProActiveSection {
    /**
     * Preview: Proactive section with price
     */
    internal val ProActiveSectionPrice: @Composable () -> Unit = {
        ProActiveSection(
            isProUser = false,
            dailyPrice = "$0.09",
            onViewClick = {}
        )
    }

    /**
     * Preview: Proactive section with empty price
     */
    internal val ProActiveSectionEmptyPrice: @Composable () -> Unit = {
        ProActiveSection(
            isProUser = false,
            dailyPrice = "",
            onViewClick = {}
        )
    }

    /**
     * Preview: Two VIP info states together in a column
     */
    internal val ProActiveSectionColumn: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A pro user whose VIP info is not lifetime and carries a fixed end instant, parsed
            // from an ISO-8601 UTC string; Instant.parse throws if that text is malformed.
            ProActiveSection(
                isProUser = true,
                vipExpireDate = NetworkVipInfoResponse(isLifetimeVip = false, endTime = Instant.parse("2025-12-31T23:59:59Z")),
                onViewClick = {}
            )

            // A lifetime pro user whose VIP info has a null endTime, so it holds no end instant.
            ProActiveSection(
                isProUser = true,
                vipExpireDate = NetworkVipInfoResponse(isLifetimeVip = true, endTime = null),
                onViewClick = {}
            )
        }
    }
}
