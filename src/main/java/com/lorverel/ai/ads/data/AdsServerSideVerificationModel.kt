/*
 * Requires a user id; custom data is optional and defaults to null.
 */
package com.lorverel.ai.ads.data

data class AdsServerSideVerificationModel(
    val userId: String,
    val customData: String? = null,
)
