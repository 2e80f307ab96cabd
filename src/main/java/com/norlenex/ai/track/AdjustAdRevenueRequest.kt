/*
 * Holds one ad revenue report; source, revenue and currency are required, the rest optional with
 * empty defaults.
 */
package com.norlenex.ai.track

data class AdjustAdRevenueRequest(
    val source: String,
    val revenue: Double,
    val currency: String,
    val network: String? = null,
    val adUnit: String? = null,
    val placement: String? = null,
    val callbackParams: Map<String, String> = emptyMap()
)
