/*
 * Closed set of banner events; only refresh failure carries message and code.
 */
package com.lorverel.ai.ads.data

sealed class AdsBannerEvent {
    data object Impression : AdsBannerEvent()
    data object Refreshed : AdsBannerEvent()
    data class RefreshFailed(val message: String, val code: Int) : AdsBannerEvent()
}
