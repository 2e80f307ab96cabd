/*
 * Pairs a banner's material generation and refresh delay with nullable ad info.
 */
package com.lorverel.ai.ads.data

data class AdsBannerAdSnapshot(
    val materialGeneration: Long,
    val refreshDelayMs: Long,
    val adInfo: AdsAdInfo?,
)
