/*
 * Four attribution fields, each an empty string when no value was supplied.
 */
package com.norlenex.ai.track

data class AdvertisingAttribution(
    val channel: String = "",
    val campaign: String = "",
    val adGroup: String = "",
    val creative: String = ""
)
