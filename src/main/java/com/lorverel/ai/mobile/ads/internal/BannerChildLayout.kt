/*
 * Holds the width and height layout values that BannerAdManager applies to each banner AdView.
 */
package com.lorverel.ai.mobile.ads.internal

internal data class BannerChildLayout(
    val width: Int,
    val height: Int,
)
