/*
 * Immutable record of one banner ad request: its ids, provider, refresh and retry counts, optional
 * material generation, ad info, identity snapshot and request time.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsAdInfo

data class BannerRevenueContext(
    val requestId: String,
    val clientTraceId: String?,
    val adUnitId: String,
    val provider: IaaProvider,
    val materialGeneration: Long? = null,
    val refreshIndex: Int,
    val retryCount: Int,
    val adInfo: AdsAdInfo?,
    val identitySnapshot: IaaAdIdentitySnapshot? = null,
    val requestedAtMs: Long = 0L,
)
