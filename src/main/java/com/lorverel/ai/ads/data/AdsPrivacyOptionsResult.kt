/*
 * Outcome of showing privacy options; only Failed carries a message and optional code.
 */
package com.lorverel.ai.ads.data

sealed class AdsPrivacyOptionsResult {
    data object Shown : AdsPrivacyOptionsResult()
    data object NotRequired : AdsPrivacyOptionsResult()
    data class Failed(val message: String, val code: Int? = null) : AdsPrivacyOptionsResult()
}
