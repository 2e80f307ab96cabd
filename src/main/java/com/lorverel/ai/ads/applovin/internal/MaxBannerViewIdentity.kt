/*
 * Compares the ad unit, placement and sizes by value as a data class.
 */
package com.lorverel.ai.ads.applovin.internal

internal data class MaxBannerViewIdentity(
    val adUnitId: String,
    val placement: String?,
    val widthPx: Int,
    val widthDp: Int,
    val heightPx: Int
)
