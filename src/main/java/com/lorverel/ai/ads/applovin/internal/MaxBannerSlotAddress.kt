/*
 * Carries the key MaxBannerSlotStore looks entries up by, plus an optional ad unit id and
 * placement.
 */
package com.lorverel.ai.ads.applovin.internal

internal data class MaxBannerSlotAddress(
    val key: String,
    val adUnitId: String?,
    val placement: String?
)
