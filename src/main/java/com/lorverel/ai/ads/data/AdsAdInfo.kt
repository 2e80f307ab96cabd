/*
 * Holds optional ad identifiers; every field defaults to null when unknown.
 */
package com.lorverel.ai.ads.data

data class AdsAdInfo(
    val adNetwork: String? = null,
    val adapter: String? = null,
    val sourceId: String? = null,
    val responseId: String? = null,
)
