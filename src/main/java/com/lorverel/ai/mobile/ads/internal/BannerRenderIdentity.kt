/*
 * A data-class key whose equality compares the ad unit, width and height together.
 */
package com.lorverel.ai.mobile.ads.internal

internal data class BannerRenderIdentity(
    val adUnitId: String,
    val width: Int,
    val height: Int,
)
