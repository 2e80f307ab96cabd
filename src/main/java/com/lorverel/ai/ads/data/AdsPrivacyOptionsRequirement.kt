/*
 * Three-way outcome for whether privacy options are required.
 */
package com.lorverel.ai.ads.data

sealed class AdsPrivacyOptionsRequirement {
    data object Required : AdsPrivacyOptionsRequirement()
    data object NotRequired : AdsPrivacyOptionsRequirement()
    /**
     * The only case with detail: a message and an optional code.
     */
    data class Unavailable(val message: String, val code: Int? = null) : AdsPrivacyOptionsRequirement()
}
